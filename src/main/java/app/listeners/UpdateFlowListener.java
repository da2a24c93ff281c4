/*
 * When update info arrives, starts an immediate in-app update on the main activity if one is
 * available and allowed, or if an update is already in progress. It uses the activity's update
 * request code.
 */
package app.listeners;

import android.content.IntentSender;

import com.gartetro.notes.activities.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class UpdateFlowListener implements OnSuccessListener<AppUpdateInfo> {

    public final MainActivity activity;

    public UpdateFlowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(AppUpdateInfo updateInfo) {
        // 2 = update available (and the update type is allowed), 3 = update already in progress
        if ((updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                || updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // The flow's result comes back to the activity under updateRequestCode.
                activity.updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, activity.updateRequestCode);
            } catch (IntentSender.SendIntentException e) {
                // A failed intent launch is only printed; no update starts and nothing retries.
                e.printStackTrace();
            }
        }
    }
}
