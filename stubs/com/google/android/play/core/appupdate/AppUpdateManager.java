// Stand-in for Play In-App Update (no Play Store here): with no store, the installed version is
// the newest one known, so no update is available and no update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {

    AppUpdateManager(Context context) {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    /** Starts a flow only for an update the info allows; true when one started. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Nothing is launched even when this returns true; Play would open its update screen and
        // report to onActivityResult with requestCode.
        return info.isUpdateTypeAllowed(appUpdateType);
    }
}
