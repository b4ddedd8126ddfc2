// Stand-in for the Fyber SDK's ad activity. It shows nothing: started for an ad, it ends at once
// with RESULT_OK as if the user watched it to the end and closed it.
package com.fyber.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;

public class AdActivity extends Activity {
    public static final String FORMAT = "format";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (getIntent().getSerializableExtra(FORMAT) == AdFormat.INTERSTITIAL) {
            result.putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClosedAd);
        } else {
            result.putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
