/*
 * A web-view activity that loads a local start page, registers itself with that page's JavaScript
 * as "woohaw", and bridges native features: location fixes, SMS sending, a launcher shortcut, push
 * startup, two billing flows and opening the video player. Results go back to the page through
 * sendJavascript calls to named page functions such as onlocate, onMMInitFinish, onMMBillingFinish
 * and profileviewnavigater. onCreate must run before any bridge call, because it creates the
 * location client, SMS manager and sent intent that those calls use. orderItem only places an
 * order after onInitFinish has reported status 100.
 */
package com.sellevik.woohaw;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.unicom.dcLoader.Utils;
import com.sellevik.woohaw.util.ShortcutUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;
import org.apache.cordova.api.LOG;

import valledor.framework.logreport.service.LogreportService;

public class woohaw extends DroidGap implements BDLocationListener,
        OnPurchaseListener {

    /**
     * Broadcast intent for SENT_SMS_ACTION, built in onCreate and handed to every sendTextMessage
     * so the send result comes back as a broadcast.
     */
    private PendingIntent sentIntent;
    private BroadcastReceiver smsReceiver = null;
    private SmsManager smsManager = null;
    private int smsState = 0;

    public void setSmsState(int smsState) {
        this.smsState = smsState;

    }

    /**
     * Only creates a home-screen shortcut that launches this activity class; push startup happens
     * separately, later in onCreate.
     */
    private void initPushNotification() {
        ShortcutUtil.createShortcut(getApplicationContext(), "",
                R.drawable.icon, "", woohaw.class.getName());

    }

    /**
     * Runs the work on a new AlipayThread, so the JavaScript call returns at once instead of
     * blocking.
     */
    @JavascriptInterface
    public void startBackgroundTask(String url) {
        new AlipayThread(this, url).start();

    }

    /**
     * Depends on smsManager and sentIntent from onCreate; the sent status is reported through
     * sentIntent, and no delivery-report intent is passed (null).
     */
    @JavascriptInterface
    public void sendSms(String num, String info) {
        this.smsManager.sendTextMessage(num, null, info, this.sentIntent, null);

    }

    public String sentSmsAction = "SENT_SMS_ACTION";

    public static String payCode;
    public static String channelAppId;
    public static String channelAppKey;

    /**
     * Shortcut target read from the launch intent in onCreate; stays null when that intent has no
     * extras.
     */
    public String launchParam = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIntegerProperty("splashscreen", R.drawable.splash);
        super.setStringProperty("errorUrl",
                "file:///android_asset/www/error.html");

        String startUrl = Config.getStartUrl();
        // On API level 14 and above, the configured start URL is replaced by a fixed asset page.
        if (Build.VERSION.SDK_INT >= 14) {
            startUrl = "file:///android_asset/www/14x.htm";
        }
        // Registered before loadUrl, so the page's scripts can reach the bridge as soon as they
        // run.
        appView.addJavascriptInterface(this, "woohaw");
        super.loadUrl(startUrl, 60000);
        this.locationClient = new LocationClient(this.getApplicationContext());
        this.locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("");
        // Asks for a fix every 5000 ms; onReceiveLocation stops the client after the first
        // non-null fix, so updates do not keep running.
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setPoiNumber(0);
        option.setPoiDistance(1000f);
        option.setPoiExtraInfo(false);
        this.locationClient.setLocOption(option);

        this.context = this;
        this.smsManager = SmsManager.getDefault();
        // Request code 0 and flags 0; the action string matches sentSmsAction.
        this.sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(sentSmsAction), 0);

        initPushNotification();
        startService(new Intent(this, LogreportService.class));


        // Push work is started only when PrefsHelper reports the app is not yet bound, so an
        // existing binding is not repeated on every launch.
        if (!PrefsHelper.isBound(this.getApplicationContext())) {
            PushManager.startWork(this.getApplicationContext(),
                    0,
                    "");
        }


        // 捕获启动页
        Intent lastIntent = getIntent();
        // getExtras returns null when the intent carries no extras, hence the check before reading
        // the target.
        Bundle extras = lastIntent.getExtras();
        if (extras != null) {
            launchParam = extras.getString(ShortcutUtil.EXTRA_TARGET);
        }

        LOG.v("", "");

    }

    /**
     * A non-empty shortcut target is passed to the page for navigation and the method returns
     * early. Otherwise, when VideoPlayerActivity is on top of the activity stack, it is started
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        if (extra != null) {
            String target = extra.getString(ShortcutUtil.EXTRA_TARGET);
            if (target != null && target.length() != 0) {
                sendJavascript("profileviewnavigater('" + escapeJsString(target) + "');");
                return;
            }

        }
        ActivityStack as = ActivityStack.getInstance();
        if (as.isTopActivity(VideoPlayerActivity.class)) {
            Intent i = new Intent(this, VideoPlayerActivity.class);
            startActivity(i);
        }
    }

    /**
     * Passes the three ids as string extras under the keys profileid, vid and uid.
     */
    @JavascriptInterface
    public void openPlayer(String profileId, String vid, String uid) {
        Intent i = new Intent(this, VideoPlayerActivity.class);
        i.putExtra("profileid", profileId);
        i.putExtra("vid", vid);
        i.putExtra("uid", uid);
        startActivity(i);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e || "'\"\\<>&".indexOf(c) >= 0) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // Location updates are stopped before the activity is torn down.
        this.locationClient.stop();
        super.onDestroy();
    }

    public LocationClient locationClient = null;

    @JavascriptInterface
    public void startLocating() {
        // The client must be started before requestLocation; the result arrives in
        // onReceiveLocation.
        this.locationClient.start();
        this.locationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null result triggers another request; a real fix stops updates and sends the
        // coordinates as quoted strings, for example {"Latitude":"1.5","Longitude":"2.0"}.
        if (location == null) {
            this.locationClient.requestLocation();
        } else {
            this.locationClient.stop();
            String pos = "{"
                    + "\"Latitude\"" + ":" + '"' + Double.toString(location.getLatitude()) + '"' + ","
                    + "\"Longitude\"" + ":" + '"' + Double.toString(location.getLongitude()) + '"'
                    + "}";
            sendJavascript("onlocate('" + pos + "');");
        }
    }

    Handler eventHandler = new MainMessageHandler(this);

    Handler initHandler = new PaymentHandler(this);
    
    /**
     * Packs appId and appKey into a Bundle under appid and appkey and posts it as message 1 to
     * initHandler, so the work runs through that handler and not on the JavaScript bridge call.
     */
    @JavascriptInterface
    public void sendInitMessage(String appId,String appKey)
    {
    	Message msg = new Message();
    	msg.what = 1;
        Bundle extra = new Bundle();
        extra.putString("appid",appId);
        extra.putString("appkey",appKey);

        msg.setData(extra);
        initHandler.sendMessage(msg);        
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    Boolean billingReady;
    public Purchase purchase;

    @JavascriptInterface
    public void orderItem(String itemID, String trackID) {
        // billingReady stays null until the billing SDK reports a successful init
        if (Boolean.TRUE.equals(this.billingReady)) {
            // Orders quantity 1 with this activity as listener, so the outcome arrives in
            // onBillingFinish.
            this.purchase.order(this, itemID, 1, trackID, false, this);
        }

    }

    Context context;

    @Override
    public void onAfterApply() {

    }

    @Override
    public void onAfterDownload() {

    }

    @Override
    public void onBeforeApply() {

    }

    @Override
    public void onBeforeDownload() {

    }

    /**
     * For codes 102 and 104, builds a JSON object holding the code plus each non-blank OrderId,
     * Paycode, TradeID and OrderType from the map, under the keys OrderID, Paycode, TradeID and
     * Ordertype. Any other code sends only the code. For example, code 102 with OrderId 7 gives
     * {"code":"102","OrderID":"7"}.
     */
    @Override
    public void onBillingFinish(int code, HashMap hash) {
        Log.d(TAG, "billing finish, status code = " + code);
        String JSONRet = "";
        if (code == 102) 
        {
        	JSONRet = "\"code\":\"" + code + "\",";
        	
        	
            if (hash != null) 
            {

                String orderID = (String) hash.get("OrderId");
                if (orderID != null && orderID.trim().length() != 0)
                {
                    JSONRet += ("\"OrderID\":\"" + orderID + "\",");
                }
                
                String paycode = (String) hash.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0)
                {
                    JSONRet += ("\"Paycode\":\"" + paycode + "\",");
                }
                
                String tradeid = (String) hash.get("TradeID");
                if (tradeid != null && tradeid.trim().length() != 0)
                {
                    JSONRet += ("\"TradeID\":\"" + tradeid + "\",");
                }
                
                String ordertype = (String) hash.get("OrderType");
                if (ordertype != null && ordertype.trim().length() != 0)
                {
                    JSONRet += ("\"Ordertype\":\"" + ordertype + "\",");
                }
            }
            
            // Every appended pair ends with a comma, and the code pair is always present, so
            // removing the last character drops exactly the trailing comma.
            JSONRet = "{" + JSONRet.substring(0,JSONRet.length()-1) + "}";
        }
        else if (code ==104)
        {
        	
        	JSONRet = "\"code\":\"" + code + "\",";
        	
        	
            if (hash != null) 
            {

                String orderID = (String) hash.get("OrderId");
                if (orderID != null && orderID.trim().length() != 0)
                {
                    JSONRet += ("\"OrderID\":\"" + orderID + "\",");
                }
                
                String paycode = (String) hash.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0)
                {
                    JSONRet += ("\"Paycode\":\"" + paycode + "\",");
                }
                
                String tradeid = (String) hash.get("TradeID");
                if (tradeid != null && tradeid.trim().length() != 0)
                {
                    JSONRet += ("\"TradeID\":\"" + tradeid + "\",");
                }
                
                String ordertype = (String) hash.get("OrderType");
                if (ordertype != null && ordertype.trim().length() != 0)
                {
                    JSONRet += ("\"Ordertype\":\"" + ordertype + "\",");
                }
            }
            
            JSONRet = "{" + JSONRet.substring(0,JSONRet.length()-1) + "}";
        }
        else
        {
        	JSONRet = "\"code\":\"" + code + "\"";
        	JSONRet = "{" + JSONRet + "}";
        }
        
        
        sendJavascript("onMMBillingFinish('" +  JSONRet  + "');");
    }

    @JavascriptInterface
    public void purchaseItem(String payCode,
                             String tradeID,
                             String orderDesc,
                             String orderNo,
                             String orderDate,
                             String orderDetail) 
    
    {

        // Makes two calls on the object returned by Utils.a(): first with the flags true and false
        // and payCode, then with the order details, payCode, c.single and a new UnipayCallback
        // that receives the result.
        Utils.a().a(this,
                true,
                false,
                payCode);
        Utils.a().a(this,
                tradeID,
                orderDesc,
                orderNo,
                orderDate,
                orderDetail,
                payCode,
                com.unicom.dcLoader.c.single,
                new UnipayCallback(this));
    }
    
    @JavascriptInterface
    public void purchaseWithCarrier(String payCode,
            String tradeID,
            String orderDesc,
            String orderNo,
            String orderDate,
            String orderDetail) 

    {
    	// A single call with payCode placed first, followed by the order details and a new
    	// UnipayCallback, without the preceding setup call that purchaseItem makes.
    	Utils.a().a(this,
    			payCode,
    			tradeID,
                orderDesc,
                orderNo,
                orderDate,
                orderDetail,
                new UnipayCallback(this));
    }
    
    @Override
    public void onInitFinish(int statusCode) {
        Log.d(TAG, "Init finish, status code = " + statusCode);
        // Only status 100 enables orderItem; every status, successful or not, is still forwarded
        // to the page.
        if (statusCode == 100) {
            this.billingReady = true;
        }
        sendJavascript("onMMInitFinish('" + statusCode + "');");
    }

    @Override
    public void onQueryFinish(int statusCode, HashMap hashmap) {

    }

    @Override
    public void onUnsubscribeFinish(int statusCode) {
    }

}
