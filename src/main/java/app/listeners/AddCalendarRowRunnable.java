/*
 * Adds a prepared row layout to the calendar grid when run. The layout must not already be
 * attached elsewhere, or addView throws.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.gartetro.notes.activities.ActivityCalendar;

public final class AddCalendarRowRunnable implements Runnable {
    public final ActivityCalendar calendar;
    public final LinearLayout layout;

    public AddCalendarRowRunnable(ActivityCalendar activity, LinearLayout linearLayout) {
        this.calendar = activity;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        this.calendar.gridLayout.addView(this.layout);
    }
}
