// Stand-in for Cordova's Config (settings read from config.xml): only the start page.
package org.apache.cordova;

public class Config {

    public static String getStartUrl() {
        return "file:///android_asset/www/index.html";
    }
}
