/*
 * Holds one shared non-cancellable progress dialog; createDialog must run before show or dismiss,
 * which use the stored dialog and context, skip the call while that activity is finishing, and
 * cast the context to Activity.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.gartetro.notes.R;

public final class ProgressDialogHelper {
    public Context context;
    public Dialog dialog;
    public static ProgressDialogHelper instance = new ProgressDialogHelper();

    public final void dismiss() {
        if (!((Activity) this.context).isFinishing()) {
            this.dialog.dismiss();
        }
    }

    public final void createDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.dialog_progress);
        // Back presses and outside taps leave the dialog open, so it closes through dismiss().
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    public final void show() {
        if (!((Activity) this.context).isFinishing()) {
            this.dialog.show();
        }
    }
}
