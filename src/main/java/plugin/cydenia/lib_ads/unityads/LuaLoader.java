/*
 * Bridges Lua scripts in a Corona app to the Unity Ads SDK, through either the UnityAds API or the
 * UnityMonetization API, chosen by use_unityads_api. Lua should call set_api_mode before init,
 * because init sets api_initialized and later mode changes are then ignored. The load functions do
 * not fetch content; they record each placement's ad type in placements, check readiness and
 * report "loaded" or "noads". The show functions check readiness again and call the chosen API.
 * SDK callbacks are turned into "UnityAdsEvent" runtime events through BL_Events, each carrying
 * provider, type and status keys.
 */
package plugin.cydenia.lib_ads.unityads;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

/**
 * Prefix for every line print_debug writes to standard output.
 */
private static final String TAG = "plugin.unityads 1.04";

private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.unityads 1.04";

/**
 * Gates all print_debug output; SetDebugMode sets it from its first Lua argument.
 */
private boolean debug_mode = false;

/**
 * False (the default) means the UnityMonetization path. The value decides which SDK init,
 * is_placement_ready and both show functions use, so it must not change once init has run.
 */
private boolean use_unityads_api = false;
/**
 * Set by init as soon as an activity exists, even if the SDK call inside the try then throws. From
 * then on set_api_mode leaves use_unityads_api alone.
 */
private boolean api_initialized = false;

// Placement id -> ad type ("interstitial" or "rewardedVideo"), used by the UnityAds API listener
private HashMap<String, String> placements = new HashMap<String, String>();

/**
 * Lua registry reference, released when the runtime exits.
 */
private int fListener;

/** Creates a new Lua interface to this plugin. */
@SuppressWarnings("unused")
public LuaLoader() {
    // Holds no Lua reference at first; onExiting releases whatever it holds and resets it to
    // REFNIL.
    fListener = CoronaLua.REFNIL;
    // Registers for Corona lifecycle callbacks, so onExiting runs when the runtime shuts down.
    CoronaEnvironment.addRuntimeListener(this);
}

/**
 * Global listener handed to UnityAds.initialize on the UnityAds path; it sees callbacks for every
 * placement, not one show call.
 */
private class unityAdsListener implements IUnityAdsListener {

    public unityAdsListener() { }

    @Override
    public void onUnityAdsReady(String placementId) {
        print_debug("unityAdsListener onUnityAdsReady: " + placementId);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        print_debug("unityAdsListener onUnityAdsError: " + message + ": " + unityAdsError.toString());
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        print_debug("unityAdsListener onUnityAdsStart: " + placementId);

        // Events are sent only in UnityAds mode, and only for placements that load_video or
        // load_skippable_video have recorded. Other placements are logged and dropped.
        if (use_unityads_api) {
            String placement_type = placements.get(placementId);
            if (placement_type == null) {
                print_debug("unknown type for placement: " + placementId);
                return;
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", placement_type);
            map.put("api", "UnityAds");

            // Maps the recorded type to a status: rewardedVideo becomes show_video_started and
            // interstitial becomes displayed. Any other type would send an event with no status
            // key.
            if (placement_type.equals("rewardedVideo")) {
                map.put("status", "show_video_started");
            }
            else if (placement_type.equals("interstitial")) {
                map.put("status", "displayed");
            }

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        print_debug("unityAdsListener onUnityAdsFinish: " + placementId + " state: " + finishState);

        if (use_unityads_api) {
            String placement_type = placements.get(placementId);
            if (placement_type == null) {
                print_debug("unknown type for placement: " + placementId);
                return;
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", placement_type);
            // The SDK's finish state goes out by enum name, so Lua can tell a skip from an error
            // even when the status is the same.
            map.put("state", finishState.toString());
            map.put("api", "UnityAds");

            // Only COMPLETED counts as a finished rewarded video. SKIPPED or ERROR report
            // show_video_aborted, so Lua should grant a reward only on show_video_finished.
            if (placement_type.equals("rewardedVideo")) {
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    map.put("status", "show_video_finished");
                } else {
                    map.put("status", "show_video_aborted");
                }
            }
            else if (placement_type.equals("interstitial")) {
                // Interstitials report finished whatever the finish state; the state key still
                // carries it.
                map.put("status", "finished");
            }

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
        }
    }

}

/**
 * Listener given to UnityMonetization.initialize; it only logs. Start and finish events on this
 * path come from the per-show listeners instead.
 */
private class unityMonetizationListener implements IUnityMonetizationListener {

    public unityMonetizationListener() { }

    @Override
    public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        print_debug("unityMonetizationListener onPlacementContentReady: " + placementId);
    }

    @Override
    public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
        print_debug("unityMonetizationListener onPlacementContentStateChange: " + placementId + " from " + previousState + " to " + newState);
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {
        print_debug("unityMonetizationListener onUnityServicesError: " + message + ": " + unityServicesError.toString());
    }

}

/**
 * Lua function taking a placement id (default ""). It returns true once a show has been requested,
 * and false when there is no activity or the placement is not ready.
 */
private class show_skippable_video implements NamedJavaFunction {

