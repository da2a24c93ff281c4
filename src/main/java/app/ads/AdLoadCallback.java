package app.ads;

import android.util.Log;

import q3.i_2;

import r3.c_2;
import r3.d_2;

/**
 * Keeps owner.loadedAd in step with the last load: cleared to null on failure, set to the ad on
 * success.
 */
public final class AdLoadCallback extends d_2 {
    public final ExportManager owner;

    public AdLoadCallback(ExportManager exportManager) {
        this.owner = exportManager;
    }

    @Override
    public final void k(i_2 loadAdError) {
        Log.d("AD_TAG", loadAdError.toString());
        this.owner.loadedAd = null;
    }

    @Override
    public final void m(Object obj) {
        // The loaded object is cast to c_2; any other type throws.
        c_2 ad = (c_2) obj;
        this.owner.loadedAd = ad;
        Log.i("AD_TAG", "onAdLoaded");
    }
}
