package app.listeners;

import android.util.Log;
import android.view.View;

import com.gartetro.notes.activities.ActivityTimetable;

import adlisteners.AdEventListener;
import adlisteners.AdLoadFailure;

public final class AdBannerListener extends AdEventListener {
    public final ActivityTimetable timetable;

    public AdBannerListener(ActivityTimetable activityTimetable) {
        this.timetable = activityTimetable;
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFailedToLoad(AdLoadFailure loadAdError) {
        // Each failure is logged and reported under one fixed analytics event name.
        Log.e("Ad Error", loadAdError.message);
        this.timetable.analytics.logEvent("Adaptive_Banner_Error", "Adaptive_Banner_Error");
    }

    @Override
    public void onAdLoaded() {
        // Premium is checked again when the ad loads, so a premium user never sees the container.
        // 0 is View.VISIBLE, 8 is View.GONE.
        if (!this.timetable.preferences.getBoolean("isPremium")) {
            this.timetable.binding.adContainer.setVisibility(0);
            return;
        }
        this.timetable.binding.adContainer.setVisibility(8);
    }
}
