/*
 * Adds one view to a linear layout when run. A view that already has a parent makes addView throw.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

public final class AddViewRunnable implements Runnable {
    public final LinearLayout layout;
    public final View view;

    public AddViewRunnable(LinearLayout linearLayout, View view) {
        this.layout = linearLayout;
        this.view = view;
    }

    @Override
    public void run() {
        this.layout.addView(this.view);
    }
}
