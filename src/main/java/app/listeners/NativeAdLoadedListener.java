package app.listeners;

import ads.component.tx;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

public final class NativeAdLoadedListener implements e4.b_2.c_2 {

    public final ActivityCalendar calendar;
    public final ColorDrawable backgroundDrawable;
    public final ColorDrawable secondaryDrawable;

    public NativeAdLoadedListener(ActivityCalendar calendar, ColorDrawable backgroundDrawable, ColorDrawable secondaryDrawable) {
        this.calendar = calendar;
        this.backgroundDrawable = backgroundDrawable;
        this.secondaryDrawable = secondaryDrawable;
    }

    @Override
    public void b(tx nativeAd) {
        calendar.interstitialAd = nativeAd;
        a3.a_2 styles = new a3.a_2();
        styles.b = backgroundDrawable;
        styles.a = secondaryDrawable;
        TemplateView template = (TemplateView) calendar.colorPickerView.findViewById(R.id.native_template);
        template.setStyles(styles);
        template.setNativeAd(calendar.interstitialAd);
        template.setVisibility(View.VISIBLE);
        template.setBackgroundColor(calendar.getResources().getColor(R.color.background));
        template.setElevation(0);
    }
}
