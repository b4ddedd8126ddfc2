/*
 * Exposes one Lua function, named "Admob", whose first argument picks an action on AdMob banners,
 * interstitials or rewarded videos. invoke reads the string arguments and, for the two query
 * actions, registers a Lua callback. It then queues the real work on the Android UI thread and
 * returns no values. The ad objects live in fields shared by successive invoke calls and the three
 * inner listener classes, which report load, open, close, click and reward outcomes as
 * "AdmobEvent" runtime events with provider, type and status keys. A load action must come before
 * its show action, because show_interstitial and show_video act on whatever object an earlier load
 * stored.
 */
package com.cydenia.duddu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.cydenia.utils.BL_Events;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Lua argument layout: 1 is the action, 2 the ad unit id, 3 the test mode (default "production"),
 * 4 the "child_directed" flag, 5 the "dff" flag, 6 the callback for isLoaded and isVideoLoaded,
 * and 7 the banner position.
 */
public class AdmobLuaFunction implements NamedJavaFunction {

    /**
     * Name this function carries when it is registered with the Lua state, so scripts call it as
     * Admob(action, ...).
     */
    @Override
    public String getName()
    {
        return "Admob";
    }

    /**
     * The only banner view: the first load_banner creates it, later load_banner calls reuse it,
     * and on_destroy sets it back to null.
     */
    private AdView adView;
    /**
     * Replaced by a new object on every load_interstitial; show_interstitial and isLoaded read
     * whichever object is current.
     */
    private InterstitialAd interstitial;
    /**
     * Obtained from MobileAds by load_video. It is null before that and after on_destroy, so
     * show_video and isVideoLoaded check it for null.
     */
    private RewardedVideoAd rewarded_video;
    /**
     * Arguments of the most recent invoke; the queued UI work reads final local copies of them
     * instead.
     */
    private String action;
    private String admob_id;
    private String test_mode;
    private String child_directed;
    private String dff;
    private String banner_position;
    /**
     * Whether the current rewarded video granted a reward before it closed; it starts false.
     */
    private boolean give_reward = false;
    /**
     * True from load_interstitial until the interstitial listener reports that the load succeeded
     * or failed.
     */
    private boolean loading_ad = false;
    /**
     * Last requested banner visibility, kept so onAdLoaded can reapply it when a load finishes; it
     * starts true.
     */
    private boolean banner_visibility = true;

    private void print_debug(String message) {
    }

