package app.listeners;

import android.view.View;

import com.gartetro.notes.activities.ActivityCalendar;

/**
 * Closes the options popup on click and does nothing else.
 */
public final class CalendarClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;

    public CalendarClickListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        calendar.optionsPopup.dismiss();
    }
}
