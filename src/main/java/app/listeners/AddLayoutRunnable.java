/*
 * Holds a timetable screen and a row layout, and when run appends that layout to the screen's
 * gridLayout.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.gartetro.notes.activities.ActivityTimetable;

public final class AddLayoutRunnable implements Runnable {

    public final ActivityTimetable timetable;
    public final LinearLayout layout;

    public AddLayoutRunnable(ActivityTimetable timetable, LinearLayout layout) {
        this.timetable = timetable;
        this.layout = layout;
    }

    @Override
    public final void run() {
        // A layout that already has a parent makes addView throw, so each instance's layout can be
        // added only once.
        timetable.gridLayout.addView(layout);
    }
}
