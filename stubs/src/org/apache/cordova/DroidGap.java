// Stand-in for the Cordova (PhoneGap) DroidGap activity: an Activity hosting one
// WebView that loads the app's pages and runs JavaScript sent from Java.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {

    public static final String TAG = "DroidGap";

    public WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        setContentView(appView);
    }

    // time is the splash screen timeout (ms); the stand-in shows no splash screen.
    public void loadUrl(String url, int time) {
        loadUrl(url);
    }

    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                WebView view = appView;
                if (view != null) {
                    view.loadUrl(url);
                }
            }
        });
    }

    // May be called from any thread.
    public void sendJavascript(final String js) {
        runOnUiThread(new Runnable() {
            public void run() {
                WebView view = appView;
                if (view != null) {
                    view.loadUrl("javascript:" + js);
                }
            }
        });
    }

    public void setIntegerProperty(String name, int value) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra(name, value);
        }
    }

    public void setStringProperty(String name, String value) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra(name, value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebView view = appView;
        appView = null;
        if (view != null) {
            view.destroy();
        }
    }
}
