/*
 * Checks the Lua module plugin.cydenia.lib_ads.ironsource through scripts under Robolectric by
 * reading the IronsourceEvent lines and debug lines it prints. The tests cover init and debug
 * output, interstitials that can be shown once, rewarded videos that report their placement and
 * reward and then become available again, and show calls that return false when nothing is ready.
 */
package com.cydenia.duddu;

import static com.cydenia.duddu.LuaAsserts.assertInOrder;
import static com.cydenia.duddu.LuaAsserts.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    private static final String START = String.join("\n",
            "ironsource = require 'plugin.cydenia.lib_ads.ironsource'",
            "Runtime:addEventListener('IronsourceEvent', log)",
            "");
    /**
     * Marks a rewarded video as ready; it is expected after init and again after each video that
     * finishes.
     */
    private static final String AVAILABLE = "IronsourceEvent info=loaded provider=ironsource status=availability type=rewardedVideo";

    @Test
    public void initAndDebugMode() throws Exception {
        App app = App.startLua(START + String.join("\n",
                "print('bad debug mode', (pcall(ironsource.SetDebugMode)))",
                "ironsource.check_integration()",
                "print('init', ironsource.init('key'))")).settle();
        // SetDebugMode with no argument raises, and check_integration prints no IntegrationHelper
        // line while debug mode is off.
        assertInOrder(app.output(), "bad debug mode\tfalse", "init\ttrue", AVAILABLE);
        assertFalse(app.output(), app.output().contains("IntegrationHelper"));
        // With debug mode on, check_integration prints its IntegrationHelper line and
        // is_video_loaded prints a debug line.
        app.lua("ironsource.SetDebugMode(true) ironsource.check_integration() ironsource.is_video_loaded()");
        assertInOrder(app.output(), "IntegrationHelper: activity com.ansca.corona.CoronaActivity is running, SDK stand-in - VERIFIED",
                "plugin.ironsource 1.01: is_video_loaded");
        app.finish();
    }

    @Test
    public void interstitialLoadsAndShowsOnce() throws Exception {
        App app = App.startLua(START + "ironsource.init('key') print('load', ironsource.load_interstitial())").settle();
        app.lua(String.join("\n",
                "print('loaded', ironsource.is_interstitial_loaded())",
                "print('show', ironsource.show_interstitial('menu'))",
                "print('loaded', ironsource.is_interstitial_loaded())",
                "print('show again', ironsource.show_interstitial())"));
        // The values the chunk prints come before the opened, show_success and closed events. The
        // second show returns false because the first one used up the ad.
        assertInOrder(app.output(), "load\ttrue", "IronsourceEvent provider=ironsource status=loaded type=interstitial",
                "loaded\ttrue", "show\ttrue", "loaded\tfalse", "show again\tfalse",
                "IronsourceEvent provider=ironsource status=opened type=interstitial",
                "IronsourceEvent provider=ironsource status=show_success type=interstitial",
                "IronsourceEvent provider=ironsource status=closed type=interstitial");
        app.finish();

        // An empty app key makes init fail, which the next interstitial load reports as noads.
        app = App.startLua(START + "ironsource.init('') ironsource.load_interstitial()").settle();
        assertInOrder(app.output(), "IronsourceEvent info=init failed: no app key provider=ironsource status=noads type=interstitial");
        app.finish();
    }

    @Test
    public void rewardedVideoShowsForThePlacementOrTheDefault() throws Exception {
        // load_video returns true even before init; the availability event follows init.
        App app = App.startLua(START + "print('load', ironsource.load_video()) ironsource.init('key')").settle();
        app.lua("print('loaded', ironsource.is_video_loaded()) print('show', ironsource.show_video('level_end'))");
        app.lua("print('show', ironsource.show_video())");
        String out = app.output();
        // A finished video reports its placement and a reward, then closes, becomes unavailable,
        // and becomes available again before the next show.
        assertInOrder(out, "load\ttrue", AVAILABLE, "loaded\ttrue", "show\ttrue",
                "IronsourceEvent provider=ironsource status=opened type=rewardedVideo",
                "IronsourceEvent provider=ironsource status=show_video_started type=rewardedVideo",
                "IronsourceEvent provider=ironsource status=show_video_ended type=rewardedVideo",
                "IronsourceEvent placement=level_end provider=ironsource reward_amount=10 reward_name=Coins status=show_video_finished type=rewardedVideo",
                "IronsourceEvent provider=ironsource status=closed type=rewardedVideo",
                "IronsourceEvent info=noads provider=ironsource status=availability type=rewardedVideo",
                AVAILABLE, "show\ttrue",
                "IronsourceEvent placement=DefaultRewardedVideo provider=ironsource reward_amount=10 reward_name=Coins status=show_video_finished type=rewardedVideo");
        // Three availability events: one after init and one after each of the two videos shown.
        assertEquals(3, count(out, AVAILABLE));
        app.finish();
    }

    @Test
    public void showReturnsFalseWithoutReadingItsArgumentWhenNothingIsReady() throws Exception {
        // pcall succeeds with false for both calls even though a table is passed, so each returns
        // before it reads its argument.
        App app = App.startLua(START + String.join("\n",
                "print('video', pcall(ironsource.show_video, {}))",
                "print('interstitial', pcall(ironsource.show_interstitial, {}))")).settle();
        assertInOrder(app.output(), "video\ttrue\tfalse", "interstitial\ttrue\tfalse");
        app.finish();
    }
}
