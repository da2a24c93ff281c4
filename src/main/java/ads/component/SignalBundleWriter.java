/*
 * Writes request signals into a Bundle or JSONObject, with the behaviour chosen by the kind given
 * to the constructor together with two payload objects. Kind 0 stores one of the two strings as
 * request_id. Kind 1 stores both strings in the pii object of a JSON payload. Any other kind
 * treats first as a QualitySignalCollector and second as a precomputed Bundle, and fills the
 * target with quality, session, app and ad-unit signals. Each branch reads its feature flags at
 * call time.
 */
package ads.component;

import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import flags.FlagRegistry;
import runtime.SdkRuntime;
import util.AppInfo;
import util.JsonUtil;
import util.WarningLog;

public final class SignalBundleWriter implements SignalConsumer {
  /**
   * first and second are untyped and their meaning depends on kind; pairing them with the wrong
   * kind makes apply throw ClassCastException.
   */
  public final int kind;
  public final Object first;
  public final Object second;

  public SignalBundleWriter(Object obj, Object obj2, int i) {
    this.kind = i;
    this.first = obj;
    this.second = obj2;
  }

  @Override
  public final void apply(Object obj) {
    int i = this.kind;
    Object obj3 = this.second;
    Object obj4 = this.first;
    switch (i) {
      case 0:
        Bundle bundle = (Bundle) obj;
        Flag requestIdFlag = Flags.preferSecondRequestId;
        // With the flag true and second equal to "b", request_id becomes "b"; with the flag false
        // it takes first.
        bundle.putString("request_id", (String) (((Boolean) FlagRegistry.instance.store.get(requestIdFlag)).booleanValue() ? obj3 : obj4));
        break;
      case 1:
        JSONObject jSONObject = (JSONObject) obj;
        try {
          // A JSONException is only logged, so pii may end up holding the first key but not the
          // second.
          JSONObject pii = JsonUtil.getOrCreateObject("pii", jSONObject);
          pii.put("doritos", (String) obj4);
          pii.put("doritos_v2", (String) obj3);
        } catch (JSONException unused) {
          WarningLog.warn("Failed putting doritos string.");
        }
        break;
      default:
        QualitySignalCollector collector = (QualitySignalCollector) obj4;
        Bundle precomputed = (Bundle) obj3;
        Bundle target = (Bundle) obj;
        FlagRegistry registry = FlagRegistry.instance;
        qualitySignals:
        {
          // The precomputed flag uses second as given. Otherwise, with the lock flag on, recording
          // and snapshotting happen under the lock and the labeled block is left early; with it
          // off, both happen without the lock.
          if (!(Boolean) registry.store.get(Flags.usePrecomputedQualitySignals)) {
            if ((Boolean) registry.store.get(Flags.lockQualitySignals)) {
              synchronized (QualitySignalCollector.LOCK) {
                collector.recorder.record(collector.requestParams.signalData);
                target.putBundle("quality_signals", collector.signalStore.snapshot());
                break qualitySignals;
              }
            }
            collector.recorder.record(collector.requestParams.signalData);
            precomputed = collector.signalStore.snapshot();
          }
          target.putBundle("quality_signals", precomputed);
        }
        target.putString("seq_num", collector.sequenceNumber);
        // One privacy check both hides session_id and sets client_purpose_one to false.
        if (!collector.privacy.limitsTracking()) {
          target.putString("session_id", collector.sessionId);
        }
        target.putBoolean("client_purpose_one", !collector.privacy.limitsTracking());
        if ((Boolean) registry.store.get(Flags.includeAppId)) {
          try {
            // lets the RemoteException handler compile when the lookup declares no checked exception
            if (false) {
              throw (RemoteException) null;
            }
            AppInfo appInfo = SdkRuntime.instance.appInfo;
            target.putString("_app_id", AppInfo.getAppId(collector.context));
          } catch (RemoteException e) {
            SdkRuntime.instance.sdkState.reportError("AppStatsSignal_AppId", e);
          }
        }
        FlagRegistry laterRegistry = FlagRegistry.instance;
        if ((Boolean) laterRegistry.store.get(Flags.includeAdUnitQualitySignals) && collector.requestParams.adUnitId != null) {
          Bundle adUnitSignals = new Bundle();
          AdUnitStats stats = collector.adUnitStats;
          String adUnitId = collector.requestParams.adUnitId;
          Long downloadTime = (Long) stats.downloadTimes.get(adUnitId);
          // Missing entries fall back, so an ad unit with no stats yields dload -1 and pcc 0.
          adUnitSignals.putLong("dload", downloadTime == null ? -1L : downloadTime.longValue());
          AdUnitStats countStats = collector.adUnitStats;
          String countAdUnitId = collector.requestParams.adUnitId;
          Integer count = (Integer) countStats.pendingCounts.get(countAdUnitId);
          adUnitSignals.putInt("pcc", count == null ? 0 : count.intValue());
          target.putBundle("ad_unit_quality_signals", adUnitSignals);
        }
        if ((Boolean) laterRegistry.store.get(Flags.includeWebViewCount)) {
          SdkRuntime runtime = SdkRuntime.instance;
          // nrwv is written only while the web view count is above zero.
          if (runtime.sdkState.webViewCount.get() > 0) {
            target.putInt("nrwv", runtime.sdkState.webViewCount.get());
          }
        }
        break;
    }
  }
}
