/*
 * Shows a loaded native ad inside the timetable's colour picker panel. The ad is kept on the
 * activity's nativeAd field, and a template style is built from the two supplied colours. The
 * template view is then styled, given the ad and made visible with the app background and no
 * elevation.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

public final class TimetableNativeAdListener
        implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityTimetable timetable;
    public final ColorDrawable backgroundColor;
    public final ColorDrawable strokeColor;

    public TimetableNativeAdListener(ActivityTimetable activityTimetable, ColorDrawable colorDrawable, ColorDrawable colorDrawable2) {
        this.timetable = activityTimetable;
        this.backgroundColor = colorDrawable;
        this.strokeColor = colorDrawable2;
    }

    @Override
    public void onNativeAdLoaded(NativeAd loadedAd) {
        // Overwrites any earlier ad reference held by the activity.
        this.timetable.nativeAd = loadedAd;
        NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(this.backgroundColor)
                .withCallToActionBackgroundColor(this.strokeColor).build();
        // Searched only inside colorPickerInclude; without R.id.native_template there, this is null
        // and the next call throws.
        TemplateView templateView = this.timetable.colorPickerInclude.findViewById(R.id.native_template);
        templateView.setStyles(style);
        // Reads the field just assigned, so this is the same ad as loadedAd.
        templateView.setNativeAd(this.timetable.nativeAd);
        // 0 is View.VISIBLE.
        templateView.setVisibility(0);
        templateView.setBackgroundColor(this.timetable.getResources().getColor(R.color.background));
        templateView.setElevation(0.0f);
    }
}