    @Override
    public String getName() {
        return "show_skippable_video";
    }

    @Override
    public int invoke(LuaState L) {
        String placement_id = L.checkString(1, "");
        print_debug("show_skippable_video for placement_id: " + placement_id);

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            print_debug("No activity");
            L.pushBoolean(false);
            return 1;
        }

        if (is_placement_ready(placement_id)) {

            // On the UnityAds path, events come from the unityAdsListener registered at init and
            // depend on the placement's recorded type. The UnityMonetization path attaches a fresh
            // interstitialAdsListener to this one show.
            if (use_unityads_api) {
                print_debug("show using UnityAds API");
                UnityAds.show(coronaActivity, placement_id);
            }
            else {
                print_debug("show using UnityMonetization API");

                final PlacementContent placementContent = UnityMonetization.getPlacementContent(placement_id);

                // Readiness already required SHOW_AD content, so this test guards the cast below.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(coronaActivity, new interstitialAdsListener());
                }

            }
            L.pushBoolean(true);
        }
        else {
            print_debug("skippable_video not ready");
            L.pushBoolean(false);
        }

        return 1;
    }
}

/**
 * Same check as is_video_loaded; both return is_placement_ready for argument 1 as a Lua boolean.
 */
private class is_skippable_video_loaded implements NamedJavaFunction {

    @Override
    public String getName() {
        return "is_skippable_video_loaded";
    }

    @Override
    public int invoke(LuaState L) {
        print_debug("is_skippable_video_loaded");

        String placement_id = L.checkString(1, "");
        boolean is_loaded = is_placement_ready(placement_id);

        print_debug("is_skippable_video_loaded: " + is_loaded);
        L.pushBoolean(is_loaded);
        return 1;
    }
}


/**
 * Per-show listener for interstitials on the UnityMonetization path. It always reports type
 * interstitial and api UnityMonetization.
 */
private class interstitialAdsListener implements IShowAdListener {

    public interstitialAdsListener() { }

    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
        print_debug("interstitialAdsListener onAdFinished: " + placementId + " with state: " + finishState.toString());

        Map<String, String> map = new HashMap<String, String>();
        map.put("provider", "unityads");
        map.put("type", "interstitial");
        // The status is finished for every finish state; state carries the actual outcome.
        map.put("status", "finished");
        map.put("api", "UnityMonetization");
        map.put("state", finishState.toString());

        BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
    }

    @Override
    public void onAdStarted(String placementId) {
        print_debug("interstitialAdsListener onAdStarted: " + placementId);

        Map<String, String> map = new HashMap<String, String>();
        map.put("provider", "unityads");
        map.put("type", "interstitial");
        map.put("status", "displayed");
        map.put("api", "UnityMonetization");

        BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
    }
}

/**
 * Lua function that records the placement as an interstitial, then reports readiness both as an
 * event and as the return value.
 */
