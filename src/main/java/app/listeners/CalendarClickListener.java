package app.listeners;

import android.view.View;

import com.gartetro.notes.activities.ActivityCalendar;

/**
 * The toolbar's Up arrow: leaves the screen the way Back does, through AdManager's exit.
 */
public final class CalendarClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;

    public CalendarClickListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        calendar.adManager.handleExit();
    }
}
