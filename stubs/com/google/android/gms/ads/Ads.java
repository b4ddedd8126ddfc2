// Part of the Google Mobile Ads SDK stand-in: callbacks are posted to the main looper, never made
// inside the call that caused them.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class Ads {
    private Ads() {
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
