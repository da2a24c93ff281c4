package app.listeners;

import ads.component.ri2;

import com.google.android.play.core.review.ReviewInfo;
import com.gartetro.notes.activities.ActivityTimetable;

import app.review.ReviewFlowCompleteListener;

/**
 * Reacts to the review request result. On failure nothing is launched and no error is shown.
 */
public final class ReviewFlowListener implements k7.a_2 {

    public final ActivityTimetable timetable;

    public ReviewFlowListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public final void e(ri2 task) {
        // Launch the review flow only once the review request succeeded
        if (task.c()) {
            ReviewInfo info = (ReviewInfo) task.b();
            timetable.reviewManager.a(timetable, info).a(new ReviewFlowCompleteListener(timetable));
        }
    }
}
