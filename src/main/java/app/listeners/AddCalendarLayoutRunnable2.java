/*
 * Appends one prepared layout to the calendar activity's grid when run. Because a view can have
 * only one parent, running it twice with the same layout throws.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.gartetro.notes.activities.ActivityCalendar;

public final class AddCalendarLayoutRunnable2 implements Runnable {
    public final ActivityCalendar calendar;
    public final LinearLayout layout;

    public AddCalendarLayoutRunnable2(ActivityCalendar activity, LinearLayout linearLayout) {
        this.calendar = activity;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        this.calendar.gridLayout.addView(this.layout);
    }
}
