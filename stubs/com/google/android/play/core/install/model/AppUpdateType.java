// Stand-in for Play In-App Update (no Play Store here): the kinds of update flow.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    /**
     * Play also defines FLEXIBLE = 0; this stub has only IMMEDIATE.
     */
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
