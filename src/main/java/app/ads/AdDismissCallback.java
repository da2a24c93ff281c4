package app.ads;

import android.net.Uri;

import java.util.Calendar;

import storage.PrefsStore;

public final class AdDismissCallback extends androidx.activity.result.d_2 {

    public final ExportManager exporter;
    public final Uri uri;

    public AdDismissCallback(ExportManager exporter, Uri uri) {
        this.exporter = exporter;
        this.uri = uri;
    }

    @Override
    public final void i() {
    }

    /**
     * Dropping the shown ad makes later exports share at once until a new ad is set;
     * "last_ad_time" records when this one finished.
     */
    @Override
    public final void j() {
        this.exporter.interstitialAd = null;
        this.exporter.shareFile(this.uri);
        PrefsStore prefs = this.exporter.prefs;
        long now = Calendar.getInstance().getTimeInMillis();
        prefs.editor.putLong("last_ad_time", now);
        prefs.editor.commit();
    }

    @Override
    public final void l() {
    }

    @Override
    public final void n() {
    }
}
