/*
 * Builds an ad-session dependency graph in a fixed order. The constructor takes configuration,
 * bindings, a scope holder and a lifecycle, creates a few collaborators directly, then wraps
 * factories with Memoizer.memoize into public ValueProvider fields, feeding earlier providers into
 * later factories. Several providers are grouped through SetFactory, which takes one list of
 * single providers and one of collection-style entries. The getters and createSnapshot cast
 * provider results to the types callers expect. createSessionManager joins provider results with
 * values read from the scope holder and lifecycle into a SessionManager.
 */
package ads.component;

import android.content.Context;

import checks.NullChecks;
import events.EventBus;
import modules.RequestHelper;

import java.util.List;
import java.util.Set;

/**
 * Dependency component that builds and memoizes its providers in the constructor.
 */
public final class AppComponent extends BaseComponent {

	/**
	 * External inputs: appConfig supplies most sources and executors, and bindings supplies the
	 * context, listener collections and other injected providers. Both are read again in
	 * createSessionManager, and bindings also in createSnapshot.
	 */
	public final AppConfig appConfig;
	public final AppBindings bindings;

	/**
	 * Created here rather than injected. The requestHelper instance goes only to the bid, tracker
	 * and queue-binding factories, while RequestHelper's static executor and jsonFactory are used
	 * far more widely.
	 */
	public final RequestHelper requestHelper;
	public final ScopeHolder scopeHolder;
	public final Lifecycle lifecycle;
	public final EventBus eventBus;
	public final TimeModule timeSource;
	/**
	 * Built from the constructor's scopeHolder and passed to many factories, so all of them share
	 * this one instance.
	 */
	public final SessionStore sessionStore;
	/**
	 * Every ValueProvider field is assigned exactly once in the constructor, each from
	 * Memoizer.memoize. Field names do not always match what get() yields: the getters cast
	 * sessionSnapshot to JobQueue and writerProvider to Scheduler.
	 */
	public final ValueProvider dataProvider;
	public final ValueProvider bidProvider;
	public final ValueProvider pathProvider;
	public final ValueProvider tokenProvider;
	public final ValueProvider networkProvider;
	public final ValueProvider retryProvider;
	public final ValueProvider requestProvider;
	public final ValueProvider responseProvider;
	public final ValueProvider cacheProvider;
	public final ValueProvider signalProvider;
	public final ValueProvider clockProvider;
	public final ValueProvider timerProvider;
	public final ValueProvider storageProvider;
	public final ValueProvider jsonProvider;
	public final ValueProvider headerProvider;
	public final ValueProvider dispatcherProvider;
	public final ValueProvider adapterProvider;
	public final ValueProvider uriProvider;
	public final ValueProvider parserProvider;
	public final ValueProvider encoderProvider;
	public final ValueProvider validatorProvider;
	public final ValueProvider authProvider;
	public final ValueProvider loggerProvider;
	public final ValueProvider reporterProvider;
	public final ValueProvider consentProvider;
	public final ValueProvider deviceProvider;
	public final ValueProvider eventProvider;
	public final ValueProvider sessionProvider;
	public final ValueProvider userProvider;
	public final ValueProvider analyticsProvider;
	public final ValueProvider metricsProvider;
	public final ValueProvider sinkProvider;
	public final ValueProvider filterProvider;
	public final ValueProvider samplerProvider;
	public final ValueProvider snapshotProvider;
	public final ValueProvider poolProvider;
	public final ValueProvider observerProvider;
	public final ValueProvider listenerProvider;
	public final ValueProvider cryptoProvider;
	public final ValueProvider keyProvider;
	public final ValueProvider trackerProvider;
	public final ValueProvider dispatchProvider;
	public final ValueProvider queueProvider;
	public final ValueProvider retentionProvider;
	public final ValueProvider localeProvider;
	public final ValueProvider bufferProvider;
	public final ValueProvider stateProvider;
	public final ValueProvider hashProvider;
	public final ValueProvider compressProvider;
	public final ValueProvider flushProvider;
	public final ValueProvider schedulerProvider;
	public final ValueProvider routerProvider;
	public final ValueProvider exporterProvider;
	public final ValueProvider batchProvider;
	public final ValueProvider syncProvider;
	public final ValueProvider holderProvider;
	public final ValueProvider monitorProvider;
	public final ValueProvider writerProvider;
	public final ValueProvider readerProvider;
	public final ValueProvider indexProvider;
	public final ValueProvider mapperProvider;
	public final ValueProvider resolverProvider;
	public final ValueProvider binderProvider;
	public final ValueProvider sessionSnapshot;
	public final ValueProvider reportSource;

