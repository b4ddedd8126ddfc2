/*
 * Exposes the ironSource ad SDK to Lua as a Corona plugin. require() runs invoke, which registers
 * nine named functions under the library name Corona passes in. Lua must call init first with an
 * app key; it installs the interstitial and rewarded-video listeners and starts the SDK against
 * the current Corona activity. The show, load and query functions then call the static IronSource
 * API, and the outcomes arrive later through the two listener classes. Each listener builds a
 * string map with provider, type and status keys and sends it as an IronsourceEvent runtime event.
 * The shared debug_mode flag, set from Lua, gates logging and the integration check, and the
 * lifecycle callbacks forward pause and resume to the SDK.
 */
package plugin.cydenia.lib_ads.ironsource;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    // Plugin version
    private static final String
            PLUGIN_VERSION = "plugin.cydenia.lib_ads.ironsource 1.01",
            TAG = "plugin.ironsource 1.01";

    /**
     * Off by default, so print_debug stays silent and check_integration does nothing until Lua
     * calls SetDebugMode(true); lifecycle messages logged before that call are dropped.
     */
    private boolean debug_mode = false;

    // Corona callbacks
    private int fListener;

    /**
     * Constructor
     */
    public LuaLoader() {
        // Initialize member variables
        fListener = CoronaLua.REFNIL;

        // Register this plugin into Corona's global lifecycle events
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Every member logs through here. It writes to standard output with the TAG prefix, for
     * example "plugin.ironsource 1.01: onLoaded", and only while debug_mode is set.
     */
    @SuppressWarnings("unused")
    private void print_debug(String message) {
        if (debug_mode) System.out.println(TAG + ": " + message);
    }

    /**
     * Called then this library is first loaded
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new init(),
                new show_interstitial(),
                new load_interstitial(),
                new is_interstitial_loaded(),
                new load_video(),
                new show_video(),
                new is_video_loaded(),
                new SetDebugMode(),
                new check_integration()
        };
        // Corona passes the name used in require as argument 1, so the function table is created
        // under that same name.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library
        return 1;
    }

    /**
     * Corona lifecycle events
     */
    @Override
    public void onLoaded(CoronaRuntime coronaRuntime) {
        print_debug("onLoaded");
    }

    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
        print_debug("onStarted");
    }

    /**
     * Forwards the app pause to the SDK. When no Corona activity is available the SDK call is
     * skipped, so it is never handed a null activity.
     */
    @SuppressWarnings("unused")
    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {
        print_debug("onSuspended");
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
        } else {
            IronSource.onPause(activity);
        }
    }

    /**
     * Counterpart of onSuspended: it resumes the SDK using the same activity lookup and null
     * guard.
     */
    @SuppressWarnings("unused")
    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {
        print_debug("onResumed");
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
        } else {
            IronSource.onResume(activity);
        }
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener reference
        print_debug("onExiting");
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    // -------------------------------------------------------
    // plugin implementation
    // -------------------------------------------------------
    private class check_integration implements NamedJavaFunction {
        @Override
        public String getName() {
            return "check_integration";
        }

        /**
         * Runs the SDK's integration validation only in debug mode and only when an activity
         * exists. It returns no values to Lua in every case.
         */
        @Override
        public int invoke(LuaState L) {
            if (debug_mode) {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity == null) {
                    print_debug("No activity");
                } else {
                    IntegrationHelper.validateIntegration(activity);
                }
            }
            return 0;
        }
    }

    private class SetDebugMode implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L) {
            // checkBoolean raises a Lua error when argument 1 is not a boolean, leaving the flag
            // unchanged. The flag is read by every function and listener in this class, so the
            // change takes effect on the next call or callback.
            debug_mode = L.checkBoolean(1);
            return 0;
        }
    }

    /**
     * Turns each rewarded-video SDK callback into an IronsourceEvent map with provider
     * "ironsource" and type "rewardedVideo". The status value tells Lua which callback fired, and
     * some callbacks add info or reward fields.
     */
    private class RewardedVideoAdListener implements RewardedVideoListener {
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            print_debug("onRewardedVideoAdOpened");
            // A new map is built for each callback, so no two events share state.
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "opened");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the RewardedVideo ad view is about to be closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            print_debug("onRewardedVideoAdClosed");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "closed");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available, false when none are.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            print_debug("onRewardedVideoAvailabilityChanged");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "availability");
            // Availability is reported as status "availability" with info "loaded" or "noads". Lua
            // learns that a video can be shown from this event, not from a load call.
            if (available) {
                map.put("info", "loaded");
            } else {
                map.put("info", "noads");
            }
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            print_debug("onRewardedVideoAdStarted");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "show_video_started");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            print_debug("onRewardedVideoAdEnded");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "show_video_ended");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            print_debug("onRewardedVideoAdRewarded");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "show_video_finished");
            // Every value travels as a string, so the reward amount is converted; an amount of 10
            // arrives in Lua as "10".
            map.put("placement", placement.getPlacementName());
            map.put("reward_name", placement.getRewardName());
            map.put("reward_amount", Integer.toString(placement.getRewardAmount()));
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            print_debug("onRewardedVideoAdShowFailed");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "rewardedVideo");
            map.put("status", "show_video_error");
            // info carries the SDK's error message text rather than a numeric code.
            map.put("info", error.getErrorMessage());
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }
    }

    private class is_video_loaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "is_video_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");
            // Reports the SDK's current rewarded-video availability as a single boolean and starts
            // no loading.
            boolean is_loaded = IronSource.isRewardedVideoAvailable();
            print_debug("is_video_loaded: " + is_loaded);
            L.pushBoolean(is_loaded);
            return 1;
        }
    }

    private class show_video implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_video");
            // Availability is checked first, so when nothing is ready the placement argument is
            // never read and Lua gets false. checkString with default "" makes an omitted argument
            // and an explicit empty string both select the overload that takes no placement.
            if (IronSource.isRewardedVideoAvailable()) {
                String placement_name = L.checkString(1, "");
                if (placement_name.equals("")) {
                    print_debug("show_video without placement");
                    IronSource.showRewardedVideo();
                } else {
                    print_debug("show_video for placement " + placement_name);
                    IronSource.showRewardedVideo(placement_name);
                }
                // true only means the show request was issued. Whether the video actually played
                // or failed comes later through the listener events.
                L.pushBoolean(true);
            } else {
                print_debug("rewarded video not ready");
                L.pushBoolean(false);
            }
            return 1;
        }
    }

    private class load_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_video");
            L.pushBoolean(true);
            return 1;
        }
    }

    /**
     * Mirrors the rewarded listener for interstitials with type "interstitial". A successful load
     * reports status "loaded", and a failed load reports "noads" with the error text in info.
     */
    private class InterstitialAdListener implements InterstitialListener {

        /**
         * Invoked when Interstitial Ad is ready to be shown after load function.
         */
        @Override
        public void onInterstitialAdReady() {
            print_debug("onInterstitialAdReady");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "loaded");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * called when Interstitial AD has been failed to retrieve.
         *
         * @param error the retrieve error
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            print_debug("onInterstitialAdLoadFailed");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "noads");
            map.put("info", error.getErrorMessage());
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);

        }

        /**
         * Invoked when the interstitial ad has opened.
         */
        @Override
        public void onInterstitialAdOpened() {
            print_debug("onInterstitialAdOpened");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "opened");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the ad is closed and the user is about to return to the application.
         */
        @Override
        public void onInterstitialAdClosed() {
            print_debug("onInterstitialAdClosed");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "closed");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);

        }

        /**
         * Invoked when the ad has succeed to show.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            print_debug("onInterstitialAdShowSucceeded");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "show_success");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when the method showInterstitial() fail to show the ad.
         *
         * @param error the show error
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            print_debug("onInterstitialAdShowFailed");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "show_error");
            map.put("info", error.getErrorMessage());
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }

        /**
         * Invoked when end user clicked on the interstitial ad.
         */
        @Override
        public void onInterstitialAdClicked() {
            print_debug("onInterstitialAdClicked");
            Map<String, String> map = new HashMap<>();
            map.put("provider", "ironsource");
            map.put("type", "interstitial");
            map.put("status", "clicked");
            BL_Events.sendRuntimeEvent("IronsourceEvent", map);
        }
    }

    private class is_interstitial_loaded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            // Only reads and logs the SDK's readiness and pushes it as one boolean, with no other
            // effect.
            boolean isReady = IronSource.isInterstitialReady();
            print_debug("is_interstitial_loaded: " + isReady);
            L.pushBoolean(isReady);
            return 1;
        }
    }

    private class show_interstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_interstitial");
            // Follows the same flow as show_video. Readiness is checked before the optional
            // placement is read, and false is returned when no interstitial is ready.
            if (IronSource.isInterstitialReady()) {
                String placement_name = L.checkString(1, "");
                if (placement_name.equals("")) {
                    print_debug("show_interstitial without placement");
                    IronSource.showInterstitial();
                } else {
                    print_debug("show_interstitial for placement " + placement_name);
                    IronSource.showInterstitial(placement_name);
                }
                L.pushBoolean(true);
            } else {
                print_debug("interstitial not ready");
                L.pushBoolean(false);
            }
            return 1;
        }
    }

    private class load_interstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_interstitial");
            // Only starts an asynchronous load, and true is pushed at once. The outcome comes back
            // as an interstitial "loaded" or "noads" event.
            IronSource.loadInterstitial();
            L.pushBoolean(true);
            return 1;
        }
    }

    private class init implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        /**
         * An omitted key becomes "" and is passed to the SDK unchanged. init returns false only
         * when no Corona activity exists; in that case no listener is installed and the SDK is not
         * started.
         */
        @Override
        public int invoke(LuaState L) {
            String app_key = L.checkString(1, "");
            print_debug("init with app_key: " + app_key);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                // Listeners are set before IronSource.init so that callbacks raised during
                // initialization already reach Lua. Calling init again replaces both listeners
                // with new instances.
                IronSource.setInterstitialListener(new InterstitialAdListener());
                IronSource.setRewardedVideoListener(new RewardedVideoAdListener());
                IronSource.init(activity, app_key);

                // true means the SDK init call was made, not that initialization succeeded.
                L.pushBoolean(true);
            }
            return 1;
        }
    }
}
