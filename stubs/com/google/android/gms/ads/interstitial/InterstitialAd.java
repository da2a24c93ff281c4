// Stand-in for Google Mobile Ads (no ad service here): an interstitial loads while the device has
// a network; shown, it is dismissed at once, so the code after it runs.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    /**
     * The adUnitId is ignored and being offline is the only failure here, unlike Google's load,
     * which can also fail for no fill.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MAIN.post(() -> {
            LoadAdError error = AdStandIn.loadError(context);
            if (error == null) loadCallback.onAdLoaded(new InterstitialAd());
            else loadCallback.onAdFailedToLoad(error);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is drawn and the activity goes unused here; Google's ad covers the activity until
     * the user closes it.
     */
    public void show(Activity activity) {
        MAIN.post(() -> {
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
