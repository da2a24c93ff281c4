/*
 * Holds one interstitial ad for the Activity given to init and decides, at exit, export, delete
 * and other moments, whether to show it before going on. init must run first because it sets the
 * context, prepares the settings store and analytics, resets the timers and starts the first load.
 * Each show path checks isPremium, and some also check the "pl_admob" platform. When an ad is
 * loaded, the follow-up action (finish or shareFile) waits for the dismissal callback. Otherwise
 * the action runs at once. openPdf and handleExit share the stored "last_ad_time" so that an
 * export ad holds back the exit ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartetro.notes.R;

import java.util.Calendar;
import java.util.List;

import com.gartetro.notes.databases.SettingsDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import model.ReviewState;

public final class AdManager {
    /**
     * Created eagerly, and every caller shares this one instance and its public fields.
     */
    public static AdManager instance = new AdManager();
    /**
     * Cast to Activity for show and finish, so the context passed to init must be an Activity or
     * those casts throw ClassCastException.
     */
    public Context context;

    public ReviewState reviewState = ReviewState.instance;

    /**
     * Null until a load succeeds, and set back to null on a failed load and after some dismissals.
     * Each show path tests it and falls back to the plain action when it is null.
     */
    public InterstitialAd interstitialAd;

    /**
     * Milliseconds since the epoch. It starts at the init time, and handleExit replaces it with
     * any stored non-zero "last_ad_time".
     */
    public long lastAdTime;

    /**
     * Once-per-init flag for showFullScreenAd. Only init clears it.
     */
    public boolean adShown = false;

    public long sessionStartTime;

    /**
     * Loading runs asynchronously and only for the "pl_admob" platform. The result reaches
     * interstitialAd later through the callbacks, so an immediate show after this call still sees
     * the previous value.
     */
    public void loadInterstitial() {
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        String platform = prefsStore.getString("Ad_Platform");

        if (platform.equals("pl_admob")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    context,
                    context.getResources().getString(R.string.interstitial_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            Log.d("AD_TAG", adError.toString());
                            // Clearing the field sends later show attempts down their no-ad
                            // fallback instead of showing a stale ad.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.i("AD_TAG", "onAdLoaded");
                        }
                    });
        }
    }

    public void init(Context context) {
        this.context = context;
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        // The settings store has to be initialised before the getString call in loadInterstitial
        // and before any method below reads from it.
        prefsStore.init(context);
        // logEvent uses this FirebaseAnalytics, so it has to be set before any ad is shown.
        AnalyticsHelper.instance.firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        this.adShown = false;
        Calendar calendar = Calendar.getInstance();
        // lastAdTime and sessionStartTime start from the same instant, so both intervals in
        // handleExit are measured from init.
        lastAdTime = calendar.getTimeInMillis();
        sessionStartTime = calendar.getTimeInMillis();
        // Storing 0 wipes any time left from an earlier session. handleExit treats 0 as absent
        // until an export ad is dismissed.
        prefsStore.editor.putLong("last_ad_time", 0);
        prefsStore.editor.commit();
        loadInterstitial();
    }

    /**
     * Leaves the activity, possibly through an ad. Example: init at t=0 and exit at t=20000 gives
     * a session of 20000, below 45000, so no review. timeSinceLastAd is 20000, above 18000, so a
     * loaded admob ad is shown.
     */
    public void handleExit() {
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        if (!prefsStore.getBoolean("isPremium")) {
            // Zero counts as absent, so lastAdTime stays at the init time until openPdf stores
            // a real time.
            if (prefsStore.preferences.getLong("last_ad_time", 0) != 0)
                lastAdTime = prefsStore.preferences.getLong("last_ad_time", 0);

            long currentTime = Calendar.getInstance().getTimeInMillis();
            long timeSinceLastAd = currentTime - lastAdTime;
            long sessionTime = currentTime - sessionStartTime;
            // Read with a default of 0. This method never writes it.
            int appVisit = prefsStore.preferences.getInt("app_visit", 0);

            // Ask for a review instead of showing an ad on early visits
            if (sessionTime >= 45000
                    && !prefsStore.getBoolean("app_review")
                    && appVisit <= 4) {
                // The review flag wins over the ad check. Execution then falls through to finish
                // with no ad shown.
                reviewState.reviewPending = true;
            } else if (
                    timeSinceLastAd > 18000 && prefsStore.getString("Ad_Platform").equals("pl_admob")) {
                // With no ad loaded, execution skips the return and the activity finishes at once.
                if (interstitialAd != null) {
                    AnalyticsHelper
                            .instance
                            .logEvent(
                                    "FullScreen_Ad_Back",
                                    "FullScreen_Ad_Back");
                    interstitialAd.show((Activity) context);
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {

                                }

                                // In this branch the activity is finished and the ad dropped only
                                // from onAdDismissedFullScreenContent. No new load is started here.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    ((Activity) context).finish();
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                    // Returning here skips the finish call below, so the activity closes only when
                    // the ad is dismissed.
                    return;
                }
            }
        }
        ((Activity) context).finish();
    }

    /**
     * Shares imageUri, first showing an ad for non-premium admob users if one is loaded. Every
     * path ends in shareFile, and with an ad the share waits for dismissal.
     */
    public void openPdf(Uri imageUri) {
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        if (!prefsStore.getBoolean("isPremium")) {
            if (prefsStore.getString("Ad_Platform").equals("pl_admob")) {
                if (interstitialAd != null) {
                    AnalyticsHelper
                            .instance
                            .logEvent(
                                    "FullScreen_Ad_Export",
                                    "FullScreen_Ad_Export");
                    interstitialAd.show((Activity) context);
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Saving the dismissal time lets handleExit skip its exit ad
                                    // for 18000 ms after this export ad.
                                    SettingsDatabase prefsStore = SettingsDatabase.instance;
                                    prefsStore
                                            .editor
                                            .putLong(
                                                    "last_ad_time",
                                                    Calendar.getInstance().getTimeInMillis());
                                    prefsStore.editor.commit();
                                    shareFile(imageUri);
                                }

                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                    // Starts a fresh load right after showing. When it succeeds, interstitialAd is
                    // replaced, which readies the next ad without waiting for dismissal.
                    loadInterstitial();
                } else {
                    shareFile(imageUri);
                }
            } else {
                shareFile(imageUri);
            }
        } else {
            shareFile(imageUri);
        }
    }

    /**
     * Shows the loaded ad at most once per init. s is used as both the event name and the
     * parameter text. adShown is set before the null check, so a call made with no ad loaded still
     * uses up that one chance.
     */
    public void showFullScreenAd(String s) {
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        if (!prefsStore.getBoolean("isPremium")) {
            if (!adShown) {
                adShown = true;
                if (interstitialAd != null) {
                    AnalyticsHelper.instance.logEvent(s, s);
                    interstitialAd.show((Activity) context);
                    interstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {

                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Unlike the exit and delete paths, dismissal here queues
                                    // another load for later callers.
                                    loadInterstitial();
                                }

                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                }
            }
        }
    }

    public void shareFile(Uri imageUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent
                    .addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            PackageManager packageManager =
                    context.getPackageManager();
//            list the packages that handle the intent
            List<ResolveInfo> resInfoList =
                    packageManager
                            .queryIntentActivities(
                                    intent, PackageManager.MATCH_DEFAULT_ONLY);
//            grant permission to each app
            for (ResolveInfo resolveInfo : resInfoList) {
                // Permission is granted to every matching package because the target the user will
                // pick in the chooser is not known in advance.
                String packageName = resolveInfo.activityInfo.packageName;
                context
                        .grantUriPermission(
                                packageName,
                                imageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The chooser title comes from the share_file_using string resource.
            context
                    .startActivity(
                            Intent
                                    .createChooser(
                                            intent,
                                            context
                                                    .getResources()
                                                    .getString(R.string.share_file_using)));
        } catch (Exception e) {
            Log.e("SHAREFILE", e.getLocalizedMessage());
        }
    }

    /**
     * Every branch ends in finish; with a loaded ad, only through onAdDismissedFullScreenContent.
     */
    public void onSheetDeleted() {
        // Unlike handleExit, this path checks neither the platform nor the time since the last ad.
        SettingsDatabase prefsStore = SettingsDatabase.instance;
        if (!prefsStore.getBoolean("isPremium")) {
            // Any loaded ad is shown here regardless of how recently another ad appeared.
            if (interstitialAd != null) {
                AnalyticsHelper
                        .instance
                        .logEvent(
                                "FullScreen_Ad_Delete",
                                "FullScreen_Ad_Delete");
                interstitialAd.show((Activity) context);
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                ((Activity) context).finish();
                                // Nothing in this method reloads, so later show paths find null
                                // until loadInterstitial runs again.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
            } else {
                ((Activity) context).finish();
            }
        } else {
            ((Activity) context).finish();
        }
    }
}
