/*
 * Builds and wires the object graph for an ads component in one constructor. It creates a few
 * shared helpers: one CacheStore, one Registry and one ClientModule. It wraps most factories with
 * Memoizer.memoize and groups providers into ProviderSet aggregates of single bindings and set
 * contributions. The statements run in dependency order, so each provider is built only after the
 * providers it takes. A DelegateHolder closes the one cycle in the graph: several providers
 * receive it before the result holder exists, and the constructor fills it last. After
 * construction, the create and get methods pull values from the finished providers.
 */
package ads.component;

import java.util.List;

import client.HttpClientFactory;
import core.Defaults;
import factory.DependencyBinding;
import store.CacheStore;

/**
 * Keeps every wired provider in a public final field, so the graph cannot be rewired once the
 * constructor returns; callers read values through get() on these fields or through the methods
 * below.
 */
public final class AppComponent2 extends BaseComponent {
    public final AppModule appModule;
    public final SharedModule sharedModule;
    public final CacheStore cacheStore;
    public final Registry registry;
    public final ValueProvider sourceProvider;
    public final ValueProvider listProvider;
    public final ValueProvider settingsProvider;
    public final ValueProvider clockProvider;
    public final ValueProvider holderProvider;
    public final BundleFactory bundleFactory;
    public final ResponseFactory responseFactory;
    public final ValueProvider deviceProvider;
    public final ValueProvider idFactory;
    public final ValueProvider cacheProvider;
    public final ValueProvider sinkProvider;
    public final ValueProvider sessionProvider;
    public final ValueProvider bundleProvider;
    public final ValueProvider loggerSet;
    public final ValueProvider networkProvider;
    public final ValueProvider metricsProvider;
    public final ValueProvider apiProvider;
    public final ValueProvider pinProvider;
    public final ValueProvider fileProvider;
    public final ValueProvider queueProvider;
    public final ValueProvider sessionBundle;
    public final ValueProvider retryProvider;
    public final ValueProvider hookProvider;
    public final ValueProvider headerProvider;
    public final ValueProvider formatProvider;
    public final ValueProvider chainProvider;
    public final ValueProvider eventSink;
    public final ValueProvider jobProvider;
    public final ValueProvider buildProvider;
    public final ValueProvider authProvider;
    public final ValueProvider sigProvider;
    public final ValueProvider dispatcher;
    public final ValueProvider encodeProvider;
    public final ValueProvider reporter;
    public final ValueProvider idleProvider;
    public final ValueProvider deviceIdProvider;
    public final ValueProvider tracker;
    public final ValueProvider uploader;
    public final ValueProvider dedupeProvider;
    public final ValueProvider scheduler;
    public final ValueProvider batchProvider;
    public final ValueProvider attrProvider;
    public final ValueProvider resultPoster;
    public final ValueProvider eventRouter;
    public final ValueProvider timerProvider;
    public final ValueProvider executorProvider;
    public final DelegateHolder lazyHolder;
    public final ValueProvider pollerProvider;
    public final ValueProvider listenerProvider;
    public final ValueProvider cookieProvider;
    public final ValueProvider threadProvider;
    public final ValueProvider nativeProvider;

