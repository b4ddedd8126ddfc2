/*
 * Exercises the Lua module plugin.cydenia.lib_ads.fyber through scripts under Robolectric. It
 * reads the FyberEvent and interstitialClose lines printed by the log listener, the plugin's debug
 * lines, and the banner views on the overlay. Most tests let settle() run the ad activity that a
 * show starts and pass its result back. showWithResult instead answers the started activity with a
 * chosen result code and Intent, so each close reason and engagement status can be checked. One
 * test reads a private callback field by reflection to raise a request error while an ad is
 * showing.
 */
package com.cydenia.duddu;

import static com.cydenia.duddu.LuaAsserts.assertInOrder;
import static com.cydenia.duddu.LuaAsserts.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FyberTest {
    /**
     * Every script begins by loading the module into the global fyber and logging both event
     * names; NEW_REQUEST matches the interstitialClose event.
     */
    private static final String START = String.join("\n",
            "fyber = require 'plugin.cydenia.lib_ads.fyber'",
            "Runtime:addEventListener('FyberEvent', log)",
            "Runtime:addEventListener('interstitialClose', log)",
            "");
    private static final String INTERSTITIAL_LOADED = "FyberEvent provider=fyber status=loaded type=interstitial";
    private static final String VIDEO_LOADED = "FyberEvent provider=fyber status=loaded type=rewardedVideo";
    private static final String NEW_REQUEST = "interstitialClose info=interstitialClose";

    @Test
    public void initStartsTheSdkAndDebugModeLogs() throws Exception {
        App app = App.startLua(START + String.join("\n",
                "print('bad debug mode', (pcall(fyber.SetDebugMode, 'yes')))",
                "print('init', fyber.init(''))",
                "fyber.load_interstitial()")).settle();
        // A string for SetDebugMode makes the call raise. init with an empty app id still returns
        // true, but the load that follows fails with a request error.
        assertInOrder(app.output(), "bad debug mode\tfalse", "init\ttrue",
                "FyberEvent info=request error provider=fyber status=noads type=interstitial");
        // With debug mode on, an action prints a 'plugin.fyber 1.01:' line. Once debug mode is off
        // again the load prints none, which gives one debug line but two loaded events.
        app.lua("fyber.SetDebugMode(true) fyber.init('app', 'token') fyber.load_interstitial()").settle();
        assertInOrder(app.output(), "plugin.fyber 1.01: load_interstitial",
                "plugin.fyber 1.01: on Interstitial Ad available", INTERSTITIAL_LOADED);
        app.lua("fyber.SetDebugMode(false) fyber.load_interstitial()").settle();
        assertEquals(1, count(app.output(), "plugin.fyber 1.01: load_interstitial"));
        assertEquals(2, count(app.output(), INTERSTITIAL_LOADED));
        app.finish();
    }

    @Test
    public void interstitialLoadsShowsAndRequestsWhenNothingIsLoaded() throws Exception {
        App app = App.startLua(START + String.join("\n",
                "fyber.load_interstitial()", // before init: a request error leaves nothing loaded
                "print('show', fyber.show_interstitial())",
                "fyber.init('app', 'token')",
                "fyber.load_interstitial()")).settle();
        // show_interstitial returns true even with nothing loaded, and in that case emits
        // interstitialClose before the later load succeeds.
        assertInOrder(app.output(), "show\ttrue", NEW_REQUEST, INTERSTITIAL_LOADED);
        app.lua("fyber.show_interstitial()").settle();
        assertInOrder(app.output(),
                "FyberEvent info=ReasonUserClosedAd provider=fyber status=show_interstitial_closed type=interstitial");
        // The earlier show used up the loaded ad, so this show finds nothing and requests again,
        // giving a second NEW_REQUEST.
        app.lua("fyber.show_interstitial()").settle();
        assertEquals(2, count(app.output(), NEW_REQUEST));
        app.finish();
    }

    @Test
    public void bannerLoadsHidesShowsAndIsDroppedWhenItFails() throws Exception {
        // Before init the call still returns true, but the banner fails with 'The SDK was not
        // started'.
        App app = App.startLua(START + "print('banner', fyber.load_banner('bottom'))").settle();
        FrameLayout overlay = app.activity.getOverlayView();
        assertInOrder(app.output(), "banner\ttrue",
                "FyberEvent info=The SDK was not started provider=fyber status=noads type=banner");
        app.lua("fyber.init('app', 'token') fyber.load_banner('bottom')").settle();
        // The failed banner is expected to be dropped, so after the second load the overlay holds
        // two children and the new banner is the last one, at index 1.
        assertEquals(2, overlay.getChildCount());
        View banner = overlay.getChildAt(1);
        assertInOrder(app.output(), "FyberEvent provider=fyber status=loaded type=banner");
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        app.lua("fyber.hide_banner()");
        assertEquals(View.GONE, banner.getVisibility());
        app.lua("fyber.show_banner()");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // destroy_banner followed by load_banner adds a third child. A load_banner with no
        // position docks at the top.
        app.lua("fyber.destroy_banner() fyber.load_banner()").settle();
        assertEquals(3, overlay.getChildCount());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) overlay.getChildAt(2).getLayoutParams()).gravity);
        app.finish();
    }

    @Test
    public void rewardedVideoLoadsShowsAndRequestsWhenNothingIsLoaded() throws Exception {
        App app = App.startLua(START + String.join("\n",
                "fyber.load_video()", // before init: a request error leaves nothing loaded
                "fyber.show_video()",
                "fyber.init('app', 'token')",
                "fyber.load_video()")).settle();
        // show_video with nothing loaded also emits the new-request event, before the loaded
        // video.
        assertInOrder(app.output(), NEW_REQUEST, VIDEO_LOADED);
        app.lua("print('show', fyber.show_video())").settle();
        assertInOrder(app.output(), "show\ttrue", "FyberEvent provider=fyber status=show_video_finished type=rewardedVideo");
        app.lua("fyber.show_video()").settle();
        // Showing again after the finished video finds nothing loaded, so it requests anew and the
        // new video loads, giving the pair twice.
        assertInOrder(app.output(), NEW_REQUEST, VIDEO_LOADED, NEW_REQUEST, VIDEO_LOADED);
        app.finish();
    }

    /** Shows the loaded ad and hands back the given result instead of the ad activity's. */
    private static void showWithResult(App app, String show, int resultCode, Intent data) throws Exception {
        // The show starts an ad activity for a result; the test does not run that activity but
        // answers it directly, then runs the looper so the resulting event reaches Lua.
        app.lua(show);
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).callOnActivityResult(started.requestCode, resultCode, data);
        app.idle();
    }

    @Test
    public void resultsBranchOnCloseReasonAndEngagementStatus() throws Exception {
        App app = App.startLua(START + "fyber.init('app', 'token')").settle();
        String[] reasons = {"ReasonError", "ReasonUserClickedOnAd", "ReasonUserClosedAd"};
        // Each close reason comes back with RESULT_OK on a newly loaded interstitial. ReasonError
        // is expected to report the ERROR_MESSAGE extra as its info; the other reasons report
        // their own name.
        for (String reason : reasons) {
            app.lua("fyber.load_interstitial()");
            Intent data = new Intent().putExtra("AD_STATUS", InterstitialAdCloseReason.valueOf(reason)).putExtra("ERROR_MESSAGE", "broken");
            showWithResult(app, "fyber.show_interstitial()", Activity.RESULT_OK, data);
        }
        app.lua("fyber.load_interstitial()");
        // With RESULT_CANCELED the same close reason produces no event, which the count of one
        // closed line confirms.
        showWithResult(app, "fyber.show_interstitial()", Activity.RESULT_CANCELED,
                new Intent().putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClosedAd));
        // CLOSE_ABORTED is expected to map to show_video_aborted, ERROR to show_video_error, and
        // an unknown status to no event.
        for (String status : new String[] {"CLOSE_ABORTED", "ERROR", "SOMETHING_ELSE"}) {
            app.lua("fyber.load_video()");
            showWithResult(app, "fyber.show_video()", Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", status));
        }
        String out = app.output();
        assertInOrder(out,
                "FyberEvent info=broken provider=fyber status=show_interstitial_error type=interstitial",
                "FyberEvent info=ReasonUserClickedOnAd provider=fyber status=show_interstitial_clicked type=interstitial",
                "FyberEvent info=ReasonUserClosedAd provider=fyber status=show_interstitial_closed type=interstitial",
                "FyberEvent provider=fyber status=show_video_aborted type=rewardedVideo",
                "FyberEvent provider=fyber status=show_video_error type=rewardedVideo");
        assertEquals(1, count(out, "FyberEvent info=ReasonUserClosedAd provider=fyber status=show_interstitial_closed type=interstitial"));
        // Counting the pieces split around 'status=show_' gives three interstitial results plus
        // two video results, 5 in all, which proves the cancelled show and SOMETHING_ELSE add
        // nothing.
        assertEquals(5, out.split("status=show_").length - 1);
        app.finish();
    }

    @Test
    public void requestErrorDropsTheLoadedAdAndItsHandler() throws Exception {
        App app = App.startLua(START + "fyber.init('app', 'token') fyber.load_interstitial()").settle();
        // The show leaves an ad activity waiting for a result; the test answers it by hand only
        // after the request error below.
        app.lua("fyber.show_interstitial()");
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        // The callback is read through a new LuaLoader instance, and its request error is expected
        // to reach the ad shown above.
        Field field = plugin.cydenia.lib_ads.fyber.LuaLoader.class.getDeclaredField("requestInterstitialCallback");
        field.setAccessible(true);
        Object loader = Class.forName("plugin.cydenia.lib_ads.fyber.LuaLoader").getConstructor().newInstance();
        ((RequestCallback) field.get(loader)).onRequestError(RequestError.SDK_NOT_STARTED);
        // The result arrives after the error has dropped the ad and its handler, so no closed
        // event is expected, and the next show finds nothing and requests again.
        shadowOf(app.activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClosedAd));
        app.lua("fyber.show_interstitial()").settle();
        String out = app.output();
        assertInOrder(out, "FyberEvent info=request error provider=fyber status=noads type=interstitial", NEW_REQUEST);
        assertFalse(out, out.contains("show_interstitial_closed"));
        app.finish();
    }

    @Test
    public void testDevicesKeepStringValuesUnderTheirKeys() throws Exception {
        App app = App.startLua(START + String.join("\n",
                "fyber.set_test_devices({'a', dev = 'b', [3] = 5})",
                "fyber.list_test_devices()",
                "print('not a table', (pcall(fyber.set_test_devices, 'x')))",
                "fyber.list_test_devices()")).settle();
        String out = app.output();
        assertEquals(1, count(out, "plugin.fyber 1.01: test_device [1] = a"));
        assertEquals(1, count(out, "plugin.fyber 1.01: test_device [dev] = b"));
        // A non-table argument does not raise, and the next listing shows nothing between its
        // header and footer, so the earlier devices are gone.
        assertTrue(out, out.contains("not a table\ttrue\nplugin.fyber 1.01>>> TEST DEVICES >>>\nplugin.fyber 1.01<<< TEST DEVICES <<<"));
        assertFalse(out, out.contains("[3]"));
        app.finish();
    }
}