private class load_skippable_video implements NamedJavaFunction {

    @Override
    public String getName() {
        return "load_skippable_video";
    }

    @Override
    public int invoke(LuaState L) {
        String placement_id = L.checkString(1, "");

        print_debug("load_skippable_video for placement_id: " + placement_id);

        // The first recorded type wins. For example, load_video("p") followed by
        // load_skippable_video("p") leaves "p" mapped to rewardedVideo, so UnityAds-path events
        // for "p" report rewardedVideo.
        if (!placements.containsKey(placement_id)) {
            placements.put(placement_id, "interstitial");
        }

        // The type is recorded before this check, so it is kept even when the call returns false
        // here.
        if (CoronaEnvironment.getCoronaActivity() == null) {
            print_debug("No activity");
            L.pushBoolean(false);
            return 1;
        }

        if (is_placement_ready(placement_id)) {
            print_debug("already loaded");
            // These load events carry no api key, unlike the events from the listeners.
            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", "interstitial");
            map.put("status", "loaded");

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
            L.pushBoolean(true);
        } else {
            print_debug("no ads");

            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", "interstitial");
            map.put("status", "noads");

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
            L.pushBoolean(false);
        }

        return 1;
    }
}

/**
 * Per-show listener for rewarded videos on the UnityMonetization path, created anew by each
 * show_video call.
 */
private class rewardedAdsListener implements IShowAdListener {

    public rewardedAdsListener() { }

    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
        print_debug("rewardedAdsListener onAdFinished: " + placementId + " with state: " + finishState.toString());

        Map<String, String> map = new HashMap<String, String>();
        map.put("provider", "unityads");
        map.put("type", "rewardedVideo");
        map.put("state", finishState.toString());
        map.put("api", "UnityMonetization");

        // Same rule as the UnityAds path: only COMPLETED is show_video_finished and every other
        // state is show_video_aborted.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            map.put("status", "show_video_finished");
        } else {
            map.put("status", "show_video_aborted");
        }

        BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
    }

    @Override
    public void onAdStarted(String placementId) {
        print_debug("rewardedAdsListener onAdStarted: " + placementId);

        Map<String, String> map = new HashMap<String, String>();
        map.put("provider", "unityads");
        map.put("type", "rewardedVideo");
        map.put("status", "show_video_started");
        map.put("api", "UnityMonetization");

        BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
    }
}


/**
 * Mirrors show_skippable_video, but on the UnityMonetization path it attaches a
 * rewardedAdsListener, so events report rewardedVideo statuses.
 */
private class show_video implements NamedJavaFunction {

    @Override
    public String getName() {
        return "show_video";
    }

    @Override
    public int invoke(LuaState L) {
        String placement_id = L.checkString(1, "");
        print_debug("show_video for placement_id: " + placement_id);

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            print_debug("No activity");
            L.pushBoolean(false);
            return 1;
        }

        if (is_placement_ready(placement_id)) {

            if (use_unityads_api) {
                print_debug("show using UnityAds API");
                UnityAds.show(coronaActivity, placement_id);
            }
            else {
                print_debug("show using UnityMonetization API");

                final PlacementContent placementContent = UnityMonetization.getPlacementContent(placement_id);

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(coronaActivity, new rewardedAdsListener());
                }

            }
            L.pushBoolean(true);
        }
        else {
            print_debug("rewardedVideo not ready");
            L.pushBoolean(false);
        }

        return 1;
    }
}

/**
 * Pure readiness query; it records nothing in placements and sends no event.
 */
private class is_video_loaded implements NamedJavaFunction {

    @Override
    public String getName() {
        return "is_video_loaded";
    }

    @Override
    public int invoke(LuaState L) {
        print_debug("is_video_loaded");

        String placement_id = L.checkString(1, "");
        boolean is_loaded = is_placement_ready(placement_id);

        print_debug("is_video_loaded: " + is_loaded);
        L.pushBoolean(is_loaded);
        return 1;
    }

}

