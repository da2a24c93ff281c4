package app.listeners;

import android.content.IntentSender;

import com.gartetro.notes.activities.MainActivity;

/**
 * Starts the update flow when the update check allows it.
 */
public final class UpdateFlowListener implements k7.c_2 {

    public final MainActivity activity;

    public UpdateFlowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(Object result) {
        z6.a_2 updateInfo = (z6.a_2) result;
        // 2 = update available (and the update type is allowed), 3 = update already in progress
        if ((updateInfo.a == 2 && updateInfo.a(z6.c_2.c()) != null) || updateInfo.a == 3) {
            try {
                activity.updateManager.startUpdateFlow(updateInfo, activity);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
