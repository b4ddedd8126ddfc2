/*
 * Runs short Lua scripts through the unityads plug-in and checks, in order, what they print and
 * which UnityAdsEvent events reach the listener they register, or which consent value lands in the
 * plug-in's preferences. Every script begins with START. The helpers rewardedVideo and
 * skippableVideo run one flow per API mode. The other tests cover the mode locking at init, debug
 * mode, GDPR consent and the type a placement keeps. Most tests call settle before reading the
 * output, so that pending work has run.
 */
package com.cydenia.duddu;

import static com.cydenia.duddu.LuaAsserts.assertInOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    /**
     * Puts the plug-in in the global unityads and sends UnityAdsEvent runtime events to log. The
     * trailing empty string makes join end in a newline, so the test's own lines start on a line
     * of their own.
     */
    private static final String START = String.join("\n",
            "unityads = require 'plugin.cydenia.lib_ads.unityads'",
            "Runtime:addEventListener('UnityAdsEvent', log)",
            "");

    /**
     * The private preferences file that the consent tests read the key gdpr.consent from.
     */
    private static SharedPreferences metaData(App app) {
        return app.activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
    }

    // Each app below starts in a process of its own (a test), as the SDK stays initialized for the process.
    private static void rewardedVideo(String setMode, String api) throws Exception {
        // setMode stands on a line of its own, so an empty string leaves a blank line and the
        // default mode. The script loads once before init and once with an empty placement, and
        // both are expected to fail; then it loads, checks and shows a named placement.
        App app = App.startLua(START + String.join("\n", setMode,
                "print('before init', unityads.load_video('rewardedVideo'))",
                "print('init', unityads.init('game', true))",
                "print('empty', unityads.load_video(''))",
                "print('load', unityads.load_video('rewardedVideo'))",
                "print('loaded', unityads.is_video_loaded('rewardedVideo'))",
                "print('show', unityads.show_video('rewardedVideo'))")).settle();
        // assertInOrder matches each expected line at a later position than the one before, so the
        // noads line listed twice needs two separate events. All event lines are expected after
        // the last print, so they come in only once the script has returned.
        assertInOrder(app.output(), "before init\tfalse", "init\ttrue", "empty\tfalse", "load\ttrue", "loaded\ttrue", "show\ttrue",
                "UnityAdsEvent provider=unityads status=noads type=rewardedVideo",
                "UnityAdsEvent provider=unityads status=noads type=rewardedVideo",
                "UnityAdsEvent provider=unityads status=loaded type=rewardedVideo",
                "UnityAdsEvent api=" + api + " provider=unityads status=show_video_started type=rewardedVideo",
                "UnityAdsEvent api=" + api + " provider=unityads state=COMPLETED status=show_video_finished type=rewardedVideo");
        app.finish();
    }

    @Test
    public void rewardedVideoWithUnityAdsApi() throws Exception {
        // Setting unity_ads explicitly tags the show events with api=UnityAds.
        rewardedVideo("unityads.set_api_mode('unity_ads')", "UnityAds");
    }

    @Test
    public void rewardedVideoWithUnityMonetizationApiByDefault() throws Exception {
        // With no set_api_mode call the events carry api=UnityMonetization, the default.
        rewardedVideo("", "UnityMonetization");
    }

    /**
     * The same flow for skippable videos, whose events carry type=interstitial and the statuses
     * displayed and finished. An empty placement is expected to report not loaded next to the
     * loaded one.
     */
    private static void skippableVideo(String setMode, String api) throws Exception {
        App app = App.startLua(START + String.join("\n", setMode,
                "unityads.init('game', true)",
                "print('load', unityads.load_skippable_video('video'))",
                "print('loaded', unityads.is_skippable_video_loaded('video'), unityads.is_skippable_video_loaded(''))",
                "print('show', unityads.show_skippable_video('video'))")).settle();
        assertInOrder(app.output(), "load\ttrue", "loaded\ttrue\tfalse", "show\ttrue",
                "UnityAdsEvent provider=unityads status=loaded type=interstitial",
                "UnityAdsEvent api=" + api + " provider=unityads status=displayed type=interstitial",
                "UnityAdsEvent api=" + api + " provider=unityads state=COMPLETED status=finished type=interstitial");
        app.finish();
    }

    @Test
    public void skippableVideoWithUnityAdsApi() throws Exception {
        skippableVideo("unityads.set_api_mode('unity_ads')", "UnityAds");
    }

    @Test
    public void skippableVideoWithUnityMonetizationApiForAnyOtherMode() throws Exception {
        // A mode name other than unity_ads, here 'other', still gives UnityMonetization.
        skippableVideo("unityads.set_api_mode('other')", "UnityMonetization");
    }

    @Test
    public void modeLocksAtInitAndDebugModeNeedsBothFlags() throws Exception {
        // set_api_mode after init is refused, so the show still reports api=UnityAds.
        // SetDebugMode(true, false) is expected to print debug mode false, so turning it on needs
        // both arguments true.
        App app = App.startLua(START + String.join("\n",
                "unityads.SetDebugMode(true, true)",
                "unityads.set_api_mode('unity_ads')",
                "unityads.init('game')",
                "unityads.set_api_mode('unity_monetization')",
                "unityads.load_video('v')",
                "unityads.show_video('v')",
                "unityads.SetDebugMode(true, false)")).settle();
        assertInOrder(app.output(), "plugin.unityads 1.04: UnityAds debug mode: true",
                "plugin.unityads 1.04: Can't change API mode - already initialized!",
                "plugin.unityads 1.04: Using API mode: UnityAds",
                "plugin.unityads 1.04: UnityAds debug mode: false",
                "UnityAdsEvent api=UnityAds provider=unityads status=show_video_started type=rewardedVideo");
        app.finish();
    }

    @Test
    public void gdprConsentIsCommittedOnlyOnRequestAndAtTheFirstInit() throws Exception {
        // Both inits ask for a commit. The first stores its consent value false, and the second,
        // which asks for true, leaves it as it is. There is no settle here, so the value has to be
        // written during init itself.
        App app = App.startLua(START + "unityads.init('game', false, false, true) unityads.init('game', false, true, true)");
        assertEquals("false", metaData(app).getString("gdpr.consent", null));
        app.finish();
    }

    @Test
    public void gdprConsentIsNotCommittedWithoutRequest() throws Exception {
        // Consent true is passed, but the request flag is false, so the key must be absent.
        App app = App.startLua(START + "unityads.set_api_mode('unity_ads') unityads.init('game', false, true, false)");
        assertFalse(metaData(app).contains("gdpr.consent"));
        app.finish();
    }

    @Test
    public void aPlacementKeepsTheTypeOfItsFirstLoadInUnityAdsMode() throws Exception {
        // In unity_ads mode the placement p is loaded as skippable first and then as a rewarded
        // video. show_video is still expected to give interstitial events, so the first load fixes
        // the type.
        App app = App.startLua(START + String.join("\n",
                "unityads.set_api_mode('unity_ads')",
                "unityads.init('game')",
                "unityads.load_skippable_video('p')",
                "unityads.load_video('p')",
                "unityads.show_video('p')")).settle();
        assertInOrder(app.output(), "UnityAdsEvent provider=unityads status=loaded type=interstitial",
                "UnityAdsEvent provider=unityads status=loaded type=rewardedVideo",
                "UnityAdsEvent api=UnityAds provider=unityads status=displayed type=interstitial",
                "UnityAdsEvent api=UnityAds provider=unityads state=COMPLETED status=finished type=interstitial");
        app.finish();
    }
}