    /**
     * The five arguments are the only outside inputs; every other object the graph uses is either
     * created here or read from fields of appModule and sharedModule.
     */
    public AppComponent2(AppModule appModule, SharedModule sharedModule, Host host, HttpClientFactory httpClientFactory, Dependencies dependencies) {
        this.appModule = appModule;
        this.sharedModule = sharedModule;

        // One CacheStore and one Registry are made per component and passed by reference to many
        // factories below, so all of those factories share the same two instances.
        this.cacheStore = new CacheStore();
        this.registry = new Registry(host);

        // The memoized wrapper, not the raw factory, is what later factories receive, so every
        // consumer shares one provider object; sourceProvider must exist before listProvider and
        // encodeProvider, which both take it.
        this.sourceProvider = Memoizer.memoize(new SourceFactory(sharedModule.configProvider, registry,
                appModule.sourceConfigProvider, 3));
        this.listProvider = Memoizer.memoize(new ListFactory(cacheStore, sourceProvider, 2));

        // The pattern repeated below keeps one list of single bindings and one list of set
        // contributions, both handed to a ProviderSet; each capacity equals the number of adds
        // that follow, here 1 binding and 2 sets.
        List settingsBindings = ListUtil.withCapacity(1);
        List settingsSets = ListUtil.withCapacity(2);
        settingsSets.add(sharedModule.settingsEntries);
        settingsSets.add(sharedModule.extraSettingsEntries);
        settingsBindings.add(listProvider);
        this.settingsProvider = Memoizer.memoize(new SettingsFactory(new ProviderSet(settingsBindings, settingsSets), 3));
        // clockProvider, paired with appModule.timeProvider, feeds holderProvider, pinProvider,
        // hookProvider, headerProvider, sigProvider, deviceIdProvider and batchProvider.
        this.clockProvider = Memoizer.memoize(HttpClientFactory.defaultFactory);

        this.holderProvider = Memoizer.memoize(new HolderFactory(clockProvider, appModule.timeProvider, 2));
        // These two stay unwrapped: bundleFactory is reused by the session, network, metrics and
        // component configs, and responseFactory by the sink and the module config.
        this.bundleFactory = new BundleFactory(host);
        this.responseFactory = new ResponseFactory(host);

        this.deviceProvider = Memoizer.memoize(new DeviceFactory(appModule.contextProvider, 3));
        this.idFactory = Memoizer.memoize(CacheStore.idFactory);
        // cacheProvider needs deviceProvider and idFactory from the two lines above; sinkProvider
        // then needs cacheProvider, and sessionProvider needs sinkProvider, so these three lines
        // must keep their order.
        this.cacheProvider = Memoizer.memoize(new CacheFactory(appModule.contextProvider,
                appModule.executorSource,
                this.deviceProvider,
                this.idFactory,
                CacheStore.defaultFactory,
                appModule.cacheSource, appModule.storageProvider, 0));

        this.sinkProvider = Memoizer.memoize(new SinkFactory(appModule.queryProvider, appModule.requestProvider, registry, this.responseFactory, this.cacheProvider,
                sharedModule.environmentProvider));

        // sessionProvider is the hub of the graph: six wrappers below (logger binding, session
        // hook, session handler, session queue, session header, session bundle source) each pair
        // it with CacheStore.defaultFactory. The inline RequestFactory and ClientConfigFactory use
        // the same httpClientFactory as the ClientModule built later.
        this.sessionProvider = Memoizer.memoize(new SessionFactory(appModule.contextProvider,
                appModule.timeProvider, appModule.storageProvider, this.bundleFactory, registry,
                sharedModule.sessionOptions, this.sinkProvider, new RequestFactory(httpClientFactory, 2),
                new ClientConfigFactory(httpClientFactory, 1), appModule.optionsProvider, sharedModule.sessionExtras,
                appModule.requestFactory, sharedModule.environmentProvider,
                sharedModule.sessionConfig));

        SessionBinding loggerSessionBinding = new SessionBinding(sessionProvider, CacheStore.defaultFactory, 0);
        this.bundleProvider = Memoizer.memoize(new BundleSourceFactory(registry,
                appModule.bundleSource, 0));
        ProviderBinding bundleBinding = new ProviderBinding(this.bundleProvider, CacheStore.defaultFactory, 2);
        List loggerBindings = ListUtil.withCapacity(4);
        List loggerSets = ListUtil.withCapacity(2);
        loggerBindings.add(sharedModule.loggerEntry);
        loggerSets.add(sharedModule.loggerEntries);
        loggerSets.add(sharedModule.extraLoggerEntries);
        loggerBindings.add(holderProvider);
        loggerBindings.add(loggerSessionBinding);
        loggerBindings.add(bundleBinding);
        // The logger set combines four bindings (the shared loggerEntry, holderProvider, the
        // session binding and the bundle binding) with two shared set contributions.
        this.loggerSet = Memoizer.memoize(new LoggerSetFactory(new ProviderSet(loggerBindings, loggerSets), 2));
        this.networkProvider = Memoizer.memoize(new NetworkFactory(appModule.contextProvider, appModule.networkSource,
                appModule.statusProvider, this.bundleFactory, registry,
                appModule.queryProvider, 0));
        this.metricsProvider = Memoizer.memoize(new MetricsFactory(appModule.contextProvider,
                appModule.networkSource, this.bundleFactory, registry, appModule.queryProvider,
                appModule.locationProvider, sharedModule.metricsConfig,
                0));

        // networkProvider and metricsProvider are paired with CacheStore.defaultFactory by four
        // providers: apiProvider, retryProvider, dedupeProvider and attrProvider.
        this.apiProvider = Memoizer.memoize(new ApiFactory(this.networkProvider, CacheStore.defaultFactory, this.metricsProvider, 0));
        this.pinProvider = Memoizer.memoize(new PinFactory(this.clockProvider, appModule.timeProvider, 0));
        this.fileProvider = Memoizer.memoize(new FileFactory(appModule.fileSource, sharedModule.routeHolder, 0));

        // queueProvider is added to the session set list rather than the binding list, so it
        // contributes a set and not a single binding.
        this.queueProvider = Memoizer.memoize(new QueueFactory(this.fileProvider, CacheStore.defaultFactory, 1));

        HookFactory sessionHook = new HookFactory(sessionProvider, CacheStore.defaultFactory, 0);
        List sessionBindings = ListUtil.withCapacity(5);
        List sessionSets = ListUtil.withCapacity(3);
        sessionBindings.add(sharedModule.sessionEntry);
        sessionBindings.add(sharedModule.extraSessionEntry);
        sessionSets.add(sharedModule.sessionEntries);
        sessionSets.add(sharedModule.extraSessionEntries);
        sessionBindings.add(apiProvider);
        sessionBindings.add(pinProvider);
        sessionSets.add(queueProvider);
        sessionBindings.add(sessionHook);
        // The session bundle gathers five bindings and three set contributions; eventRouter and
        // both bundle methods read it.
        this.sessionBundle = Memoizer.memoize(new SessionBundleFactory(new ProviderSet(sessionBindings, sessionSets), 0));
        this.retryProvider = Memoizer.memoize(new RetryFactory(this.networkProvider, CacheStore.defaultFactory, this.metricsProvider, 0));
        this.hookProvider = Memoizer.memoize(new HookFactory(this.clockProvider, appModule.timeProvider, 1));
        this.headerProvider = Memoizer.memoize(new HeaderFactory(this.clockProvider, appModule.timeProvider, 1));
        this.formatProvider = Memoizer.memoize(Defaults.formatFactory);
        ProviderBinding formatBinding = new ProviderBinding(formatProvider, CacheStore.defaultFactory, 3);
        List chainBindings = ListUtil.withCapacity(2);
        List chainSets = ListUtil.withCapacity(1);
        chainSets.add(sharedModule.chainEntries);
        chainBindings.add(headerProvider);
        chainBindings.add(formatBinding);
        // chainProvider reaches the event sink through chainBinding, so it must be built before
        // the event lists below.
        this.chainProvider = Memoizer.memoize(new FileFactory(new ProviderSet(chainBindings, chainSets), registry, 1));
        ChainBinding chainBinding = new ChainBinding(chainProvider, CacheStore.defaultFactory, 0);
        SessionHandlerFactory sessionHandler = new SessionHandlerFactory(sessionProvider, CacheStore.defaultFactory, 2);
        List eventBindings = ListUtil.withCapacity(6);
        List eventSets = ListUtil.withCapacity(2);
        eventBindings.add(sharedModule.eventEntry);
        eventBindings.add(sharedModule.extraEventEntry);
        eventSets.add(sharedModule.eventEntries);
        eventSets.add(sharedModule.extraEventEntries);
        eventBindings.add(retryProvider);
        eventBindings.add(hookProvider);
        eventBindings.add(chainBinding);
        eventBindings.add(sessionHandler);
        // eventSink is read directly by both bundle methods and is also passed into eventRouter.
        this.eventSink = Memoizer.memoize(new EventSinkFactory(new ProviderSet(eventBindings, eventSets), 2));
        QueueFactory sessionQueue = new QueueFactory(sessionProvider, CacheStore.defaultFactory, 0);
        List jobBindings = ListUtil.withCapacity(1);
        List jobSets = ListUtil.withCapacity(1);
        jobSets.add(sharedModule.jobEntries);
        jobBindings.add(sessionQueue);
        this.jobProvider = Memoizer.memoize(new JobFactory(new ProviderSet(jobBindings, jobSets), 3));
        this.buildProvider = Memoizer.memoize(new BuildFactory(registry, appModule.requestProvider, 0));
        ProviderBinding buildBinding = new ProviderBinding(buildProvider, CacheStore.defaultFactory, 0);
        List authBindings = ListUtil.withCapacity(1);
        List authSets = ListUtil.withCapacity(1);
        authSets.add(sharedModule.authEntries);
        authBindings.add(buildBinding);
        this.authProvider = Memoizer.memoize(new AuthFactory(new ProviderSet(authBindings, authSets), 1));
        this.sigProvider = Memoizer.memoize(new SignatureFactory(clockProvider, appModule.timeProvider, 1));

        List dispatchBindings = ListUtil.withCapacity(1);
        List dispatchSets = ListUtil.withCapacity(1);
        dispatchSets.add(sharedModule.dispatchEntries);
        dispatchBindings.add(sigProvider);
        // dispatcher combines sigProvider with the shared dispatch entries; eventRouter and both
        // bundle methods read it.
        this.dispatcher = Memoizer.memoize(new DeviceFactory(new ProviderSet(dispatchBindings, dispatchSets), 2));
        this.encodeProvider = Memoizer.memoize(new EncodeFactory(cacheStore, sourceProvider, 0));
        HeaderFactory sessionHeader = new HeaderFactory(sessionProvider, CacheStore.defaultFactory, 0);
        List reportBindings = ListUtil.withCapacity(6);
        List reportSets = ListUtil.withCapacity(4);
        reportBindings.add(sharedModule.reportEntry);
        reportSets.add(sharedModule.reportEntries);
        reportBindings.add(sharedModule.extraReportEntry);
        reportBindings.add(sharedModule.auxReportEntry);
        reportSets.add(sharedModule.extraReportEntries);
        reportSets.add(sharedModule.auxReportEntries);
        reportSets.add(sharedModule.lateReportEntries);
        reportBindings.add(sharedModule.lateReportEntry);
        reportBindings.add(encodeProvider);
        reportBindings.add(sessionHeader);
        // reporter joins six bindings (four shared single entries, encodeProvider and the session
        // header) with four shared set contributions; componentConfig and both bundle methods read
        // it.
        this.reporter = Memoizer.memoize(new ReporterFactory(new ProviderSet(reportBindings, reportSets), 0));

        // idleProvider takes loggerSet, so the logger wiring above must come first; idleBinding
        // then pairs it with the shared cacheStore for the tracker set.
        this.idleProvider = Memoizer.memoize(new IdleFactory(loggerSet, 1));
        IdleBinding idleBinding = new IdleBinding(cacheStore, idleProvider, 0);

        this.deviceIdProvider = Memoizer.memoize(new BundleSourceFactory(clockProvider, appModule.timeProvider, 2));

        List trackerBindings = ListUtil.withCapacity(2);
        List trackerSets = ListUtil.withCapacity(1);
        trackerSets.add(sharedModule.trackerEntries);
        trackerBindings.add(idleBinding);
        trackerBindings.add(deviceIdProvider);
        this.tracker = Memoizer.memoize(new TrackerFactory(new ProviderSet(trackerBindings, trackerSets), 0));
        ClientModule clientModule = new ClientModule(httpClientFactory);
        UploadBinding uploadBinding = new UploadBinding(new ClientAdapter(clientModule), appModule.timeProvider);
        List uploadBindings = ListUtil.withCapacity(1);
        List uploadSets = ListUtil.withCapacity(1);
        uploadSets.add(sharedModule.uploadEntries);
        uploadBindings.add(uploadBinding);
        // uploadBinding gets a ClientAdapter over the same clientModule instance that the
        // executor, poller, listener, cookie, thread and native providers use later.
        this.uploader = Memoizer.memoize(new UploaderFactory(new ProviderSet(uploadBindings, uploadSets)));
        this.dedupeProvider = Memoizer.memoize(new SourceFactory(this.networkProvider, CacheStore.defaultFactory, this.metricsProvider, 2));
        List scheduleBindings = ListUtil.withCapacity(1);
        List scheduleSets = ListUtil.withCapacity(0);
        scheduleBindings.add(dedupeProvider);
        // The scheduler's set list stays empty, with capacity 0, so its ProviderSet holds only the
        // dedupe binding.
        this.scheduler = Memoizer.memoize(new EventSinkFactory(new ProviderSet(scheduleBindings, scheduleSets), 3));
        this.batchProvider = Memoizer.memoize(new ProviderBinding(this.clockProvider, appModule.timeProvider, 1));
        BundleSourceFactory sessionBundleSource = new BundleSourceFactory(sessionProvider, CacheStore.defaultFactory, 1);
        List batchBindings = ListUtil.withCapacity(2);
        List batchSets = ListUtil.withCapacity(1);
        batchSets.add(sharedModule.batchEntries);
        batchBindings.add(batchProvider);
        batchBindings.add(sessionBundleSource);
        // batchSet and attrSet are not memoized; they exist only to feed resultPoster, which also
        // receives appModule.storageProvider.
        BatchSetFactory batchSet = new BatchSetFactory(new ProviderSet(batchBindings, batchSets));
        this.attrProvider = Memoizer.memoize(new AttributeFactory(this.networkProvider, CacheStore.defaultFactory, this.metricsProvider, 1));
        List attrBindings = ListUtil.withCapacity(1);
        List attrSets = ListUtil.withCapacity(0);
        attrBindings.add(attrProvider);
        ProviderSet attrSet = new ProviderSet(attrBindings, attrSets);
        this.resultPoster = Memoizer.memoize(new ResultPosterFactory(batchSet, attrSet, CacheStore.defaultFactory, appModule.storageProvider, 1));

        HostFactory hostFactory = new HostFactory(host);
        ModuleConfig moduleConfig = new ModuleConfig(registry, hostFactory, sharedModule.moduleOptions, this.responseFactory, sharedModule.moduleExtras);
        List configBindings = ListUtil.withCapacity(1);
        List configSets = ListUtil.withCapacity(1);
        configSets.add(sharedModule.configEntries);
        configBindings.add(sharedModule.configEntry);
        ConfigSetFactory configSet = new ConfigSetFactory(new ProviderSet(configBindings, configSets));
        // componentConfig bundles the settings, reporter and job providers with moduleConfig and
        // configSet; only the result holder factory at the end consumes it.
        ComponentConfig componentConfig = new ComponentConfig(this.bundleFactory, registry, this.settingsProvider, reporter,
                sharedModule.componentOptions, moduleConfig, this.clockProvider, configSet, jobProvider);
        // These three adapters wrap the same dependencies object, as do routerBinding,
        // dependencyBinding and dependencyAdapter below.
        ContextDependency contextDependency = new ContextDependency(dependencies);
        ConfigDependency configDependency = new ConfigDependency(dependencies);
        StateDependency stateDependency = new StateDependency(dependencies);

        this.eventRouter = Memoizer.memoize(new EventRouterFactory(contextDependency,
                configDependency,
                stateDependency, eventSink,
                this.sessionBundle, dispatcher, sharedModule.configProvider, registry,
                appModule.handlerProvider, sharedModule.routeHolder));
        // routerBinding is passed to the result holder factory, so eventRouter must be built
        // before it.
        RouterBinding routerBinding = new RouterBinding(dependencies, this.eventRouter, 3);

        this.timerProvider = Memoizer.memoize(new EventSinkFactory(registry, 4));
        DependencyBinding dependencyBinding = new DependencyBinding(dependencies, 2);
        DependencyAdapter dependencyAdapter = new DependencyAdapter(dependencies, 1);
        ExecutorAdapter executorAdapter = new ExecutorAdapter(clientModule);
        this.executorProvider = Memoizer.memoize(new AuthFactory(executorAdapter, 2));
        ExecutorConfig executorConfig = new ExecutorConfig(appModule.executorSource, sharedModule.routeHolder, this.timerProvider,
                clientModule, dependencyBinding, dependencyAdapter, appModule.timeProvider, this.executorProvider);
        // lazyHolder is handed to the poller, listener, cookie, thread and native providers while
        // its delegate field is still null.
        this.lazyHolder = new DelegateHolder();
        this.pollerProvider = Memoizer.memoize(new PollerFactory(hostFactory, lazyHolder, clientModule, 1));
        this.listenerProvider = Memoizer.memoize(new ListenerFactory(hostFactory, lazyHolder, clientModule, 0));
        this.cookieProvider = Memoizer.memoize(new CookieFactory(hostFactory, lazyHolder, clientModule, appModule.statusProvider, 1));
        this.threadProvider = Memoizer.memoize(new ChainBinding(lazyHolder, clientModule, 1));
        this.nativeProvider = Memoizer.memoize(new NativeFactory(appModule.contextProvider, clientModule,
                executorConfig,
                this.lazyHolder));
        ModuleInfo moduleInfo = new ModuleInfo(appModule.contextProvider, sharedModule.routeHolder);
        // The result holder factory depends on most of the graph, both directly and through
        // executorConfig and componentConfig. Among its inputs are the five providers that hold
        // lazyHolder, and this is the cycle the holder closes. The provider is kept only in a
        // local and is afterwards reachable only through lazyHolder.
        ValueProvider resultHolderProvider = Memoizer.memoize(new ResultHolderFactory(
                componentConfig,
                appModule.timeProvider,
                clientModule,
                routerBinding,
                executorConfig,
                this.timerProvider, sharedModule.resultOptions, pollerProvider,
                this.listenerProvider,
                this.cookieProvider, this.threadProvider,
                this.nativeProvider,
                moduleInfo,
                appModule.optionsProvider, appModule.handlerProvider, appModule.contextProvider, this.executorProvider,
                this.formatProvider, appModule.analyticsProvider));
        // The null check lets the delegate be assigned only once, and a second assignment throws
        // IllegalStateException; here lazyHolder is new, so the check passes and the delegate
        // becomes resultHolderProvider.
        DelegateHolder holder = this.lazyHolder;
        if (holder.delegate != null) {
            throw new IllegalStateException();
        }
        holder.delegate = resultHolderProvider;
    }

