/*
 * Makes a bottom sheet dialog's window resize for the keyboard when the watched field gains focus.
 */
package app.listeners;

import android.view.View;
import android.view.Window;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {

    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public SoftInputFocusListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            Window window = dialog.getWindow();
            // Losing focus leaves the mode unchanged, and a dialog without a window is skipped.
            if (window != null) {
                // 16 = SOFT_INPUT_ADJUST_RESIZE
                window.setSoftInputMode(16);
            }
        }
    }
}
