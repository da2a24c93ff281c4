/*
 * Appends the held view to the held linear layout when run. The view must not already belong to
 * another parent.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

public final class AddViewToLayoutRunnable implements Runnable {
    public final LinearLayout layout;
    public final View view;

    public AddViewToLayoutRunnable(LinearLayout linearLayout, View view) {
        this.layout = linearLayout;
        this.view = view;
    }

    @Override
    public void run() {
        this.layout.addView(this.view);
    }
}
