/*
 * Receives a loaded native ad for the calendar activity and keeps it in the activity's
 * interstitialAd field. It shows the ad in the native template view inside the activity's
 * colorPickerView, styled with the two drawables given at construction.
 */
package app.listeners;


import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final ActivityCalendar calendar;
    public final ColorDrawable backgroundDrawable;
    public final ColorDrawable secondaryDrawable;

    public NativeAdLoadedListener(ActivityCalendar calendar, ColorDrawable backgroundDrawable, ColorDrawable secondaryDrawable) {
        this.calendar = calendar;
        this.backgroundDrawable = backgroundDrawable;
        this.secondaryDrawable = secondaryDrawable;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        calendar.interstitialAd = nativeAd;
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(backgroundDrawable).withCallToActionBackgroundColor(secondaryDrawable).build();
        // The template is looked up on every load, so colorPickerView must already hold the
        // native_template view when the ad arrives.
        TemplateView template = (TemplateView) calendar.colorPickerView.findViewById(R.id.native_template);
        template.setStyles(styles);
        template.setNativeAd(calendar.interstitialAd);
        template.setVisibility(View.VISIBLE);
        // The view background is set from R.color.background after the template style is applied.
        template.setBackgroundColor(calendar.getResources().getColor(R.color.background));
        template.setElevation(0);
    }
}
