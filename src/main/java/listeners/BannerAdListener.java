/*
 * Ad callbacks for the calendar screen's banner, which reach into the calendar's public analytics,
 * prefs and binding fields. On a successful load the container's visibility is set from the
 * isPremium preference as it stands at that moment.
 */
package listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.gartetro.notes.activities.ActivityCalendar;

/**
 * The calendar's banner listener: shows the banner container once an ad loaded, unless the user
 * is premium; a failed load is logged.
 */
public final class BannerAdListener extends AdListener {

	public final ActivityCalendar calendar;

	public BannerAdListener(ActivityCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		Log.e("Ad Error", loadAdError.getMessage());
		// A failed load leaves the container's visibility unchanged; only the log line and one
		// analytics event record it.
		this.calendar.analytics.logEvent("Adaptive_Banner_Error", "Adaptive_Banner_Error");
	}

	@Override
	public void onAdLoaded() {
		if (!this.calendar.prefs.getBoolean("isPremium")) {
			this.calendar.binding.adViewContainer.setVisibility(View.VISIBLE);
			return;
		}
		this.calendar.binding.adViewContainer.setVisibility(View.GONE);
	}
}
