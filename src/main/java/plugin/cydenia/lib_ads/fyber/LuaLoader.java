/*
 * Exposes a Lua library to a Corona app that wraps the Fyber SDK for banner, interstitial and
 * rewarded video ads. invoke registers one NamedJavaFunction per Lua call under the module name
 * that require() passed in. Each call that touches the UI first fetches the current CoronaActivity
 * and returns false at once if there is none. Otherwise it posts its work to the UI thread and
 * returns true before that work has run. Ad outcomes reach Lua later, as "FyberEvent" runtime
 * events sent through BL_Events with provider, type, status and sometimes info fields.
 * Interstitial and video state sits in static fields shared by the request callbacks, the show
 * functions and the activity-result handlers: a load stores a launch intent, a show registers a
 * handler and starts the activity, and the handler clears the intent when the result comes back.
 */
package plugin.cydenia.lib_ads.fyber;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.BannerAdView;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

// Entry point of the Lua library, loaded through require()
@SuppressWarnings({"unused", "WeakerAccess", "UnusedReturnValue"})
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    // fyber
    private static final String TAG = "plugin.fyber 1.01";
    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.fyber 1.01";
    // Gates print_debug console output. Lua sets it through SetDebugMode, which also switches
    // Fyber's own logging on or off.
    private boolean debug_mode = false;
    // Filled by set_test_devices and printed by list_test_devices. Keys are Lua table keys turned
    // into strings, and every stored value is a non-empty string. Being static, the map is shared
    // by every LuaLoader instance.
    private static HashMap<String,String> test_devices = new HashMap<>();
    // Becomes true only after Fyber.with(...).start() returns without an IllegalArgumentException
    // inside init's UI-thread task.
    private boolean fyber_initialized = false;

    // banner
    private BannerAdView bannerAdView;
    // Holds the visibility Lua last asked for, so that onAdLoaded can apply it once the
    // asynchronous load finishes. A new banner in load_banner sets it true, show and hide set it,
    // and destroy_banner resets it to false.
    private boolean banner_visibility = false;

    // interstitials
    private static Intent interstitial_intent;
    // Handler for the interstitial currently being shown. It is kept in a field so that a request
    // error or a reload from show_interstitial can unregister it.
    private static CoronaInterstitialHandler corona_interstitial_handler;
    // Code returned by registerActivityResultHandler. The handler compares the incoming
    // requestCode against it before it sends any event.
    private static int interstitial_request_code;

    // Receives the outcome of every InterstitialRequester started by load_interstitial or
    // show_interstitial. Each outcome replaces interstitial_intent, which decides what the next
    // show_interstitial does, and reports to Lua with type "interstitial".
    private RequestCallback requestInterstitialCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intentToLaunch) {
            FyberLogger.d(TAG, "on Interstitial Ad available");
            // The intent is kept until show_interstitial launches it, and
            // CoronaInterstitialHandler clears it when the ad activity returns.
            interstitial_intent = intentToLaunch;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "interstitial");
            event.put("status", "loaded");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            FyberLogger.d(TAG, "on Interstitial Ad NOT available");
            // With the intent cleared, the next show_interstitial requests a new ad instead of
            // launching one.
            interstitial_intent = null;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "interstitial");
            event.put("status", "noads");
            event.put("info", "not available");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }

        @Override
        public void onRequestError(RequestError requestError) {
            FyberLogger.d(TAG, "on Interstitial Ad Request ERROR. Reason:" + requestError.getDescription());
            // On an error it stops any service the pending intent names and unregisters a leftover
            // result handler. The intent is then cleared whether or not it was set, and Lua gets
            // "noads" with info "request error".
            if(interstitial_intent!=null) {
                FyberLogger.d(TAG, "stopService(interstitial_intent)");
                CoronaEnvironment.getCoronaActivity().stopService(interstitial_intent);
            }
            if(corona_interstitial_handler!=null) {
                FyberLogger.d(TAG, "unregisterActivityResultHandler(corona_interstitial_handler)");
                CoronaEnvironment.getCoronaActivity().unregisterActivityResultHandler(corona_interstitial_handler);
                corona_interstitial_handler = null;
            }
            interstitial_intent = null;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "interstitial");
            event.put("status", "noads");
            event.put("info", "request error");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }
    };

    // rewarded video
    private static CoronaVideoHandler corona_video_handler;
    // Request code of the video activity launched by show_video, checked by CoronaVideoHandler.
    private static int rewarded_video_request_code;
    // Launch intent from the last successful video request. It is null until a request succeeds,
    // and it is cleared again by a failed request or by the result handler.
    private static Intent video_intent;

    // Video counterpart of requestInterstitialCallback. It follows the same outcome-to-state rules
    // but uses the video fields and type "rewardedVideo".
    private RequestCallback requestVideoCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intentToLaunch) {
            FyberLogger.d(TAG, "on Video Ad available");
            video_intent = intentToLaunch;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "rewardedVideo");
            event.put("status", "loaded");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            FyberLogger.d(TAG, "Video ad not available");
            video_intent = null;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "rewardedVideo");
            event.put("status", "noads");
            event.put("info", "not available");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }

        @Override
        public void onRequestError(RequestError requestError) {
            FyberLogger.d(TAG, "Video onRequestError Reason:" + requestError.getDescription());
            // Mirrors the interstitial error path: stop the pending intent's service, drop the
            // registered handler, then clear the intent and report "noads".
            if(video_intent!=null) {
                FyberLogger.d(TAG, "stopService(video_intent)");
                CoronaEnvironment.getCoronaActivity().stopService(video_intent);
            }
            if(corona_video_handler!=null) {
                FyberLogger.d(TAG, "unregisterActivityResultHandler(corona_video_handler)");
                CoronaEnvironment.getCoronaActivity().unregisterActivityResultHandler(corona_video_handler);
                corona_video_handler = null;
            }
            video_intent = null;
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "rewardedVideo");
            event.put("status", "noads");
            event.put("info", "request error");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
        }
    };

    // Writes to standard output only while debug_mode is true, so these messages stay silent by
    // default.
    private void print_debug(String s) {
        if (debug_mode) {
            System.out.println(TAG + ": " + s);
        }
    }

    @Override
    public int invoke(LuaState L) {

        // Each entry is exposed to Lua under the string its getName returns, e.g.
        // fyber.show_banner() runs show_banner.invoke.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new init(),
                new show_interstitial(),
                new load_interstitial(),

                new load_banner(),
                new show_banner(),
                new hide_banner(),
                new destroy_banner(),

                new load_video(),
                new show_video(),
                new SetDebugMode(),
                new set_test_devices(),
                new list_test_devices()
        };

        // Register this library
        String libName = L.toString( 1 );
        // require() passes the module name as argument 1. register builds a table of these
        // functions under that name and leaves it on the stack, which the returned 1 hands back to
        // the caller.
        L.register(libName, luaFunctions);

        // Returning 1 indicates that the Lua require() function will return the above Lua library
        return 1;
    }

    // Each instance adds itself to Corona's runtime listeners, so the lifecycle callbacks below
    // fire for it.
    public LuaLoader() {
        // Set up a CoronaRuntimeListener to handle CoronaRuntime lifecycle events
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        print_debug("onLoaded");
    }

    /**
     * Called after the Corona runtime has been started and is running a Lua script.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been started.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
        print_debug("onStarted");
    }

    /**
     * Called after the Corona runtime has been suspended which
     * means the application is in the background and is not running any Lua scripts.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been suspended.
     */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        print_debug("onSuspended");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Without an activity there is no UI thread to post to, so it returns early.
        if (activity == null) {
            print_debug("No activity");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Called after the Corona runtime has been resumed after
     * being suspended which means the application is in the foreground and
     * is running the current Lua script.
     *
     * @param runtime Reference to the CoronaRuntime object that has just been resumed.
     */
    @Override
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");
    }

    /**
     * Called just before the Corona runtime terminates.
     *
     * @param runtime Reference to the CoronaRuntime object that is being terminated.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");
        // Releases the Lua registry reference held in fListener, then resets it to REFNIL to mark
        // that no reference is held any more.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }


    // [Lua] fyber.SetDebugMode(true/false)
    private class SetDebugMode implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L) {
            // checkBoolean raises a Lua error if argument 1 is not a boolean, and debug_mode then
            // keeps its old value.
            debug_mode = L.checkBoolean(1);
            FyberLogger.enableLogging(debug_mode);
            return 0;
        }
    }

    // [Lua] fyber.list_test_devices()
    private class list_test_devices implements NamedJavaFunction {
        @Override
        public String getName() {
            return "list_test_devices";
        }

        @Override
        public int invoke(LuaState L) {
            // Uses System.out directly rather than print_debug, so the list prints even when debug
            // mode is off.
            System.out.println(TAG + ">>> TEST DEVICES >>>");
            if (test_devices != null) {
                for (Map.Entry<String, String> entry : test_devices.entrySet()) {
                    System.out.println(TAG + ": test_device [" + entry.getKey() + "] = " + entry.getValue());
                }
            }
            System.out.println(TAG + "<<< TEST DEVICES <<<");
            return 0;
        }
    }

    // [Lua] fyber.set_test_devices(table)
    private class set_test_devices implements NamedJavaFunction {
        @Override
        public String getName() {
            return "set_test_devices";
        }

        @Override
        public int invoke(LuaState L) {
            try {
                print_debug("set_test_devices");
                // Clearing first makes each call replace the whole set instead of merging into it.
                test_devices.clear();

                int int_index = 1;
                // A non-table argument makes checkType throw. The catch below swallows it and
                // leaves the map empty.
                L.checkType(int_index, LuaType.TABLE);
                // Starts a table traversal. Each successful next pushes a key at -2 and its value
                // at -1.
                L.pushNil();
                while (L.next(int_index)) {
                    final String key;   // читаем ключ
                    LuaType t_key = L.type(-2);
                    switch (t_key) {
                        case STRING:
                            key = L.toString(-2);
                            break;
                        case NUMBER:
                            // Numeric keys become decimal strings, e.g. {"devA","devB"} gives keys
                            // "1" and "2". A numeric key 1 and a string key "1" therefore land on
                            // the same map key, and whichever the traversal reaches last wins.
                            key = Integer.toString(L.toInteger(-2));
                            break;
                        // Keys that are neither strings nor numbers are skipped, along with their
                        // values.
                        default:
                            key = null;
                            break;
                    }

                    if (null != key) {  // если считали ключ, то пиреходим к чтению значения 
                        String value; // считываем значение 
                        LuaType t_value = L.type(-1);  // читаем тип значения 
                        switch (t_value) {
                            case STRING:
                                value = L.toString(-1);  // считали значение 
                                break;
                            default:
                                // Non-string values count as empty and are not stored. For
                                // example, {a = 5} adds nothing.
                                value = "";
                                break;
                        }
                        if (null == value) {
                            value = "";
                        }
                        // Empty strings are dropped, so every stored value is non-empty.
                        if(!value.equals("")) {
                            print_debug("add_test_device [" + key + "] = " + value);
                            test_devices.put(key, value);
                        }
                    }
                    // Pops only the value and leaves the key on the stack, because next needs it
                    // to find the following entry.
                    L.pop(1);
                }
            } catch (Exception ex) {
                // An error part way through leaves the entries read so far in the map.
                ex.printStackTrace();
            }
            return 0;
        }
    }

    // Handles the result of the rewarded video activity
    private static class CoronaVideoHandler implements CoronaActivity.OnActivityResultHandler {
        public CoronaVideoHandler() {
        }

        @Override
        public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
            FyberLogger.d(TAG, "on CoronaVideoHandler");

            // The handler unregisters itself first so that it runs once. It also clears
            // video_intent, so the next show_video requests a new ad whatever this result was.
            activity.unregisterActivityResultHandler(this);
            video_intent = null;
            // A result other than RESULT_OK, or a request code other than
            // rewarded_video_request_code, ends here with no event.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == rewarded_video_request_code) {
                    Map<String, String> event = new HashMap<>();
                    event.put("provider", "fyber");
                    event.put("type", "rewardedVideo");
                    // Maps the ENGAGEMENT_STATUS extra to an action code, then to a Lua status.
                    // For example, "CLOSE_ABORTED" becomes 1 and then "show_video_aborted". Any
                    // other string becomes -1, which matches no case below, so no event is sent.
                    String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");
                    final int action;
                    switch (engagementStatus) {
                        case "CLOSE_FINISHED":
                            action = 0;
                            break;
                        case "CLOSE_ABORTED":
                            action = 1;
                            break;
                        case "ERROR":
                            action = 2;
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0: // The video has finished after completing. The user will be rewarded.
                            FyberLogger.d(TAG, "The video has finished after completing. The user will be rewarded.");
                            event.put("status", "show_video_finished");
                            BL_Events.sendRuntimeEvent("FyberEvent", event);
                            break;
                        case 1: // The video has finished before completing, e.g. aborted by the user.
                            FyberLogger.d(TAG, "The video has finished before completing. The user might have aborted it, either explicitly (by tapping the close button) " +
                                    "or implicitly (by switching to another app) or it was interrupted by an asynchronous event like an incoming phone call.");
                            event.put("status", "show_video_aborted");
                            BL_Events.sendRuntimeEvent("FyberEvent", event);
                            break;
                        case 2: // The video was interrupted or failed to play due to an error.
                            FyberLogger.d(TAG, "The video was interrupted or failed to play due to an error.");
                            event.put("status", "show_video_error");
                            BL_Events.sendRuntimeEvent("FyberEvent", event);
                            break;
                    }
                }
            }
        }
    }

    // [Lua] fyber.show_video()
    private class show_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_video");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // With a loaded video it creates a fresh handler, stores its request code
                        // in the static fields and launches the stored intent. Otherwise it
                        // requests a new video and sends an "interstitialClose" runtime event.
                        if(video_intent!=null) {
                            FyberLogger.d(TAG, "SHOW VIDEO");
                            corona_video_handler = new CoronaVideoHandler();
                            rewarded_video_request_code = activity.registerActivityResultHandler(corona_video_handler);
                            activity.startActivityForResult(video_intent, rewarded_video_request_code);
                        }
                        else {
                            FyberLogger.d(TAG, "LOAD VIDEO from show_video");

                            // Drops a handler left from an earlier show before the new request, so
                            // it cannot pick up a later result.
                            if(corona_video_handler!=null) {
                                activity.unregisterActivityResultHandler(corona_video_handler);
                                corona_video_handler = null;
                            }
                            // The outcome arrives through requestVideoCallback. A later show_video
                            // can play the video only after onAdAvailable has stored its intent.
                            RewardedVideoRequester.create(requestVideoCallback).request(activity);

                            Map<String, String> event = new HashMap<>();
                            event.put("info", "interstitialClose");
                            BL_Events.sendRuntimeEvent("interstitialClose", event);

                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.load_video()
    private class load_video implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_video");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        FyberLogger.d(TAG, "LOAD VIDEO");
                        // Each call creates a new requester, and its result overwrites
                        // video_intent through requestVideoCallback. Lua learns the outcome only
                        // from the FyberEvent that follows.
                        RewardedVideoRequester.create(requestVideoCallback).request(activity);
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    /**
     * Forwards banner events to Lua as FyberEvent.
     */
    private class MyBannerAdListener implements BannerAdListener {
        // Called when the banner has been successfully loaded
        @Override
        public void onAdLoaded(BannerAd bannerAd) {
            // Sends "loaded" first, then applies the visibility Lua last asked for to the new
            // view.
            FyberLogger.d(TAG, "Called when the banner has been successfully loaded");
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "banner");
            event.put("status", "loaded");
            BL_Events.sendRuntimeEvent("FyberEvent", event);
            if (bannerAdView != null) {
                // Hiding first and then showing only when banner_visibility is true means a
                // hide_banner called while the ad was loading keeps the loaded banner hidden.
                bannerAdView.setVisibility(View.GONE);
                if (banner_visibility) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        // Called when the banner triggered an error
        public void onAdError(BannerAd bannerAd, String error) {
            FyberLogger.d(TAG, "Called when the banner triggered an error");
            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "banner");
            event.put("status", "noads");
            // The SDK's error text is passed to Lua as info.
            event.put("info", error);
            BL_Events.sendRuntimeEvent("FyberEvent", event);
            if (bannerAdView != null) {
                // Destroying and dropping the view makes the next load_banner build a new banner
                // instead of just showing this failed one.
                bannerAdView.destroy();
                bannerAdView = null;
            }
        }

        @Override
        // Called when the banner was clicked
        public void onAdClicked(BannerAd bannerAd) {
            FyberLogger.d(TAG, "Called when the banner was clicked");

            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "banner");
            event.put("status", "clicked");
            BL_Events.sendRuntimeEvent("FyberEvent", event);

        }

        @Override
        // Called when the banner interaction causes an external application to be open
        public void onAdLeftApplication(BannerAd bannerAd) {
            FyberLogger.d(TAG, "Called when the banner interaction causes an external application to be open");

            Map<String, String> event = new HashMap<>();
            event.put("provider", "fyber");
            event.put("type", "banner");
            event.put("status", "left_app");
            BL_Events.sendRuntimeEvent("FyberEvent", event);

        }
    }

    // Does nothing when no banner exists, and banner_visibility then stays as it was. For example,
    // show_banner before load_banner has no effect. Callers post it through runOnUiThread because
    // it changes a view.
    private void show_hide_banner(Boolean visible) {
        if (bannerAdView != null) {
            FyberLogger.d(TAG, "show_hide_banner " + visible.toString());
            if (!visible) {
                banner_visibility = false;
                bannerAdView.setVisibility(View.GONE);
            } else {
                banner_visibility = true;
                bannerAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    // [Lua] fyber.destroy_banner()
    private class destroy_banner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "destroy_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("destroy_banner");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // destroy runs only when a banner exists, so repeated calls are harmless.
                        // Clearing the field lets load_banner create a new one.
                        if (bannerAdView != null) {
                            bannerAdView.destroy();
                            bannerAdView = null;
                            banner_visibility = false;
                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.hide_banner()
    private class hide_banner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hide_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("hide_banner");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs later on the UI thread. The true pushed below does not mean a
                        // banner was there to hide.
                        show_hide_banner(false);
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.show_banner()
    private class show_banner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_banner");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // If the banner is still loading, this sets banner_visibility, and
                        // onAdLoaded then shows the banner when it arrives.
                        show_hide_banner(true);
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.load_banner(position)
    private class load_banner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_banner");
            // A missing argument defaults to "top", and any value other than "bottom" also places
            // the banner at the top. For example, "center" gives the top.
            final String banner_position = L.checkString(1, "top");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // There is at most one banner at a time. When one exists, the call ignores
                        // the new position and only makes the existing banner visible.
                        if (bannerAdView == null) {
                            FyberLogger.d(TAG, "create new banner");
                            // Set to true before loading so that onAdLoaded shows the banner
                            // unless hide_banner runs in between.
                            banner_visibility = true;
                            bannerAdView = new BannerAdView(activity)
                                    .withListener(new MyBannerAdListener());
                            FrameLayout.LayoutParams adsParams;
                            // The banner is added to Corona's overlay FrameLayout, centred
                            // horizontally and pinned to the chosen edge, with its size wrapping
                            // its content.
                            FrameLayout layout = activity.getOverlayView();
                            if (banner_position.equals("bottom")) {
                                adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            } else {
                                adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            }
                            layout.addView(bannerAdView, adsParams);
                            // The load is asynchronous, and its result comes back through
                            // MyBannerAdListener.
                            bannerAdView.load();
                        } else {
                            show_hide_banner(true);
                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // Lua registry reference, initially REFNIL, that onExiting releases and resets.
    private int fListener = CoronaLua.REFNIL;

    // Result handler for the interstitial activity started by show_interstitial. Like
    // CoronaVideoHandler, it is registered once per show.
    private static class CoronaInterstitialHandler implements CoronaActivity.OnActivityResultHandler {
        public CoronaInterstitialHandler() {
        }

        @Override
        public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
            FyberLogger.d(TAG, "on CoronaInterstitialHandler");

            // Unregisters itself and clears the intent before looking at the result, so the next
            // show_interstitial always requests a new ad.
            activity.unregisterActivityResultHandler(this);
            interstitial_intent = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == interstitial_request_code) {
                    Map<String, String> event = new HashMap<>();
                    event.put("provider", "fyber");
                    event.put("type", "interstitial");
                    // The AD_STATUS extra is read as an InterstitialAdCloseReason. ReasonError
                    // reports "show_interstitial_error" with the ERROR_MESSAGE extra as info,
                    // ReasonUserClickedOnAd reports "show_interstitial_clicked", and every other
                    // reason reports "show_interstitial_closed" with the reason's name as info.
                    InterstitialAdCloseReason adStatus = (InterstitialAdCloseReason)data.getSerializableExtra("AD_STATUS");
                    FyberLogger.d(TAG, "Interstitial closed with status - " + adStatus);
                    if (adStatus.equals(InterstitialAdCloseReason.ReasonError)) {
                        String errorString = data.getStringExtra("ERROR_MESSAGE");
                        FyberLogger.d(TAG, "Interstitial closed and error - " + errorString);

                        event.put("status", "show_interstitial_error");
                        event.put("info", errorString);
                        BL_Events.sendRuntimeEvent("FyberEvent", event);
                    }
                    else if (adStatus.equals(InterstitialAdCloseReason.ReasonUserClickedOnAd)) {
                        event.put("status", "show_interstitial_clicked");
                        event.put("info", adStatus.toString());
                        BL_Events.sendRuntimeEvent("FyberEvent", event);
                    }
                    else {
                        event.put("status", "show_interstitial_closed");
                        event.put("info", adStatus.toString());
                        BL_Events.sendRuntimeEvent("FyberEvent", event);
                    }
                }
            }
        }
    }


    // [Lua] fyber.show_interstitial()
    private class show_interstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_interstitial");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(interstitial_intent!=null) {
                            FyberLogger.d(TAG, "SHOW INTERSTITIAL");
                            // A new handler is created for each show and kept in a static field,
                            // so requestInterstitialCallback.onRequestError can unregister it.
                            corona_interstitial_handler = new CoronaInterstitialHandler();
                            interstitial_request_code = activity.registerActivityResultHandler(corona_interstitial_handler);
                            activity.startActivityForResult(interstitial_intent, interstitial_request_code);
                        }
                        else {
                            FyberLogger.d(TAG, "LOAD INTERSTITIAL from show_interstitial");

                            // Before requesting again, any handler from an earlier show is
                            // unregistered so a stale handler cannot consume a later result.
                            if(corona_interstitial_handler!=null) {
                                activity.unregisterActivityResultHandler(corona_interstitial_handler);
                                corona_interstitial_handler = null;
                            }
                            // The outcome arrives through requestInterstitialCallback. The
                            // "interstitialClose" event below is sent right after the request
                            // starts, whatever that outcome turns out to be.
                            InterstitialRequester.create(requestInterstitialCallback).request(activity);

                            Map<String, String> event = new HashMap<>();
                            event.put("info", "interstitialClose");
                            BL_Events.sendRuntimeEvent("interstitialClose", event);

                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.load_interstitial()
    private class load_interstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_interstitial");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Each call starts a new request, and its result replaces
                        // interstitial_intent through requestInterstitialCallback.
                        InterstitialRequester.create(requestInterstitialCallback).request(activity);
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    // [Lua] fyber.init(application_id, security_token)
    private class init implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("init");
            // Missing or nil arguments become empty strings.
            final String application_id = L.checkString(1,"");
            final String security_token = L.checkString(2,"");
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // An IllegalArgumentException from the SDK setup is only logged, and
                        // fyber_initialized stays false. Lua has already received true, because
                        // the value is pushed before this task runs.
                        try {
                            Fyber.Settings fyberSettings = Fyber
                                    .with(application_id, activity)
                                    .withSecurityToken(security_token)
                                    .start();

                            // Turns off the SDK's own user notifications for video completion and
                            // reward.
                            fyberSettings.notifyUserOnCompletion(false);
                            fyberSettings.notifyUserOnReward(false);
                            fyber_initialized = true;

                        } catch (IllegalArgumentException e) {
                            FyberLogger.d(TAG, e.getLocalizedMessage());
                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }
    }


}
