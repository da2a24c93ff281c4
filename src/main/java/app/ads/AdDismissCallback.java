/*
 * Closing a full-screen ad clears the exporter's stored interstitial, opens the share chooser for
 * the exported file and saves the close time as "last_ad_time"; the other ad events are ignored.
 */
package app.ads;

import android.net.Uri;

import java.util.Calendar;

import com.gartetro.notes.databases.SettingsDatabase;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdDismissCallback extends FullScreenContentCallback {

    public final ExportManager exporter;
    public final Uri uri;

    public AdDismissCallback(ExportManager exporter, Uri uri) {
        this.exporter = exporter;
        this.uri = uri;
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // With the reference null, later exports skip ExportManager's ad branch and share at once.
        this.exporter.interstitialAd = null;
        this.exporter.shareFile(this.uri);
        SettingsDatabase prefs = this.exporter.prefs;
        long now = Calendar.getInstance().getTimeInMillis();
        prefs.editor.putLong("last_ad_time", now);
        prefs.editor.commit();
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }
}