/**
 * Lua function that records the placement as rewardedVideo (unless it already has a type), then
 * sends loaded or noads and returns the matching boolean.
 */
private class load_video implements NamedJavaFunction {

    @Override
    public String getName() {
        return "load_video";
    }

    @Override
    public int invoke(LuaState L) {
        String placement_id = L.checkString(1, "");

        print_debug("load_video for placement: " + placement_id);

        if (!placements.containsKey(placement_id)) {
            placements.put(placement_id, "rewardedVideo");
        }

        if (CoronaEnvironment.getCoronaActivity() == null) {
            print_debug("No activity");
            L.pushBoolean(false);
            return 1;
        }

        if (is_placement_ready(placement_id)) {
            print_debug("rewardedVideo already loaded");
            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", "rewardedVideo");
            map.put("status", "loaded");

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
            L.pushBoolean(true);
        } else {
            print_debug("rewardedVideo no ads");

            Map<String, String> map = new HashMap<String, String>();
            map.put("provider", "unityads");
            map.put("type", "rewardedVideo");
            map.put("status", "noads");

            BL_Events.sendRuntimeEvent("UnityAdsEvent", map);
            L.pushBoolean(false);
        }

        return 1;
    }
}

/**
 * The first argument turns plugin logging on. SDK debug mode needs both arguments true:
 * SetDebugMode(true, false) logs plugin messages but leaves SDK debug off, and SetDebugMode(false,
 * true) turns off both. It returns no Lua values.
 */
private class SetDebugMode implements NamedJavaFunction {

    @Override
    public String getName() {
        return "SetDebugMode";
    }

    @Override
    public int invoke(LuaState L) {
        debug_mode = L.checkBoolean(1, false);

        boolean true_debug_mode = L.checkBoolean(2, false);

        UnityAds.setDebugMode(debug_mode && true_debug_mode);
        // Printed only if the first argument was true, since debug_mode was just set from it.
        print_debug("UnityAds debug mode: " + UnityAds.getDebugMode());

        return 0;
    }
}

/**
 * Only the exact string "unity_ads" selects the UnityAds API. Any other string, including the
 * default "unity_monetization" used when argument 1 is absent, selects UnityMonetization.
 */
private class set_api_mode implements NamedJavaFunction {

    @Override
    public String getName() {
        return "set_api_mode";
    }

    @Override
    public int invoke(LuaState L) {
        if (!api_initialized) {
            String api = L.checkString(1, "unity_monetization");
            use_unityads_api = api.equals("unity_ads");
        }
        else {
            print_debug("Can't change API mode - already initialized!");
        }

        // Logs the mode now in force, which after init may differ from the mode just requested.
        print_debug("Using API mode: " + (use_unityads_api ?  "UnityAds" : "UnityMonetization"));

        return 0;
    }
}

/**
 * Writes the gdpr.consent metadata only when gdpr_request is true; otherwise no consent value is
 * committed. init calls it just before SDK initialization, so the value is in place when the SDK
 * starts.
 */
private void set_gdpr_consent (boolean gdpr_request, boolean consent) {

    CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
    if (coronaActivity == null) {
        print_debug("no activity");
        return;
    }

    print_debug("is gdpr_request: " + gdpr_request);
    if (gdpr_request) {
        print_debug("set gdpr consent to: " + consent);
        MetaData gdprMetaData = new MetaData(coronaActivity);
        gdprMetaData.set("gdpr.consent", consent);
        gdprMetaData.commit();
    }
}

/**
 * Lua arguments are game_id, testMode, gdpr_consent and gdpr_request, in that order; note that
 * consent comes before request, the reverse of set_gdpr_consent's parameters.
 */
private class init implements NamedJavaFunction {

    @Override
    public String getName() {
        return "init";
    }

    @Override
    public int invoke(LuaState L) {
        String game_id = L.checkString(1, "");
        boolean testMode = L.checkBoolean(2, false);

        boolean gdpr_consent = L.checkBoolean(3, false);
        boolean gdpr_request = L.checkBoolean(4, false);

        print_debug("init with game_id: " + game_id);

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            print_debug("No activity");
            L.pushBoolean(false);
            return 1;
        }

