/*
 * Factory that assembles a SignalCollector from the shared event logger and the values of eight
 * injected providers. Each get() reads every provider afresh and returns a new collector, so two
 * calls give two distinct collectors.
 */
package ads.component;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

import core.Defaults;

public final class WorkerProvider implements ValueFactory {
    /**
     * These are stored as given; routeProvider is later cast to RouteHolder itself instead of
     * being asked for a value.
     */
    public final ValueProvider serviceProvider, stringProvider, holderProvider,
            contextProvider, routeProvider, clientProvider;
    /**
     * In get(), the first of these is cast to TimerFactory and the second to MetadataProvider.
     */
    public final ValueProvider firstListProvider, secondListProvider;

    public WorkerProvider(ValueProvider serviceProvider, ValueProvider stringProvider, ValueProvider holderProvider,
                          ValueProvider contextProvider, ValueProvider routeProvider, ValueProvider clientProvider,
                          ValueProvider firstListProvider, ValueProvider secondListProvider) {
        this.serviceProvider = serviceProvider;
        this.stringProvider = stringProvider;
        this.holderProvider = holderProvider;
        this.contextProvider = contextProvider;
        this.routeProvider = routeProvider;
        this.clientProvider = clientProvider;
        this.firstListProvider = firstListProvider;
        this.secondListProvider = secondListProvider;
    }

    /**
     * Reads EventLoggers.shared and passes it to Defaults.requireNonNull before any provider is
     * called; each cast throws ClassCastException if a provider returns another type.
     */
    @Override
    public final Object get() {
        EventLogger logger = EventLoggers.shared;
        Defaults.requireNonNull(logger);
        ScheduledExecutorService service = (ScheduledExecutorService) serviceProvider.get();
        String prefs = (String) stringProvider.get();
        SignalListener listener = (SignalListener) holderProvider.get();
        Context context = (Context) contextProvider.get();
        // routeProvider must itself be a RouteHolder, because the provider object is cast rather
        // than its get() result; the current route is read once per call.
        RouteHolder routeHolder = (RouteHolder) routeProvider;
        Route route = routeHolder.current();
        SignalUpdater updater = (SignalUpdater) clientProvider.get();
        TimerFactory timerFactory = (TimerFactory) firstListProvider.get();
        MetadataProvider metadataProvider = (MetadataProvider) secondListProvider.get();

        return new SignalCollector(logger, service, prefs, listener, context, route, updater, timerFactory, metadataProvider);
    }
}
