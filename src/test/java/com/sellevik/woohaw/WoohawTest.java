package com.sellevik.woohaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sellevik.woohaw.util.ShortcutUtil;

import java.time.Duration;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WoohawTest {

    StandInServer server;
    ActivityController<woohaw> controller;
    woohaw activity;

    @Before
    public void launch() throws Exception {
        server = TestEnv.server();
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra(ShortcutUtil.EXTRA_TARGET, "profile/7");
        start.setClass(RuntimeEnvironment.getApplication(), woohaw.class);
        controller = Robolectric.buildActivity(woohaw.class, start).setup();
        activity = controller.get();
    }

    @After
    public void unpaid() {
        Purchase.setPaidForTest(false);
    }

    String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.appView).getLastLoadedUrl();
    }

    woohaw page() {
        return (woohaw) shadowOf(activity.appView).getJavascriptInterface("woohaw");
    }

    @Test
    public void launchLoadsPageAndSetsUp() throws Exception {
        System.out.println("loaded: " + shadowOf(activity.appView).getLastLoadedUrl());
        assertEquals("file:///android_asset/www/14x.htm", lastJs());
        assertEquals(R.drawable.splash, activity.getIntent().getIntExtra("splashscreen", 0));
        assertEquals("file:///android_asset/www/error.html", activity.getIntent().getStringExtra("errorUrl"));
        assertEquals("profile/7", activity.launchParam);
        assertNotNull(activity.locationClient);
        Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(woohaw.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void pushBindingIsKeptAndReportedOnce() throws Exception {
        TestEnv.waitFor(() -> server.lastDeviceInfo() != null
                && PrefsHelper.getChannelId(activity).equals(server.lastDeviceInfo().get("channelId")));
        Map<String, String> told = server.lastDeviceInfo();
        assertTrue(PrefsHelper.isBound(activity));
        assertEquals(PrefsHelper.getUserId(activity), told.get("userId"));
        // once bound, a new launch does not bind again
        int broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents().size();
        Robolectric.buildActivity(woohaw.class).setup();
        assertEquals(broadcasts + 1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
        // a failed bind leaves the flag at "not"
        new PushMessageReceiver().onReceive(activity, new Intent().putExtra("method", "method_bind").putExtra("error_msg", 30607));
        assertFalse(PrefsHelper.isBound(activity));
    }

    @Test
    public void newIntentTellsThePageOrBringsBackThePlayer() {
        controller.newIntent(new Intent().putExtra(ShortcutUtil.EXTRA_TARGET, "a'b"));
        assertEquals("javascript:profileviewnavigater('a\\u0027b');", lastJs());

        ActivityStack.getInstance().push(new VideoPlayerActivity());
        controller.newIntent(new Intent());
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locateSendsPosition() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.9);
        fix.setLongitude(10.75);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page().startLocating();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("javascript:onlocate('{\"Latitude\":\"59.9\",\"Longitude\":\"10.75\"}');", lastJs());
    }

    @Test
    public void mmBillingInitThenOrder() {
        page().orderItem("item1", "track1");
        assertFalse(lastJs().contains("onMMBillingFinish"));
        page().sendInitMessage("app", "key");
        assertEquals("javascript:onMMInitFinish('100');", lastJs());
        page().orderItem("item1", "track1");
        assertEquals("javascript:onMMBillingFinish('{\"code\":\"401\"}');", lastJs());
        Purchase.setPaidForTest(true);
        page().orderItem("item1", "track1");
        String paid = lastJs();
        assertTrue(paid, paid.startsWith("javascript:onMMBillingFinish('{\"code\":\"102\",\"OrderID\":\""));
        assertTrue(paid, paid.endsWith("\"Paycode\":\"item1\",\"TradeID\":\"track1\",\"Ordertype\":\"0\"}');"));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        page().startBackgroundTask("order=1");
        TestEnv.waitFor(() -> lastJs().startsWith("javascript:onalipayFinish"));
        assertEquals("javascript:onalipayFinish('resultStatus={6001};memo={payment cancelled};result={}');", lastJs());
    }

    @Test
    public void unicomPayReportsItsPaycode() {
        page().purchaseItem("pc1", "t", "d", "n", "dt", "de");
        assertEquals("javascript:onUnipayFinish('{\"paycode\":\"pc1\",\"flag\":\"0\",\"flag2\":\"2\"}');", lastJs());
        page().purchaseWithCarrier("pc2", "t", "d", "n", "dt", "de");
        assertEquals("javascript:onUnipayFinish('{\"paycode\":\"pc2\",\"flag\":\"0\",\"flag2\":\"2\"}');", lastJs());
    }

    @Test
    public void sendSmsSendsTheText() {
        page().sendSms("10086", "hello");
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("hello", sent.getText());
        assertNotNull(sent.getSentIntent());
    }

    @Test
    public void pageOpensThePlayer() {
        page().openPlayer("1", "101", "u9");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("profileid"));
        assertEquals("101", open.getStringExtra("vid"));
        assertEquals("u9", open.getStringExtra("uid"));
    }
}