        try {
            print_debug("initialize Unity Ads " + UnityAds.getVersion());

            // Locks the API mode before branching, so a later set_api_mode cannot switch paths
            // once an SDK may be running.
            api_initialized = true;

            if (use_unityads_api) {
                // When the SDK is already initialized, the GDPR metadata is not written again and
                // the new game_id and testMode are ignored.
                if (!UnityAds.isInitialized()) {
                    set_gdpr_consent(gdpr_request, gdpr_consent);

                    print_debug("initialize UnityAds API");
                    UnityAds.initialize(coronaActivity, game_id, new unityAdsListener(), testMode);
                }
                else {
                    print_debug("UnityAds already initialized");
                }
            }
            else {
                // The UnityMonetization path asks SdkProperties whether the shared services layer
                // is already initialized.
                if (!SdkProperties.isInitialized()) {
                    set_gdpr_consent(gdpr_request, gdpr_consent);

                    print_debug("initialize UnityMonetization API");
                    UnityMonetization.initialize(coronaActivity, game_id, new unityMonetizationListener(), testMode);
                }
                else {
                    print_debug("UnityMonetization already initialized");
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed; Lua still receives true below.
            e.printStackTrace();
        }

        // True means an activity existed and initialization was attempted, not that the SDK
        // finished starting. Readiness shows up later through is_placement_ready.
        L.pushBoolean(true);

        return 1;
    }
}


/**
 * Writes only when debug_mode is on, so every debug line above costs just a string build when it
 * is off.
 */
private void print_debug(String msg) {
    if (debug_mode) {
        System.out.println(TAG + ": " + msg);
    }
}

/**
 * Shared readiness test behind the load, show and is-loaded functions.
 */
private boolean is_placement_ready(String placement_id) {

    boolean is_loaded = false;

    // UnityAds mode defers entirely to UnityAds.isReady.
    if (use_unityads_api) {
        is_loaded = UnityAds.isReady(placement_id);

        print_debug("UnityAds API placement ready: " + is_loaded + " " + placement_id);
    }
    else {
        // In UnityMonetization mode a placement is ready only if the SDK says so, the content is
        // non-null and its type is SHOW_AD (any case). Other content types count as not ready, so
        // the show functions never cast them.
        if (UnityMonetization.isReady(placement_id)) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent(placement_id);

            if (placementContent != null) {
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    is_loaded = true;
                }
            }
        }

        print_debug("UnityMonetization API placement ready: " + is_loaded + " " + placement_id);
    }

    return is_loaded;
}
/**
 * Lifecycle hooks only log, except onExiting.
 */
@Override
public void onStarted(CoronaRuntime runtime) {
    print_debug("onStarted");
}

@Override
public void onSuspended(CoronaRuntime runtime) {
    print_debug("onSuspended");
}

@Override
public void onResumed(CoronaRuntime runtime) {
    print_debug("onResumed");
}

@Override
public void onExiting(CoronaRuntime runtime) {
    print_debug("onExiting");

    // Releases the registry slot so it is not kept past the runtime's Lua state.
    CoronaLua.deleteRef(runtime.getLuaState(), fListener);
    fListener = CoronaLua.REFNIL;
}

@Override
public void onLoaded(CoronaRuntime runtime) {
    print_debug("onLoaded");
}

@Override
public int invoke(LuaState L) {
    // Registers the plugin's functions under the library name passed in from Lua.
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
            new init(),
            new load_skippable_video(),
            new show_skippable_video(),
            new is_skippable_video_loaded(),
            new load_video(),
            new show_video(),
            new is_video_loaded(),
            new set_api_mode(),
            new SetDebugMode()
    };
    // Argument 1 is the library name given by Lua. register creates the module table holding all
    // nine functions, and returning 1 hands that table back to the caller.
    String libName = L.toString( 1 );
    L.register(libName, luaFunctions);

    return 1;
}
}
