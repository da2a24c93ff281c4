/*
 * Produces ad signal futures. fetchSignals either returns an immediate empty result, when signal
 * filtering is on and the request's hash is absent from a comma-separated allow-list flag, or
 * submits an IndexedCallable to the listening executor. addSignalFutures turns each SignalSpec in
 * a map into a future through collectSignal. collectSignal submits a SignalCall, bounds it by a
 * flag-driven timeout on the scheduler unless a flag skips that step, and routes any failure to a
 * SignalFallback for that name.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

import config.FlagStore;
import futures.PendingResult;
import hashing.RequestHasher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class SignalCollector implements SignalSource {
	public final Context context;
	public final LoadAdHandler listener;
	public final ListeningExecutor listeningExecutor;
	public final AdRequestFactory requestFactory;
	public final ScheduledExecutorService scheduler;
	public final String adUnitId;
	public final AdSettings settings;
	public final ElapsedClock clock;
	public final BundleSupplier bundleSupplier;

	public SignalCollector(
			SharedExecutor listeningExecutor,
			ScheduledExecutorService scheduler,
			String adUnitId,
			AdRequestFactory requestFactory,
			Context context,
			AdSettings settings,
			LoadAdHandler loadAdHandler,
			BundleSupplier bundleSupplier,
			ElapsedClock clock
	) {
		this.listeningExecutor = listeningExecutor;
		this.scheduler = scheduler;

		this.adUnitId = adUnitId;
		this.requestFactory = requestFactory;
		this.context = context;
		this.settings = settings;
		this.listener = loadAdHandler;
		this.bundleSupplier = bundleSupplier;
		this.clock = clock;
	}

	@Override
	public final PendingResult fetchSignals() {
		AdSettings settings = this.settings;
		if (settings.filterSignals) {
			// The request is serialized and then hashed, and the whole hash must equal one
			// comma-split entry exactly.
			String signals = RequestHasher.hash(RequestHasher.serialize(settings.request));

			// Requests whose hash is not on the allow list get an empty signal result.
			if (!Arrays.asList(((String) FlagStore.instance.values.read(Flags.signalAllowList)).split(",")).contains(signals)) {
				return FutureUtils.immediate(new SignalResult(new Bundle(), new JSONArray().toString()));
			}
		}

		return FutureUtils.submit(new IndexedCallable(this, 4), listeningExecutor);
	}

	public final ChainedFuture collectSignal(String name, List<?> args, Bundle bundle, boolean noRefresh, boolean async) {
		ChainedFuture rv = ChainedFuture.from(FutureUtils.submit(
				new SignalCall(this, name,
						args, bundle, noRefresh, async),
				listeningExecutor));

		// The flag value is unboxed from Boolean, so the timeout is applied unless the flag reads
		// true; the duration flag is taken in milliseconds.
		if (!(Boolean) FlagStore.instance.values.read(Flags.skipSignalTimeout)) {
			rv = (ChainedFuture) FutureUtils.withTimeout(
					rv,
					(Long) FlagStore.instance.values.read(Flags.signalTimeoutMillis),
					TimeUnit.MILLISECONDS,
					scheduler);
		}
		// Catching Throwable means a timeout or a failed SignalCall both end in SignalFallback
		// built with the signal's name.
		return FutureUtils.catching(rv, Throwable.class, new SignalFallback(name, 0), listeningExecutor);
	}

	public final void addSignalFutures(ArrayList<PendingResult> signals, Map<String, SignalSpec> map) {
		for (Map.Entry<String, SignalSpec> entry : map.entrySet()) {
			SignalSpec adSignal = entry.getValue();

			String enconcess = adSignal.name;
			// Per-signal extras are looked up by the spec's name in the request's signalExtras;
			// with no extras bundle, or no entry under that name, the call receives null.
			Bundle bundle = this.settings.request.signalExtras;
			if (bundle != null) {
				bundle = bundle.getBundle(enconcess);
			} else {
				bundle = null;
			}

			// Each spec's single argument is passed as an immutable one-element list.
			signals.add(collectSignal(enconcess, Collections.singletonList(adSignal.argument), bundle, adSignal.noRefresh, adSignal.async));
		}
	}

	@Override
	public final int getVersion() {
		return 0b100000;
	}
}
