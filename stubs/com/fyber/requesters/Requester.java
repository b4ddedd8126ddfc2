// Part of the Fyber SDK stand-in: a request answers with an intent for the ad activity once the
// SDK is started, else with a request error.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat format;

    Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    public void request(final Context context) {
        Fyber.post(new Runnable() {
            public void run() {
                if (Fyber.isStarted()) {
                    callback.onAdAvailable(new Intent(context, AdActivity.class).putExtra(AdActivity.FORMAT, format));
                } else {
                    callback.onRequestError(RequestError.SDK_NOT_STARTED);
                }
            }
        });
    }
}
