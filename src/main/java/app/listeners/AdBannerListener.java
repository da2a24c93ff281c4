/*
 * Handles banner ad events on the timetable screen. A failed load is logged and counted in
 * analytics. A successful load shows the banner container unless the stored premium flag is set;
 * in that case the container is hidden.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.gartetro.notes.activities.ActivityTimetable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdBannerListener extends AdListener {
    public final ActivityTimetable timetable;

    public AdBannerListener(ActivityTimetable activityTimetable) {
        this.timetable = activityTimetable;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("Ad Error", loadAdError.getMessage());
        this.timetable.analytics.logEvent("Adaptive_Banner_Error", "Adaptive_Banner_Error");
    }

    @Override
    public void onAdLoaded() {
        // The flag is checked on each load, so turning premium on hides the banner at the next
        // load.
        if (!this.timetable.prefs.getBoolean("isPremium")) {
            this.timetable.binding.adViewContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.timetable.binding.adViewContainer.setVisibility(View.GONE);
    }
}
