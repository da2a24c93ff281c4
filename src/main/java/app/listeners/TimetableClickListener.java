package app.listeners;

import android.view.View;

import com.gartetro.notes.activities.ActivityTimetable;

/**
 * Any click only asks the activity's ad controller to show; the clicked view is ignored.
 */
public final class TimetableClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;

    public TimetableClickListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public void onClick(View view) {
        timetable.adController.show();
    }
}
