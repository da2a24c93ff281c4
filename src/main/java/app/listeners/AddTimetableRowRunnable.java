/*
 * Adds a row layout to the timetable grid when run. Running it twice with the same layout throws,
 * since it then already has a parent.
 */
package app.listeners;

import android.widget.LinearLayout;

import com.gartetro.notes.activities.ActivityTimetable;

public final class AddTimetableRowRunnable implements Runnable {
    public final ActivityTimetable timetable;
    public final LinearLayout layout;

    public AddTimetableRowRunnable(ActivityTimetable activity, LinearLayout linearLayout) {
        this.timetable = activity;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        this.timetable.gridLayout.addView(this.layout);
    }
}
