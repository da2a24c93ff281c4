// Stand-in for Google's native ad templates (a source module, not served): the colours a
// TemplateView draws with.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/**
 * Only two background colours here; Google's style also holds fonts and text colours.
 */
public class NativeTemplateStyle {
    ColorDrawable mainBackgroundColor;
    ColorDrawable callToActionBackgroundColor;

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            style.mainBackgroundColor = color;
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable color) {
            style.callToActionBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