	public AppComponent(AppConfig appConfig, AppBindings bindings, ScopeHolder scopeHolder, Lifecycle lifecycle) {
		this.appConfig = appConfig;
		this.bindings = bindings;

		this.requestHelper = new RequestHelper();
		// This SyncModule instance is consumed only by syncTracker; requestProvider uses the
		// static SyncModule.defaultStrategy instead.
		SyncModule sy = new SyncModule();

		this.scopeHolder = scopeHolder;
		this.lifecycle = lifecycle;
		this.eventBus = new EventBus();
		this.timeSource = new TimeModule();
		this.sessionStore = new SessionStore(scopeHolder);

		// Later factory arguments read these blank final fields by simple name, so each must be
		// assigned before its first use; moving an assignment below a consumer will not compile.
		// The trailing integers differ from call to call and are handed to the factories
		// unchanged.
		dataProvider = Memoizer.memoize(new DataFactory(
			bindings.appContext, sessionStore, appConfig.timeoutSource,
			3));

		bidProvider = Memoizer.memoize(new BidFactory(
			requestHelper,
			dataProvider,
			2));

		pathProvider = Memoizer.memoize(new PathFactory(
			appConfig.pathSource,
			1));

		tokenProvider = Memoizer.memoize(new TokenFactory(
			sessionStore,
			1));

		networkProvider = Memoizer.memoize(new NetworkFactory(
			appConfig.versionSource, tokenProvider, bindings.features,
			1));

		retryProvider = Memoizer.memoize(new RetryFactory(
			appConfig.contextSource, networkProvider,
			1));

		requestProvider = Memoizer.memoize(new RequestFactory(
			networkProvider, pathProvider, SyncModule.defaultStrategy,
			0));

		// Unlike most factories here, this one takes no trailing integer. Its provider feeds
		// cacheProvider, consentProvider, localeProvider and readerProvider, each through the same
		// (responseProvider, RequestHelper.executor, tokenProvider) triple, and it is also passed
		// to the job queue factory.
		responseProvider = Memoizer.memoize(new ResponseFactory(
			pathProvider, retryProvider, appConfig.executorProvider, requestProvider, appConfig.optionsProvider));

		cacheProvider = Memoizer.memoize(new CacheFactory(
			responseProvider, RequestHelper.executor, tokenProvider,
			0));

		// A single LifecycleAdapter is shared: it is wrapped once for syncTracker and passed
		// directly to adapterProvider and deviceProvider.
		LifecycleAdapter lifecycleAdapter = new LifecycleAdapter(lifecycle);
		LifecycleWrapper lifecycleWrapper = new LifecycleWrapper(lifecycleAdapter);
		TrackerFactory syncTracker = new TrackerFactory(sy, lifecycleWrapper, 1);
		int setSize = SetFactory.defaultSize;
		// SetFactory takes two lists. bidProvider and syncTracker go into the first; the two
		// binding signal sets and cacheProvider go into the second. List.add appends, so only
		// which list an entry joins and its order within that list matter, not how the calls
		// interleave. Each presized argument equals the number of entries added afterwards, here 2
		// and 3, and the same holds for every group below.
		List signalProviders = ListUtils.presized(2);
		List signalSets = ListUtils.presized(3);
		signalSets.add(bindings.baseSignals);
		signalSets.add(bindings.extraSignals);
		signalProviders.add(bidProvider);
		signalSets.add(cacheProvider);
		signalProviders.add(syncTracker);
		signalProvider = Memoizer.memoize(new SignalFactory(
			new SetFactory(signalProviders, signalSets),
			3));

		// clockProvider, paired with appConfig.executorProvider, feeds seven factories: timer,
		// auth, logger, sink, crypto, retention and flush. It is also read directly in
		// createSessionManager.
		clockProvider = Memoizer.memoize(ClockModule.factory);

		// Factory class names do not fix a role: RetryFactory also builds retryProvider and
		// holderProvider from unrelated inputs.
		timerProvider = Memoizer.memoize(new RetryFactory(
			clockProvider, appConfig.executorProvider,
			2));

		// Both wrap the same scopeHolder. scopeAccessor goes only to the dispatcher factory, and
		// scopeSource goes to the adapter, parser and encoder factories.
		ScopeSource scopeSource = new ScopeSource(scopeHolder);
		ScopeAccessor scopeAccessor = new ScopeAccessor(scopeHolder);

		storageProvider = Memoizer.memoize(new StorageFactory(
			appConfig.contextSource,
			3));

		jsonProvider = Memoizer.memoize(RequestHelper.jsonFactory);

		headerProvider = Memoizer.memoize(new HeaderFactory(
			appConfig.contextSource, appConfig.infoSource, storageProvider, jsonProvider,
			RequestHelper.executor, appConfig.extrasProvider, appConfig.backgroundExecutor,
			0));

		dispatcherProvider = Memoizer.memoize(new DispatcherFactory(
			appConfig.queryProvider, appConfig.responseCache, sessionStore, scopeAccessor,
			headerProvider, bindings.workExecutor));

		LifecycleFactory lifecycleFactory = new LifecycleFactory(lifecycle, 2);

		adapterProvider = Memoizer.memoize(new AdapterFactory(appConfig.contextSource, appConfig.executorProvider,
			                                appConfig.backgroundExecutor, scopeSource, sessionStore,
			                                bindings.adapterConfig, dispatcherProvider,
			                                lifecycleFactory, lifecycleAdapter, appConfig.orientationProvider,
			                                bindings.adapterOptions, appConfig.statsSource, bindings.workExecutor, bindings.adFormat));

		// Local factories such as this one are not memoized; they go straight into SetFactory
		// lists. Only the fields are wrapped by Memoizer.memoize.
		AdapterListenerFactory adapterListener = new AdapterListenerFactory(adapterProvider, RequestHelper.executor, 0);

		uriProvider = Memoizer.memoize(new UriFactory(
			sessionStore, appConfig.uriSource,
			0));

		UriListenerFactory uriListener = new UriListenerFactory(uriProvider, RequestHelper.executor, 2);

		parserProvider = Memoizer.memoize(new ParserFactory(
			appConfig.contextSource, appConfig.localeSource,
			appConfig.settingsProvider, scopeSource, sessionStore,
			appConfig.queryProvider, 0));

		encoderProvider = Memoizer.memoize(new EncoderFactory(
			appConfig.contextSource, appConfig.localeSource,
			scopeSource, sessionStore,
			appConfig.queryProvider, appConfig.loggerSource, bindings.mainHandler,
			0));

		// The validator, metrics, hash and router factories all take the same (parserProvider,
		// RequestHelper.executor, encoderProvider) triple. They differ in factory class and, for
		// some, the trailing integer.
		validatorProvider = Memoizer.memoize(new ValidatorFactory(
			parserProvider, RequestHelper.executor, encoderProvider,
			0));

		authProvider = Memoizer.memoize(new AuthFactory(
			clockProvider, appConfig.executorProvider,
			1));

		loggerProvider = Memoizer.memoize(new LoggerFactory(
			clockProvider, appConfig.executorProvider,
			1));

		List reporterProviders = ListUtils.presized(1);
		List reporterSets = ListUtils.presized(1);
		reporterSets.add(bindings.reporterListeners);
		reporterProviders.add(loggerProvider);
		reporterProvider = Memoizer.memoize(new ReporterFactory(
			new SetFactory(reporterProviders, reporterSets),
			sessionStore,
			1));

		ReporterListenerFactory reporterListener = new ReporterListenerFactory(reporterProvider, RequestHelper.executor, 0);
		AdapterQueueFactory adapterQueue = new AdapterQueueFactory(adapterProvider, RequestHelper.executor, 2);

		consentProvider = Memoizer.memoize(new ConsentFactory(
			responseProvider, RequestHelper.executor, tokenProvider,
			1));

		deviceProvider = Memoizer.memoize(new DeviceFactory(
			appConfig.contextSource, lifecycleAdapter, sessionStore,
			appConfig.versionSource, bindings.writerFactory));

		// UriFactory is used with several constructor shapes: here it takes the lifecycle and
		// deviceProvider, whereas uriProvider's UriFactory takes sessionStore and a URI source.
		UriFactory deviceUri = new UriFactory(lifecycle, deviceProvider);
		// The event group has seven single providers and three collection entries, matching
		// presized(7) and presized(3). The resulting provider is built with TokenFactory, the same
		// class as tokenProvider.
		List eventProviders = ListUtils.presized(7);
		List eventSets = ListUtils.presized(3);
		eventProviders.add(bindings.eventListener);
		eventProviders.add(bindings.eventLogger);
		eventSets.add(bindings.eventListeners);
		eventSets.add(bindings.eventLoggers);
		eventProviders.add(validatorProvider);
		eventProviders.add(authProvider);
		eventProviders.add(reporterListener);
		eventProviders.add(adapterQueue);
		eventSets.add(consentProvider);
		eventProviders.add(deviceUri);
		eventProvider = Memoizer.memoize(new TokenFactory(
			new SetFactory(eventProviders, eventSets),
			2));

		ScopeReader scopeReader = new ScopeReader(scopeHolder);

		// sessionProvider is later paired with the lifecycle in four local factories (listener,
		// hash, binding, sink) and is read directly in createSessionManager.
		sessionProvider = Memoizer.memoize(new SessionFactory(
			eventProvider, sessionStore, appConfig.backgroundExecutor,
			RequestHelper.executor, scopeReader,
			0));

		SessionListenerFactory sessionListener = new SessionListenerFactory(lifecycle, sessionProvider, 2);
		UserSource userSource = new UserSource(appConfig.contextSource, bindings.environment);
		UserLifecycle userLifecycle = new UserLifecycle(lifecycle);

		userProvider = Memoizer.memoize(new UserFactory(
			userSource, appConfig.contextSource, appConfig.configSource,
			userLifecycle, bindings.writerFactory));

		ValidatorFactory userValidator = new ValidatorFactory(lifecycle, userProvider);
		// The analytics group has six single providers and three collection entries. Its provider
		// also drives queueProvider and monitorProvider, and getCounters returns it.
		List analyticsProviders = ListUtils.presized(6);
		List analyticsSets = ListUtils.presized(3);
		analyticsProviders.add(bindings.analyticsListener);
		analyticsSets.add(bindings.analyticsListeners);
		analyticsSets.add(bindings.analyticsLoggers);
		analyticsProviders.add(bindings.analyticsTracker);
		analyticsProviders.add(timerProvider);
		analyticsProviders.add(adapterListener);
		analyticsProviders.add(uriListener);
		analyticsSets.add(sessionListener);
		analyticsProviders.add(userValidator);
		analyticsProvider = Memoizer.memoize(new AnalyticsFactory(
			new SetFactory(analyticsProviders, analyticsSets),
			2));

		metricsProvider = Memoizer.memoize(new MetricsFactory(parserProvider, RequestHelper.executor, encoderProvider,
			0));

		sinkProvider = Memoizer.memoize(new SinkFactory(clockProvider, appConfig.executorProvider,
			0));

		// ReporterFactory is reused here with a filter source and the environment, a shape
		// unrelated to reporterProvider's SetFactory-based one.
		filterProvider = Memoizer.memoize(new ReporterFactory(
			appConfig.filterSource, bindings.environment,
			0));

		samplerProvider = Memoizer.memoize(new SamplerFactory(
			filterProvider, RequestHelper.executor,
			1));

		// adapterProvider is wrapped by six local factories (listener, queue, auth, sampler,
		// logger, uri), each with RequestHelper.executor; of these, only adapterListener is built
		// earlier.
		AuthFactory adapterAuth = new AuthFactory(adapterProvider, RequestHelper.executor, 0);
		List snapshotProviders = ListUtils.presized(5);
		List snapshotSets = ListUtils.presized(3);
		snapshotProviders.add(bindings.snapshotListener);
		snapshotProviders.add(bindings.snapshotLogger);
		snapshotSets.add(bindings.snapshotListeners);
		snapshotSets.add(bindings.snapshotLoggers);
		snapshotProviders.add(metricsProvider);
		snapshotProviders.add(sinkProvider);
		snapshotSets.add(samplerProvider);
		snapshotProviders.add(adapterAuth);
		snapshotProvider = Memoizer.memoize(new SnapshotFactory(
			new SetFactory(snapshotProviders, snapshotSets),
			0));

		SamplerFactory adapterSampler = new SamplerFactory(adapterProvider, RequestHelper.executor, 0);
		List poolProviders = ListUtils.presized(1);
		List poolSets = ListUtils.presized(1);
		poolSets.add(bindings.poolListeners);
		poolProviders.add(adapterSampler);
		poolProvider = Memoizer.memoize(new PoolFactory(
			new SetFactory(poolProviders, poolSets),
			3));

		observerProvider = Memoizer.memoize(new ObserverFactory(
			sessionStore, appConfig.responseCache, 0));

		UriListenerFactory observerListener = new UriListenerFactory(observerProvider, RequestHelper.executor, 0);
		List listenerProviders = ListUtils.presized(1);
		List listenerSets = ListUtils.presized(1);
		listenerSets.add(bindings.observerListeners);
		listenerProviders.add(observerListener);
		listenerProvider = Memoizer.memoize(new ListenerFactory(
			new SetFactory(listenerProviders, listenerSets),
			1));

		cryptoProvider = Memoizer.memoize(new CryptoFactory(
			clockProvider, appConfig.executorProvider,
			1));

		List keyProviders = ListUtils.presized(1);
		List keySets = ListUtils.presized(1);
		keySets.add(bindings.keyListeners);
		keyProviders.add(cryptoProvider);
		keyProvider = Memoizer.memoize(new StorageFactory(
			new SetFactory(keyProviders, keySets),
			2));

		trackerProvider = Memoizer.memoize(new TrackerFactory(requestHelper,
			dataProvider, 0));

		LoggerFactory adapterLogger = new LoggerFactory(adapterProvider, RequestHelper.executor, 0);
		BindingFactory deviceBinding = new BindingFactory(lifecycle, deviceProvider, 1);
		DeviceListenerFactory deviceListener = new DeviceListenerFactory(lifecycle, bindings.appContext,
			appConfig.versionSource, sessionStore, bindings.environment);
		// The builder's (8, 4) match the eight addProvider and four addCollectionProvider calls
		// that follow. This group separates single and collection entries by method instead of by
		// list.
		SetFactoryBuilder dispatchSets = new SetFactoryBuilder(8, 4);
		dispatchSets.addProvider(bindings.dispatchListener);
		dispatchSets.addCollectionProvider(bindings.dispatchListeners);
		dispatchSets.addProvider(bindings.dispatchLogger);
		dispatchSets.addProvider(bindings.dispatchTracker);
		dispatchSets.addCollectionProvider(bindings.dispatchLoggers);
		dispatchSets.addCollectionProvider(bindings.dispatchTrackers);
		dispatchSets.addCollectionProvider(bindings.dispatchMonitors);
		dispatchSets.addProvider(bindings.dispatchMonitor);
		dispatchSets.addProvider(trackerProvider);
		dispatchSets.addProvider(adapterLogger);
		dispatchSets.addProvider(deviceBinding);
		dispatchSets.addProvider(deviceListener);
		dispatchProvider = Memoizer.memoize(new DispatchFactory(
			dispatchSets.build(),
			0));

		queueProvider = Memoizer.memoize(new QueueFactory(
			analyticsProvider,
			1));

		BindingFactory queueBinding = new BindingFactory(requestHelper, queueProvider, 0);

		retentionProvider = Memoizer.memoize(new UriFactory(
			clockProvider, appConfig.executorProvider,
			2));

		localeProvider = Memoizer.memoize(new DataFactory(
			responseProvider, RequestHelper.executor, tokenProvider,
			0));

		LoggerFactory deviceLogger = new LoggerFactory(lifecycle, deviceProvider);
		List bufferProviders = ListUtils.presized(3);
		List bufferSets = ListUtils.presized(2);
		bufferSets.add(bindings.bufferListeners);
		bufferProviders.add(queueBinding);
		bufferProviders.add(retentionProvider);
		bufferSets.add(localeProvider);
		bufferProviders.add(deviceLogger);
		bufferProvider = Memoizer.memoize(new BufferFactory(
			new SetFactory(bufferProviders, bufferSets),
			0));

		// presized(0) with nothing added leaves the provider list empty, so only
		// bindings.stateListeners contributes to this set. The router, writer and index groups
		// below likewise each leave one list empty.
		List stateProviders = ListUtils.presized(0);
		List stateSets = ListUtils.presized(1);
		stateSets.add(bindings.stateListeners);
		stateProvider = Memoizer.memoize(new StateFactory(
			new SetFactory(stateProviders, stateSets)));

		hashProvider = Memoizer.memoize(new DataFactory(
			parserProvider, RequestHelper.executor, encoderProvider,
			2));

		HashListenerFactory sessionHash = new HashListenerFactory(lifecycle, sessionProvider, 1);
		List compressProviders = ListUtils.presized(1);
		List compressSets = ListUtils.presized(1);
		compressProviders.add(hashProvider);
		compressSets.add(sessionHash);
		compressProvider = Memoizer.memoize(new TokenFactory(
			new SetFactory(compressProviders, compressSets),
			3));

		flushProvider = Memoizer.memoize(new UriListenerFactory(
			clockProvider, appConfig.executorProvider,
			1));

		UriFactory adapterUri = new UriFactory(adapterProvider, RequestHelper.executor, 1);
		SessionBindingFactory sessionBinding = new SessionBindingFactory(lifecycle, sessionProvider, 1);

		schedulerProvider = Memoizer.memoize(new SchedulerFactory(
			appConfig.contextSource, bindings.workExecutor,
			5));

		SchedulerListenerFactory schedulerListener = new SchedulerListenerFactory(lifecycle, schedulerProvider, 1);
		List routingProviders = ListUtils.presized(3);
		List routingSets = ListUtils.presized(2);
		routingSets.add(bindings.routingListeners);
		routingProviders.add(flushProvider);
		routingProviders.add(adapterUri);
		routingSets.add(sessionBinding);
		routingProviders.add(schedulerListener);
		// routingSet is not memoized. It becomes the first argument of the exporter factory, next
		// to a second SetFactory holding only routerProvider.
		RoutingSet routingSet = new RoutingSet(new SetFactory(routingProviders, routingSets));

		routerProvider = Memoizer.memoize(new RouterFactory(
			parserProvider, RequestHelper.executor, encoderProvider,
			1));

		List routerProviders = ListUtils.presized(1);
		List routerSets = ListUtils.presized(0);
		routerProviders.add(routerProvider);
		exporterProvider = Memoizer.memoize(new ExporterFactory(
			routingSet,
			new SetFactory(routerProviders, routerSets),
			RequestHelper.executor, appConfig.backgroundExecutor,
			1));

		// batchProvider reuses signalProvider. It then flows through batchWriter into
		// syncProvider, and holderProvider combines syncProvider with bufferProvider to back
		// getPreferences.
		batchProvider = Memoizer.memoize(new BufferFactory(signalProvider, 1));

		WriterFactory batchWriter = new WriterFactory(batchProvider, 2);
		BatchListenerFactory schedulerBatch = new BatchListenerFactory(lifecycle, schedulerProvider, 1);
		List syncProviders = ListUtils.presized(1);
		List syncSets = ListUtils.presized(1);
		syncSets.add(batchWriter);
		syncProviders.add(schedulerBatch);
		syncProvider = Memoizer.memoize(new SnapshotFactory(
			new SetFactory(syncProviders, syncSets),
			1));

		holderProvider = Memoizer.memoize(new RetryFactory(
			bufferProvider, syncProvider,
			3));

		// monitorProvider reaches writerProvider only through monitorListener, so getScheduler
		// depends on analyticsProvider and sessionStore by this path.
		monitorProvider = Memoizer.memoize(new AdapterQueueFactory(
			analyticsProvider, sessionStore,
			4));

		MonitorListenerFactory monitorListener = new MonitorListenerFactory(lifecycle, monitorProvider, 2);
		List writerProviders = ListUtils.presized(1);
		List writerSets = ListUtils.presized(0);
		writerProviders.add(monitorListener);
		writerProvider = Memoizer.memoize(new WriterFactory(
			new SetFactory(writerProviders, writerSets),
			1));

		readerProvider = Memoizer.memoize(new ReaderFactory(
			responseProvider, RequestHelper.executor, tokenProvider,
			0));

		SessionSinkFactory sessionSink = new SessionSinkFactory(lifecycle, sessionProvider, 2);
		List indexProviders = ListUtils.presized(0);
		List indexSets = ListUtils.presized(3);
		indexSets.add(bindings.indexListeners);
		indexSets.add(readerProvider);
		indexSets.add(sessionSink);
		indexProvider = Memoizer.memoize(new IndexFactory(bindings.appContext,
			new SetFactory(indexProviders, indexSets), sessionStore, 0));

		// timeSource is used only here, and eventBus only in resolverProvider, which depends on
		// this mapper.
		mapperProvider = Memoizer.memoize(new ResponseFactory(
			timeSource, bindings.appContext,
			appConfig.versionSource, sessionStore, appConfig.mapperSource));

		resolverProvider = Memoizer.memoize(new ResolverFactory(eventBus, bindings.appContext,
			mapperProvider));

		BidFactory executorBid = new BidFactory(lifecycle, appConfig.executorProvider, 3);
		List binderProviders = ListUtils.presized(1);
		List binderSets = ListUtils.presized(1);
		binderSets.add(bindings.binderListeners);
		binderProviders.add(executorBid);
		binderProvider = Memoizer.memoize(new QueueFactory(
			new SetFactory(binderProviders, binderSets),
			2));

		// The job queue factory takes nineteen inputs mixing memoized fields, appConfig sources
		// and bindings providers; getJobQueue returns this provider's value.
		sessionSnapshot = Memoizer.memoize(new JobQueueFactory(
			snapshotProvider, analyticsProvider, bindings.orchestrator, bufferProvider,
			bindings.appStateProvider, appConfig.executorProvider, indexProvider, responseProvider,
			resolverProvider, mapperProvider, appConfig.orientationProvider, binderProvider,
			appConfig.queryProvider, appConfig.responseCache, appConfig.settingsProvider, appConfig.loggerSource,
			keyProvider, headerProvider, jsonProvider));

		// The arguments are the same eleven providers, in the same order, that createSnapshot
		// resolves into a Snapshot.
		reportSource = Memoizer.memoize(new ReportSourceFactory(
			snapshotProvider, keyProvider, eventProvider, analyticsProvider,
			dispatchProvider, exporterProvider, bindings.appStateProvider, stateProvider,
			bufferProvider, writerProvider, compressProvider));
	}

