package app.listeners;

import android.view.View;

import com.gartetro.notes.activities.ActivityTimetable;

/**
 * The toolbar's back arrow: the same exit as the back key, through the ad manager.
 */
public final class TimetableClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;

    public TimetableClickListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public void onClick(View view) {
        timetable.adManager.handleExit();
    }
}
