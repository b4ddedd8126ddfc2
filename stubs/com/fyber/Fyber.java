// Stand-in for the Fyber SDK's entry point: starting the SDK with an application id and a
// security token. The started state lasts for the process.
package com.fyber;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class Fyber {
    private static Application startedIn;
    private final String appId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    /**
     * The security token is ignored in this stub, unlike the real SDK, which keeps it for its
     * requests.
     */
    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public Settings start() {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("Fyber: the application id must not be empty");
        startedIn = ActivityThread.currentApplication();
        return new Settings();
    }

    public static boolean isStarted() {
        return startedIn != null && startedIn == ActivityThread.currentApplication();
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Settings {
        public Settings notifyUserOnCompletion(boolean notify) {
            return this;
        }

        public Settings notifyUserOnReward(boolean notify) {
            return this;
        }
    }
}
