/*
 * Receives the in-app review request result for the timetable screen. With the returned
 * ReviewInfo, it launches the review flow on that screen and hands the flow's completion to
 * ReviewFlowCompleteListener.
 */
package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.gartetro.notes.activities.ActivityTimetable;

import app.review.ReviewFlowCompleteListener;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {

    public final ActivityTimetable timetable;

    public ReviewFlowListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // Launch the review flow only once the review request succeeded
        if (task.isSuccessful()) {
            ReviewInfo info = task.getResult();
            // No retry or other action follows a failed request.
            timetable.reviewManager.launchReviewFlow(timetable, info).addOnCompleteListener(new ReviewFlowCompleteListener(timetable));
        }
    }
}
