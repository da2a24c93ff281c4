package app.listeners;

import ads.component.LoadedNativeAd;

import android.graphics.drawable.ColorDrawable;

import com.google.android.ads.nativetemplates.TemplateView;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

import adstyle.TemplateStyle;
import nativead.NativeAdCallbacks;

public final class TimetableNativeAdListener
        implements NativeAdCallbacks.LoadedListener {
    public final ActivityTimetable timetable;
    public final ColorDrawable backgroundColor;
    public final ColorDrawable strokeColor;

    public TimetableNativeAdListener(ActivityTimetable activityTimetable, ColorDrawable colorDrawable, ColorDrawable colorDrawable2) {
        this.timetable = activityTimetable;
        this.backgroundColor = colorDrawable;
        this.strokeColor = colorDrawable2;
    }

    @Override
    public void onNativeAdLoaded(LoadedNativeAd loadedAd) {
        // Stored on the activity first; the template is then bound from this field, not from the
        // parameter.
        this.timetable.nativeAd = loadedAd;
        TemplateStyle style = new TemplateStyle();
        style.backgroundColor = this.backgroundColor;
        style.strokeColor = this.strokeColor;
        // Searched only inside colorPickerLayout; without R.id.native_template there, this is null
        // and the next call throws.
        TemplateView templateView = (TemplateView)this.timetable.colorPickerLayout.findViewById(R.id.native_template);
        templateView.setStyles(style);
        templateView.setNativeAd(this.timetable.nativeAd);
        // 0 is View.VISIBLE.
        templateView.setVisibility(0);
        // The template's own background uses R.color.background; elevation 0 removes its shadow.
        templateView.setBackgroundColor(this.timetable.getResources().getColor(R.color.background));
        templateView.setElevation(0.0f);
    }
}
