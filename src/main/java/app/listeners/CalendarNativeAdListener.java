/*
 * Fills the main screen's native ad template once an ad loads. A style is built from the two
 * supplied colours and applied to the template found by id. The ad is then attached and shown with
 * the app's background colour and no elevation.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.MainActivity;

public final class CalendarNativeAdListener
        implements NativeAd.OnNativeAdLoadedListener {
    public final MainActivity activity;
    public final ColorDrawable backgroundColor;
    public final ColorDrawable strokeColor;

    public CalendarNativeAdListener(MainActivity mainActivity, ColorDrawable colorDrawable, ColorDrawable colorDrawable2) {
        this.activity = mainActivity;
        this.backgroundColor = colorDrawable;
        this.strokeColor = colorDrawable2;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        NativeTemplateStyle.Builder style = new NativeTemplateStyle.Builder();
        style.withMainBackgroundColor(this.backgroundColor);
        style.withCallToActionBackgroundColor(this.strokeColor);
        // Looked up in the whole activity layout when the ad arrives, so the template must already
        // be inflated by then.
        TemplateView templateView = (TemplateView)this.activity.findViewById(R.id.native_template);
        templateView.setStyles(style.build());
        templateView.setNativeAd(nativeAd);
        // 0 is View.VISIBLE.
        templateView.setVisibility(0);
        templateView.setBackgroundColor(this.activity.getResources().getColor(R.color.background));
        templateView.setElevation(0.0f);
    }
}
