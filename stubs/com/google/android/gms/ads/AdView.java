// Stand-in for Google Mobile Ads (no ad service here): a banner that loads as a grey box labelled
// "Ad" of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Google's AdView throws IllegalStateException when the size or ad unit id is unset; this stub
     * ignores the id and wraps content when no size is set.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            LoadAdError error = AdStandIn.loadError(getContext());
            if (error == null) {
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                int height = adSize == null ? LayoutParams.WRAP_CONTENT : (int) (adSize.getHeight() * density);
                addView(AdStandIn.box(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            if (adListener == null) return;
            if (error == null) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
