/*
 * Drives the Admob Lua global through real main scripts under Robolectric and checks the results
 * in two ways: the AdmobEvent lines that the log listener prints, by order and by count, and the
 * banner views placed on the activity's overlay. Each test starts an app from a script and settles
 * it so that posted work and ad activities run. It then sends more Lua with lua() or
 * luaOffUiThread() and finishes the app, which restores standard output. The last test calls the
 * listener classes directly to check how error codes become info strings.
 */
package com.cydenia.duddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static com.cydenia.duddu.LuaAsserts.assertInOrder;
import static com.cydenia.duddu.LuaAsserts.count;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * Put in front of each script so every AdmobEvent prints as one line: the event name, then the
     * other fields as key=value sorted by key, which is why the expected lines always list info,
     * provider, status and type in that order.
     */
    private static final String LISTEN = "Runtime:addEventListener('AdmobEvent', log)\n";

    /**
     * Overlay children are indexed from 0 in the order they were added, so index 0 is the first
     * banner the test loaded.
     */
    private static View banner(App app, int index) {
        return app.activity.getOverlayView().getChildAt(index);
    }

    @Test
    public void bannerLoadsAtBottomAndHidesAndShows() throws Exception {
        // Arguments are positional, with the action first and the ad unit second; the seventh
        // argument, 'bottom', chooses the edge the banner docks to.
        App app = App.startLua(LISTEN + "Admob('load_banner', 'unit', 'production', '', '', nil, 'bottom')").settle();
        assertInOrder(app.output(), "AdmobEvent provider=admob status=loaded type=banner");
        View banner = banner(app, 0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        app.lua("Admob('hide_banner')");
        assertEquals(View.GONE, banner.getVisibility());
        app.lua("Admob('show_banner')");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Hiding and then loading again is expected to reuse the one banner view rather than add a
        // second, and to make that view visible again.
        app.lua("Admob('hide_banner') Admob('load_banner', 'other')");
        assertEquals(1, app.activity.getOverlayView().getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        app.finish();
    }

    @Test
    public void bannerRules() throws Exception {
        // Any position but "bottom" docks at the top; a hide made before the load ends keeps the banner hidden.
        App app = App.startLua(LISTEN + "Admob('load_banner', 'unit') Admob('hide_banner')").settle();
        assertInOrder(app.output(), "AdmobEvent provider=admob status=loaded type=banner");
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner(app, 0).getLayoutParams()).gravity);
        assertEquals(View.GONE, banner(app, 0).getVisibility());
        app.finish();

        // An empty unit id is expected to fail with a noads event whose info carries the request
        // error text.
        app = App.startLua(LISTEN + "Admob('load_banner', '')").settle();
        assertInOrder(app.output(), "AdmobEvent info=Invalid request provider=admob status=noads type=banner");
        app.finish();
    }

    @Test
    public void interstitialLoadsAnswersIsLoadedAndShows() throws Exception {
        // Checks the callback contract of isLoaded, whose function is the sixth argument. With no
        // function the call still succeeds under pcall. Before any load the callback gets false.
        // Inside the loaded listener it gets true and can show the ad straight away.
        App app = App.startLua(LISTEN + String.join("\n",
                "print('no function', (pcall(Admob, 'isLoaded', '')))",
                "Admob('show_interstitial')",
                "Admob('isLoaded', '', nil, nil, nil, function(loaded) print('before', loaded) end)",
                "Runtime:addEventListener('AdmobEvent', function(e)",
                "  if e.status == 'loaded' then",
                "    Admob('isLoaded', '', nil, nil, nil, function(loaded) print('after', loaded) Admob('show_interstitial') end)",
                "  end",
                "end)",
                "Admob('load_interstitial', 'unit')")).settle();
        String out = app.output();
        assertInOrder(out, "no function\ttrue", "before\tfalse",
                "AdmobEvent provider=admob status=loaded type=interstitial", "after\ttrue",
                "AdmobEvent provider=admob status=opened type=interstitial",
                "AdmobEvent provider=admob status=closed type=interstitial");
        // The counts cover what the ordered match leaves open: each callback, and the opened
        // event, must happen exactly once.
        assertEquals(1, count(out, "before\tfalse"));
        assertEquals(1, count(out, "after\ttrue"));
        assertEquals(1, count(out, "AdmobEvent provider=admob status=opened type=interstitial"));
        app.finish();
    }

    @Test
    public void rewardedVideoLoadsShowsAndReloads() throws Exception {
        // The listener counts loaded events. The first one starts a second load_video, and the
        // second one checks isVideoLoaded and then shows the video, so two loaded lines come
        // before the display events.
        App app = App.startLua(LISTEN + String.join("\n",
                "local loads = 0",
                "Runtime:addEventListener('AdmobEvent', function(e)",
                "  if e.status == 'loaded' then",
                "    loads = loads + 1",
                "    if loads == 1 then Admob('load_video', 'unit') end",
                "    if loads == 2 then",
                "      Admob('isVideoLoaded', '', nil, nil, nil, function(loaded) print('loaded', loaded) end)",
                "      Admob('show_video')",
                "    end",
                "  end",
                "end)",
                "Admob('load_video', 'unit')")).settle();
        assertInOrder(app.output(),
                "AdmobEvent provider=admob status=loaded type=rewardedVideo",
                "AdmobEvent provider=admob status=loaded type=rewardedVideo", "loaded\ttrue",
                "AdmobEvent provider=admob status=displayed type=rewardedVideo",
                "AdmobEvent provider=admob status=show_video_started type=rewardedVideo",
                "AdmobEvent provider=admob status=show_video_finished type=rewardedVideo");
        assertEquals(1, count(app.output(), "AdmobEvent provider=admob status=show_video_finished type=rewardedVideo"));
        // After a show the video counts as not loaded, so show_video with a unit is expected to
        // report noads with info 'on show manual' and then request a new video, whose loaded event
        // follows.
        app.lua("Admob('isVideoLoaded', '', nil, nil, nil, function(loaded) print('after show', loaded) end) Admob('show_video', 'unit')");
        assertInOrder(app.output(), "after show\tfalse",
                "AdmobEvent info=on show manual provider=admob status=noads type=rewardedVideo",
                "AdmobEvent provider=admob status=loaded type=rewardedVideo");
        app.finish();
    }

    @Test
    public void showVideoBeforeAnyLoadReportsNoAds() throws Exception {
        // With no load ever made, show_video takes the same noads path as after a show.
        App app = App.startLua(LISTEN + "Admob('show_video', 'unit')").settle();
        assertInOrder(app.output(), "AdmobEvent info=on show manual provider=admob status=noads type=rewardedVideo");
        app.finish();
    }

    @Test
    public void callsMadeTogetherOffTheUiThreadEachKeepTheirArguments() throws Exception {
        App app = App.startLua(LISTEN).settle();
        // Both calls run one after the other on a thread other than the UI thread. The banner is
        // expected to keep its 'bottom' argument and the interstitial to load exactly once, so the
        // second call does not overwrite the first call's arguments.
        app.luaOffUiThread("Admob('load_banner', 'unit', 'production', '', '', nil, 'bottom') Admob('load_interstitial', 'unit')");
        assertInOrder(app.output(), "AdmobEvent provider=admob status=loaded type=banner");
        assertEquals(1, count(app.output(), "AdmobEvent provider=admob status=loaded type=interstitial"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner(app, 0).getLayoutParams()).gravity);
        app.finish();
    }

    @Test
    public void lifecycleActionsReachBannerAndVideo() throws Exception {
        App app = App.startLua(LISTEN + "Admob('load_banner', 'unit') Admob('load_video', 'unit')").settle();
        // Pause and resume must leave the banner able to show.
        app.lua("Admob('on_pause') Admob('on_resume') Admob('show_banner')");
        assertEquals(View.VISIBLE, banner(app, 0).getVisibility());
        // After on_destroy, load_banner adds a new view instead of reusing the old one, so the
        // overlay holds two different children.
        app.lua("Admob('on_destroy') Admob('load_banner', 'unit') Admob('load_video', 'unit')");
        assertEquals(2, app.activity.getOverlayView().getChildCount());
        assertNotSame(banner(app, 0), banner(app, 1));
        // The destroyed video is requested anew, so its loaded event comes from a new load.
        assertEquals(2, count(app.output(), "AdmobEvent provider=admob status=loaded type=rewardedVideo"));
        assertEquals(2, count(app.output(), "AdmobEvent provider=admob status=loaded type=banner"));
        app.finish();
    }

    @Test
    public void listenersMapErrorCodesAndCloseWithoutReward() throws Exception {
        // Started without settling; the listener calls below act on a fresh AdmobLuaFunction, so
        // no ad request is involved.
        App app = App.startLua(LISTEN);
        AdmobLuaFunction admob = new AdmobLuaFunction();
        admob.new InterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        admob.new BannerListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        admob.new MyRewardedListener().onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        // 99 is not among the known codes, so its info is expected to be empty, as the fourth
        // expected line shows.
        admob.new MyRewardedListener().onRewardedVideoAdFailedToLoad(99);
        // A close with no reward before it is expected to report show_video_aborted.
        admob.new MyRewardedListener().onRewardedVideoAdClosed();
        app.settle();
        assertInOrder(app.output(),
                "AdmobEvent info=No fill provider=admob status=noads type=interstitial",
                "AdmobEvent info=Network Error provider=admob status=noads type=banner",
                "AdmobEvent info=Internal error provider=admob status=noads type=rewardedVideo",
                "AdmobEvent info= provider=admob status=noads type=rewardedVideo",
                "AdmobEvent provider=admob status=show_video_aborted type=rewardedVideo");
        app.finish();
    }
}