    /**
     * Calls get() on ten providers (nine from this component plus sharedModule.trackingState) in
     * PrimaryBundle's argument order and casts each value; a provider returning another type
     * throws ClassCastException here.
     */
    public final PrimaryBundle createPrimaryBundle() {
        ValueProvider bundleProvider = this.sessionBundle;

        return new PrimaryBundle(
                (Session) bundleProvider.get(),
                (Dispatcher) this.dispatcher.get(),
                (EventSink) this.eventSink.get(),
                (LoggerSet) this.loggerSet.get(),
                (Reporter) this.reporter.get(),
                (TrackingState) this.sharedModule.trackingState.get(),
                (Tracker) this.tracker.get(),
                (Uploader) this.uploader.get(),
                (Scheduler) this.scheduler.get(),
                (ResultPoster) this.resultPoster.get());
    }

    /**
     * Reads the same ten providers in the same order as createPrimaryBundle and differs only in
     * the bundle class built, so a provider added to one list belongs in the other as well.
     */
    public final SecondaryBundle createSecondaryBundle() {
        ValueProvider bundleProvider = this.sessionBundle;

        return new SecondaryBundle(
                (Session) bundleProvider.get(),
                (Dispatcher) this.dispatcher.get(),
                (EventSink) this.eventSink.get(),
                (LoggerSet) this.loggerSet.get(),
                (Reporter) this.reporter.get(),
                (TrackingState) this.sharedModule.trackingState.get(),
                (Tracker) this.tracker.get(),
                (Uploader) this.uploader.get(),
                (Scheduler) this.scheduler.get(),
                (ResultPoster) this.resultPoster.get());
    }

    /**
     * lazyHolder's delegate was set to resultHolderProvider at the end of the constructor, so the
     * value comes from the result holder factory.
     */
    public final ResultHolder getResultHolder() {
        return ((ResultHolder) lazyHolder.get());
    }

    /**
     * settingsProvider combines listProvider with two shared settings sets, and the same provider
     * is also passed into componentConfig.
     */
    public final Settings getSettings() {
        return ((Settings) settingsProvider.get());
    }
}