	/**
	 * Resolves each dependency at call time. scopeHolder must already hold adConfig and
	 * requestInfo, or the NullChecks.require calls reject them. requestInfo is read and checked
	 * three times, once each for the engine, the request details and the manager.
	 */
	@Override
	public final SessionManager createSessionManager() {
		AdConfig adConfig = (AdConfig) scopeHolder.adConfig;
		NullChecks.require(adConfig);
		AdRequestInfo requestInfo = (AdRequestInfo) scopeHolder.requestInfo;
		NullChecks.require(requestInfo);
		TaskRunner taskRunner = (TaskRunner) signalProvider.get();
		DispatchHandler dispatchHandler = (DispatchHandler) dispatchProvider.get();
		AdLoader adLoader = bindings.baseModule.adLoader;
		AdRequestInfo detailsRequestInfo = (AdRequestInfo) scopeHolder.requestInfo;
		NullChecks.require(detailsRequestInfo);
		String requestId = (String) scopeHolder.requestId;
		SignalParser signalParser = (SignalParser) bindings.signalParser.get();
		RequestParams requestParams = scopeHolder.getRequestParams();
		String appVersion = (String) bindings.appVersion.get();
		RequestDetails details = new RequestDetails(detailsRequestInfo, requestId, signalParser, requestParams, appVersion);
		ClockHandle clock = (ClockHandle) clockProvider.get();
		int setSize = FrozenSet.defaultSize;
		// Engine listeners are the base module's listener set plus one MappingMessenger that pairs
		// the measurement with the shared background executor.
		FrozenSetBuilder engineListeners = new FrozenSetBuilder(2);
		engineListeners.addAll(bindings.baseModule.listenerSet);
		Measurement measurement = (Measurement) bindings.measurement.get();
		SharedExecutor background = SharedExecutors.background;
		NullChecks.require(background);
		engineListeners.add(new MappingMessenger(measurement, background));
		FrozenSet engineSet = engineListeners.build();
		ListenerGroup listenerGroup = new ListenerGroup(engineSet);
		PoolHandle pool = (PoolHandle) poolProvider.get();
		AdEngine engine = new AdEngine(
			adConfig, requestInfo, taskRunner, dispatchHandler, adLoader, details, clock, listenerGroup, pool);
		Context context = (Context) bindings.appContext.get();
		// The lifecycle is used here as a ListenerRegistry to reach its ticker and task queue.
		ListenerRegistry registry = lifecycle;
		Ticker ticker = registry.ticker;
		TaskQueue taskQueue = registry.taskQueue;
		// Sink listeners are the lifecycle's listeners for the current session, which must not be
		// null, plus MappingMessengers for the user and the scheduler, both on the shared ui
		// executor.
		FrozenSetBuilder sinkListeners = new FrozenSetBuilder(3);
		SessionHandle session = (SessionHandle) sessionProvider.get();
		Set sessionListeners = lifecycle.listenersFor(session);
		NullChecks.require(sessionListeners);
		sinkListeners.addAll(sessionListeners);
		UserHandle user = (UserHandle) userProvider.get();
		SharedExecutor ui = SharedExecutors.ui;
		sinkListeners.add(new MappingMessenger(user, ui));
		WorkScheduler scheduler = (WorkScheduler) schedulerProvider.get();
		sinkListeners.add(new MappingMessenger(scheduler, ui));
		FrozenSet sinkSet = sinkListeners.build();
		ListenerCollection sink = new ListenerCollection(sinkSet);
		Exporter exporter = (Exporter) exporterProvider.get();
		Orchestrator orchestrator = (Orchestrator) bindings.orchestrator.get();
		QueueHandle queue = (QueueHandle) queueProvider.get();
		AdRequestInfo managerRequestInfo = (AdRequestInfo) scopeHolder.requestInfo;
		NullChecks.require(managerRequestInfo);
		Profile profile = (Profile) appConfig.profileProvider.get();
		PrivacySettings privacySettings = (PrivacySettings) bindings.privacySettings.get();
		return new SessionManager(engine, context, ticker, taskQueue, sink, exporter, orchestrator, queue,
			managerRequestInfo, profile, privacySettings);
	}

