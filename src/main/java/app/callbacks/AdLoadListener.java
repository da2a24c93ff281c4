/*
 * Completion callback for a ReviewInfo request on the calendar screen. A successful task's result
 * is passed, with the calendar, to the calendar's reviewManager to start the review flow.
 */
package app.callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.gartetro.notes.activities.ActivityCalendar;

/**
 * Reacts to the calendar's review request: the review flow is launched only when the request
 * succeeded; on failure nothing is shown.
 */
public final class AdLoadListener implements OnCompleteListener<ReviewInfo> {

    public final ActivityCalendar calendar;

    public AdLoadListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // getResult is only read after isSuccessful, since on a failed task it throws instead of
        // returning.
        if (task.isSuccessful()) {
            calendar.reviewManager.launchReviewFlow(calendar, task.getResult());
        }
    }
}