    /**
     * Returns a builder that marks the emulator and a fixed list of device ids as test devices.
     * The flags are matched by exact string: "child_directed" tags the request for child-directed
     * treatment, and "dff" adds an AdMob network extras bundle with is_designed_for_families set
     * to true. Any other value, including the empty default, leaves that option off. Both
     * arguments must be non-null because equals is called on them.
     */
    private AdRequest.Builder newRequest(String child_directed, String dff) {
        AdRequest.Builder adRequestBuilder =  new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("0A2B7F8B427CAD924E1FDB8E32293F61")
                .addTestDevice("3E6AC431B6E7946D00D99A51A177638E")
                .addTestDevice("69A10ACD84E362CB5E9F4E0BCF090CAE")
                .addTestDevice("604E1099574FEBFF596903DA28900833")
                .addTestDevice("D693940F7F02CDD54C3D471EDC99349B")
                .addTestDevice("645F35ECA9BF0FB6130676E47230C029")
                .addTestDevice("AA1FEA3FAC56CB646AA984625DA5E27E")
                .addTestDevice("E0AEC91D2CEC60E0DBF8AB7462642268")
                .addTestDevice("A9BF6A9210049ADC21AC5C67DDCAC779")
                .addTestDevice("E19F8019991A666957743E6B54562985")
                .addTestDevice("CDD9A5E3DFD9423111E7C5D3BBC22734")
                .addTestDevice("7E105BAB7C35BC988FE9BA25FF9EA415")
                .addTestDevice("8EC295B14FD22637DDC6A98A437C7681")
                .addTestDevice("BF6FED58A59795D7ACB8DAAC6BEFD549")
                .addTestDevice("E1CEB986388212DE924D9497C857F1B5")
                .addTestDevice("E85B103833B3D271AE58E50625194AC1");

        if (child_directed.equals("child_directed")) adRequestBuilder.tagForChildDirectedTreatment(true);
        if (dff.equals("dff")) {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return adRequestBuilder;
    }

    @Override
    public int invoke(LuaState luaState) {
        final LuaState lua_state = luaState;
        try {
            // Only the action is required. If it is missing or not a string, checkString throws
            // and the catch returns 0 without doing anything. Index 6 is skipped here because it
            // holds the callback function.
            action = luaState.checkString(1);
            // Absent optional arguments take their defaults; for example, Admob("load_banner")
            // gets an empty ad unit id, no flags and top placement.
            admob_id = luaState.checkString(2, "");
            test_mode = luaState.checkString(3, "production");
            child_directed = luaState.checkString(4, "");
            dff = luaState.checkString(5, "");
            banner_position = luaState.checkString(7, "");
        } catch (Exception err) {
            err.printStackTrace();
            return 0;
        }
        // The UI work queued below runs later. It reads these copies of this call's arguments, not
        // the fields, which the next invoke may overwrite first.
        final String action = this.action, admob_id = this.admob_id, child_directed = this.child_directed, dff = this.dff, banner_position = this.banner_position;

        // For the "isVideoLoaded_sync_test" action, no work is queued and the call just returns 0.
        if (!action.equals("isVideoLoaded_sync_test")) {
            // Stack position of the Lua callback for the two query actions.
            int index = 6;
            final CoronaRuntimeTaskDispatcher interstitialDispatcher;
            final CoronaRuntimeTaskDispatcher rewardedDispatcher;
            final int interstitialRefKey;
            final int rewardedRefKey;
            // For isLoaded, the callback is copied to the stack top and stored in the Lua
            // registry. The returned key keeps the function alive until the task below fetches and
            // unrefs it. A dispatcher bound to this Lua state carries the result back to the
            // Corona runtime thread. If argument 6 is not a function, nothing is queued and 0 is
            // returned.
            if (action.equals("isLoaded")) {
                try {
                    luaState.checkType(index, LuaType.FUNCTION);
                    luaState.pushValue(index);
                    interstitialRefKey = luaState.ref(LuaState.REGISTRYINDEX);
                    interstitialDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
                } catch (Exception err) {
                    err.printStackTrace();
                    return 0;
                }
            } else {
                // Zero and null mean no interstitial callback was registered; both locals are
                // final so the Runnable can capture them.
                interstitialRefKey = 0;
                interstitialDispatcher = null;
            }

            // isVideoLoaded gets the same registration, stored in its own key and dispatcher.
            if (action.equals("isVideoLoaded")) {
                try {
                    luaState.checkType(index, LuaType.FUNCTION);
                    luaState.pushValue(index);
                    rewardedRefKey = luaState.ref(LuaState.REGISTRYINDEX);
                    rewardedDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
                } catch (Exception err) {
                    err.printStackTrace();
                    return 0;
                }
            } else {
                rewardedRefKey = 0;
                rewardedDispatcher = null;
            }

            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            // Ad objects and views are created and touched only on the UI thread.
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is fetched again on the UI thread, and all work is skipped if
                    // it is null by then.
                    CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
                    if (coronaActivity != null) {
                        // Each load_interstitial replaces the stored interstitial with a new
                        // object and listener, so an ad the previous object had loaded can no
                        // longer be shown.
                        if (action.equals("load_interstitial")) {
                            interstitial = new InterstitialAd(coronaActivity);
                            interstitial.setAdUnitId(admob_id);
                            interstitial.setAdListener(new InterstitialListener());
                            interstitial.loadAd(newRequest(child_directed, dff).build());
                            loading_ad = true;
                        } else if (action.equals("show_interstitial")) {
                            // Showing before a load has finished does nothing and sends no event.
                            if (interstitial != null && interstitial.isLoaded()) {
                                interstitial.show();
                            }

                        /**
                         * rewarded video
                         */

                        } else if (action.equals("load_video")) {
                            // The listener is set again on every load_video. If the instance
                            // already holds a loaded ad, no request is made and a "loaded" event
                            // is sent immediately.
                            rewarded_video = MobileAds.getRewardedVideoAdInstance(coronaActivity);
                            rewarded_video.setRewardedVideoAdListener(new MyRewardedListener());
                            if (!rewarded_video.isLoaded()) {
                                rewarded_video.loadAd(admob_id, newRequest(child_directed, dff).build());
                            } else {
                                Map<String, String> eventData = new HashMap<String, String>();
                                eventData.put("provider", "admob");
                                eventData.put("type", "rewardedVideo");
                                eventData.put("status", "loaded");
                                BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
                            }
                        } else if (action.equals("show_video")) {
                            // Without a loaded video, a "noads" event with info "on show manual"
                            // is sent, then a new load starts if an instance exists. Before any
                            // load_video there is no instance, so only the event is sent.
                            if (rewarded_video != null && rewarded_video.isLoaded()) {
                                rewarded_video.show();
                            } else {
                                Map<String, String> eventData = new HashMap<String, String>();
                                eventData.put("provider", "admob");
                                eventData.put("type", "rewardedVideo");
                                eventData.put("status", "noads");
                                eventData.put("info", "on show manual");
                                BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
                                if (rewarded_video != null) rewarded_video.loadAd(admob_id, newRequest(child_directed, dff).build());
                            }
                        } else if (action.equals("isVideoLoaded")) {
                            // The load state is read here on the UI thread, where the ad objects
                            // are used, and is then handed to the runtime thread inside the task.
                            final boolean loaded;
                            if (rewarded_video != null) {
                                loaded = rewarded_video.isLoaded();
                            } else {
                                loaded = false;
                            }
                            if (rewardedDispatcher != null) {
                                // Runs on the Corona runtime thread. It pushes the registered
                                // callback and frees its registry slot, so each registered
                                // callback is called at most once. It then pushes the boolean and
                                // calls the callback with one argument and no results. Any
                                // exception is printed and dropped.
                                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing(CoronaRuntime runtime) {
                                        try {
                                            LuaState luaState = runtime.getLuaState();
                                            luaState.rawGet(LuaState.REGISTRYINDEX, rewardedRefKey);
                                            luaState.unref(LuaState.REGISTRYINDEX, rewardedRefKey);
                                            lua_state.pushBoolean(loaded);
                                            luaState.call(1, 0);
                                        } catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                    }
                                };
                                rewardedDispatcher.send(task);
                            }
                        } else if (action.equals("isLoaded")) {
                            // Interstitial counterpart of the query above; it reports false when
                            // no load_interstitial has run yet.
                            final boolean loaded;
                            if (interstitial != null) {
                                loaded = interstitial.isLoaded();
                            } else {
                                loaded = false;
                            }
                            if (interstitialDispatcher != null) {
                                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing(CoronaRuntime runtime) {
                                        try {
                                            LuaState luaState = runtime.getLuaState();
                                            luaState.rawGet(LuaState.REGISTRYINDEX, interstitialRefKey);
                                            luaState.unref(LuaState.REGISTRYINDEX, interstitialRefKey);
                                            lua_state.pushBoolean(loaded);
                                            luaState.call(1, 0);
                                        } catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                    }
                                };
                                interstitialDispatcher.send(task);
                            }
                        } else

                            if (action.equals("on_destroy")) {
                                // Releases the rewarded video and the banner and nulls both
                                // fields, so a later load_video or load_banner creates new ones;
                                // the interstitial field is not touched.
                                if (rewarded_video != null) {
                                    rewarded_video.destroy(coronaActivity);
                                    rewarded_video = null;
                                }
                                if (adView != null) {
                                    adView.destroy();
                                    adView = null;
                                }

                            } else if (action.equals("on_pause")) {
                                // Lifecycle calls are forwarded only to ad objects that exist.
                                if (rewarded_video != null) rewarded_video.pause(coronaActivity);
                                if (adView != null) adView.pause();

                            } else if (action.equals("on_resume")) {
                                if (rewarded_video != null) rewarded_video.resume(coronaActivity);
                                if (adView != null) adView.resume();

                            } else if (action.equals("hide_banner")) {
                                // The flag is stored even while a banner load is still running, so
                                // onAdLoaded keeps that banner hidden when it arrives.
                                banner_visibility = false;
                                if (adView != null) adView.setVisibility(View.GONE);

                            } else if (action.equals("show_banner")) {
                                banner_visibility = true;
                               if (adView != null) adView.setVisibility(View.VISIBLE);


                            } else if (action.equals("load_banner")) {
                                // When a banner already exists, load_banner only shows it and
                                // makes no new request, so the ad unit id and position from later
                                // calls are ignored.
                                banner_visibility = true;
                                if (adView != null) adView.setVisibility(View.VISIBLE);
                                else {
                                    adView = new AdView(coronaActivity);
                                    // The view is added to Corona's overlay layout and centred
                                    // horizontally. It sits at the bottom only when the position
                                    // is exactly "bottom", and at the top for any other value,
                                    // including the empty default.
                                    adView.setAdSize(AdSize.SMART_BANNER);
                                    adView.setAdUnitId(admob_id);
                                    FrameLayout layout = coronaActivity.getOverlayView();
                                    FrameLayout.LayoutParams adsParams;
                                    if (banner_position.equals("bottom")) {
                                        adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                    } else {
                                        adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                    }
                                    layout.addView(adView, adsParams);
                                    adView.loadAd(newRequest(child_directed, dff).build());
                                    adView.setAdListener(new BannerListener());
                            }
                        }
                    }
                }
            });
        }
        // Always returns 0. Results reach Lua only through AdmobEvent events or the registered
        // callback, never as return values.
        return 0;
    }

    /**
     * Reports banner outcomes as AdmobEvent events with type "banner".
     */
    public class BannerListener extends AdListener {
        /**
         * Maps the four AdRequest error codes to text. Any other code yields an empty string,
         * which is still sent as info.
         */
        private String getErrorReason(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "No fill";
                    break;
            }
            return errorReason;
        }

        @Override
        public void onAdLoaded() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "banner");
            eventData.put("status", "loaded");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
            // Hiding the banner and then reapplying banner_visibility makes a freshly loaded
            // banner follow the last show_banner or hide_banner request.
            if (adView != null) {
                adView.setVisibility(View.GONE);
                if (banner_visibility) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "banner");
            eventData.put("status", "noads");
            // The info field carries the reason text; for example, ERROR_CODE_NO_FILL gives "No
            // fill".
            eventData.put("info", getErrorReason(errorCode));
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onAdOpened() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "banner");
            eventData.put("status", "opened");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onAdClosed() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "banner");
            eventData.put("status", "closed");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onAdLeftApplication() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "banner");
            // Leaving the app, which normally follows a tap, is reported as status "clicked".
            eventData.put("status", "clicked");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

    }





    /**
     * Reports interstitial outcomes as events with type "interstitial", and clears loading_ad when
     * a load ends either way.
     */
    public class InterstitialListener extends AdListener {
        /**
         * Same code-to-text mapping as the banner listener; unknown codes give an empty string.
         */
        private String getErrorReason(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "No fill";
                    break;
            }
            return errorReason;
        }

        @Override
        public void onAdLoaded() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "interstitial");
            eventData.put("status", "loaded");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
            // The load has ended, so the in-progress flag set by load_interstitial is cleared.
            loading_ad = false;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "interstitial");
            eventData.put("status", "noads");
            eventData.put("info", getErrorReason(errorCode));
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
            loading_ad = false;
        }

        @Override
        public void onAdOpened() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "interstitial");
            eventData.put("status", "opened");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onAdClosed() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "interstitial");
            eventData.put("status", "closed");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);

        }

        @Override
        public void onAdLeftApplication() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "interstitial");
            eventData.put("status", "clicked");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);

        }
    }

    /**
     * Reports rewarded video outcomes as events with type "rewardedVideo". Its status names differ
     * from the other listeners: opening is "displayed", leaving the app is "left_app", and the
     * start of playback is "show_video_started".
     */
    public class MyRewardedListener implements RewardedVideoAdListener {

        /**
         * Same code-to-text mapping as the other two listeners; unknown codes give an empty
         * string.
         */
        private String getErrorReason(int errorCode) {
            String errorReason = "";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "No fill";
                    break;
            }
            return errorReason;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            eventData.put("status", "left_app");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            // The flag is reset only on this path, so a reward from one video cannot mark a later
            // close as finished.
            if (give_reward) {
                eventData.put("status", "show_video_finished");
                give_reward = false;
            } else {
                eventData.put("status", "show_video_aborted");
            }
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            eventData.put("status", "noads");
            // A failed load leaves rewarded_video set, so a later show_video still finds the
            // instance and retries the load.
            eventData.put("info", getErrorReason(errorCode));
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            eventData.put("status", "loaded");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            // Opening is reported separately from the start of playback, which
            // onRewardedVideoStarted reports.
            eventData.put("status", "displayed");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }

        @Override
        public void onRewarded(RewardItem reward) {
            // The flag is raised here and consumed in onRewardedVideoAdClosed, which sends the one
            // event: a close after a reward reports "show_video_finished"; a close without one
            // reports "show_video_aborted".
            give_reward = true;
        }

        @Override
        public void onRewardedVideoStarted() {
            Map<String, String> eventData = new HashMap<String, String>();
            eventData.put("provider", "admob");
            eventData.put("type", "rewardedVideo");
            eventData.put("status", "show_video_started");
            BL_Events.sendRuntimeEvent("AdmobEvent", eventData);
        }
    }
}
