package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps owner.interstitialAd in step with the last load: cleared to null on failure, set to the ad
 * on success.
 */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final ExportManager owner;

    public AdLoadCallback(ExportManager exportManager) {
        this.owner = exportManager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AD_TAG", loadAdError.toString());
        this.owner.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        this.owner.interstitialAd = ad;
        Log.i("AD_TAG", "onAdLoaded");
    }
}
