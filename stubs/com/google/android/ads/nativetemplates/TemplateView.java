// Stand-in for Google's native ad templates (a source module, not served): shows a native ad as a
// grey box labelled with its headline, on the style's background.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    /**
     * Google's template fills headline, icon and call-to-action views; this stub shows one box
     * with the headline, coloured like the call-to-action.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView box = AdStandIn.box(getContext());
        box.setText(nativeAd.getHeadline());
        if (styles != null && styles.callToActionBackgroundColor != null) box.setBackground(styles.callToActionBackgroundColor);
        if (styles != null && styles.mainBackgroundColor != null) setBackground(styles.mainBackgroundColor);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * getResources().getDisplayMetrics().density)));
    }
}
