/*
 * When run, it starts an in-app review request and passes the completed task to
 * ReviewFlowListener, which is given the timetable activity.
 */
package app.listeners;

import com.gartetro.notes.activities.ActivityTimetable;

public final class LoadTimetableAdRunnable implements Runnable {
    public final ActivityTimetable timetable;

    public LoadTimetableAdRunnable(ActivityTimetable activity) {
        this.timetable = activity;
    }

    @Override
    public void run() {
        this.timetable.reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(this.timetable));
    }
}
