/*
 * When run, asks the calendar's review manager for review info and passes the result to an
 * AdLoadListener bound to the calendar.
 */
package app.listeners;

import com.gartetro.notes.activities.ActivityCalendar;

import app.callbacks.AdLoadListener;

public final class ReviewRequestRunnable implements Runnable {

    public final ActivityCalendar calendar;

    public ReviewRequestRunnable(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void run() {
        calendar.reviewManager.requestReviewFlow().addOnCompleteListener(new AdLoadListener(calendar));
    }
}
