// Stand-in for Play In-App Update (no Play Store here): what the update check found.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // The type is ignored here, so any type is allowed once an update is available; Play
        // allows or refuses each type on its own.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
