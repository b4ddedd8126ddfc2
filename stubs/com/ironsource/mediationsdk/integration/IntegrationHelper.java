// Stand-in for the ironSource SDK's integration check: prints what it checked.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        System.out.println("IntegrationHelper: activity " + activity.getClass().getName()
                + (activity.isFinishing() ? " is finishing" : " is running") + ", SDK stand-in - VERIFIED");
    }
}