	/**
	 * Casts each provider's value in the order ReportSourceFactory receives the same providers; a
	 * provider yielding another type throws ClassCastException here.
	 */
	public final Snapshot createSnapshot() {
		return new Snapshot(
			(Analytics) snapshotProvider.get(), (KeyHandle) keyProvider.get(),
			(ConfigRepository) eventProvider.get(), (Counters) analyticsProvider.get(),
			(DispatchHandler) dispatchProvider.get(), (Exporter) exporterProvider.get(),
			(AppState) bindings.appStateProvider.get(), (StateHandle) stateProvider.get(),
			(KeyValueStore) bufferProvider.get(), (Scheduler) writerProvider.get(),
			(CompressHandle) compressProvider.get());
	}

	@Override
	public final Analytics getAnalytics() {
		// Analytics come from snapshotProvider, the same provider createSnapshot passes first.
		return (Analytics) snapshotProvider.get();
	}

	@Override
	public final ConfigRepository getConfigRepository() {
		// The config repository is the value of eventProvider, built by TokenFactory over the
		// event set.
		return (ConfigRepository) eventProvider.get();
	}

	@Override
	public final Scheduler getScheduler() {
		// The scheduler is the value of writerProvider, which is fed by monitorListener.
		return (Scheduler) writerProvider.get();
	}

	@Override
	public final Preferences getPreferences() {
		// Preferences come from holderProvider, which combines bufferProvider and syncProvider.
		return (Preferences) holderProvider.get();
	}

	@Override
	public final JobQueue getJobQueue() {
		// The job queue is the value of the sessionSnapshot field.
		return (JobQueue) sessionSnapshot.get();
	}

	public final KeyValueStore getKeyStore() {
		// The same provider that createSnapshot casts to KeyValueStore.
		return (KeyValueStore) bufferProvider.get();
	}

	public final TaskRunner getTaskRunner() {
		// The same provider whose value createSessionManager passes to AdEngine as its task
		// runner.
		return (TaskRunner) signalProvider.get();
	}

	public final Counters getCounters() {
		// Counters are the value of analyticsProvider.
		return (Counters) analyticsProvider.get();
	}

	public final ReportSource getReportSource() {
		// Returns the value of the provider that ReportSourceFactory builds from the same eleven
		// providers as createSnapshot.
		return (ReportSource) reportSource.get();
	}
}
