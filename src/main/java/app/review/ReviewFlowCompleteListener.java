/*
 * Completion callback for the timetable's review flow. It keeps the timetable, but its handler
 * does nothing on success or on failure.
 */
package app.review;

import com.gartetro.notes.activities.ActivityTimetable;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * End of the in-app review flow started from the timetable. The flow does not tell whether a
 * review was written, so the screen simply carries on.
 */
public final class ReviewFlowCompleteListener implements OnCompleteListener<Void> {

    public final ActivityTimetable timetable;

    public ReviewFlowCompleteListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    /**
     * A Task<Void> has no result to read, and the outcome is not checked.
     */
    @Override
    public final void onComplete(Task<Void> task) {
    }
}
