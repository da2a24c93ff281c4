/*
 * Holds a calendar screen and a row layout, and when run appends that layout to the screen's
 * gridLayout.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.gartetro.notes.activities.ActivityCalendar;

public final class AddCalendarLayoutRunnable implements Runnable {

    public final ActivityCalendar calendar;
    public final LinearLayout layout;

    public AddCalendarLayoutRunnable(ActivityCalendar calendar, LinearLayout layout) {
        this.calendar = calendar;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // The layout must not already have a parent, or addView throws.
        calendar.gridLayout.addView(layout);
    }
}
