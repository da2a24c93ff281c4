/*
 * Builds a graph of ad-serving objects and hands out ready instances from it. The constructor
 * stores the four incoming components and creates a local EventBus, MessageQueue and Clock. It
 * then turns factories into providers through SingletonProvider.of, feeding earlier providers into
 * later ones and grouping contributors into SetProvider collections. createAdLoader, the two
 * snapshot builders and the getters only call get() on those providers, cast the results and
 * assemble them. Every field is final and set once in the constructor, so the constructor must
 * finish before any other method runs.
 */
package ads.component;

import android.content.Context;

import java.util.List;
import java.util.Set;

import checks.NullChecks;
import events.EventBus;
import queue.MessageQueue;
import threads.ThreadDefaults;

/**
 * Every field is public and final, so other code can reach the provider objects directly rather
 * than through the getters.
 */
public final class AdServiceComponent extends AdComponentBase {
  public final ContextHolder contextHolder;
  /**
   * Wraps contextHolder and is passed to most factories in the constructor, so it is assigned
   * before any provider is built.
   */
  public final ContextProvider contextProvider;
  public final MainComponent mainComponent;
  public final ConfigComponent config;
  /**
   * Created per component and handed only to the buffer provider's factory.
   */
  public final Clock clock;
  public final AppComponent appComponent;
  /**
   * A new bus per component, passed to the request-handler, reporter and gateway-recorder
   * factories.
   */
  public final EventBus eventBus;
  /**
   * Created per component and used only by the flush provider's factory.
   */
  public final MessageQueue messageQueue;
  /**
   * Each Provider field below gets its value in the constructor from SingletonProvider.of, and the
   * methods at the bottom cast its get() result to a concrete type.
   */
  public final Provider adRequestProvider;
  public final Provider requestHandler;
  public final Provider networkProvider;
  public final Provider sessionProvider;
  public final Provider loaderProvider;
  public final Provider timerProvider;
  public final Provider scheduleProvider;
  public final Provider signalProvider;
  public final Provider interceptorProvider;
  /**
   * Resolved as an EventLogger both by getEventLogger and by createAdLoader, and also used as the
   * source of emitterProvider.
   */
  public final Provider storageProvider;
  /**
   * Its get() result is cast to NetworkAdLoader in createAdLoader, and it feeds the parser, fetch,
   * input, aux, output, upload and tag factories.
   */
  public final Provider dispatcherProvider;
  public final Provider parserProvider;
  public final Provider cacheProvider;
  public final Provider executorProvider;
  public final Provider jobProvider;
  public final Provider pipelineProvider;
  public final Provider adResponseProvider;
  public final Provider tokenProvider;
  public final Provider eventProvider;
  public final Provider sinkProvider;
  public final Provider metadataProvider;
  public final Provider fetchProvider;
  public final Provider inputProvider;
  public final Provider batchProvider;
  public final Provider queueProvider;
  public final Provider adapterProvider;
  public final Provider requestProvider;
  public final Provider listenerSourceProvider;
  public final Provider mediationProvider;
  public final Provider journalProvider;
  public final Provider handlerProvider;
  public final Provider auxProvider;
  public final Provider bridgeProvider;
  public final Provider loopProvider;
  public final Provider signalsProvider;
  public final Provider metricsProvider;
  public final Provider warmupProvider;
  public final Provider qualitySignalsProvider;
  public final Provider outputProvider;
  public final Provider recorderProvider;
  public final Provider reporterProvider;
  public final Provider responseCacheProvider;
  public final Provider gatewayProvider;
  public final Provider uploadProvider;
  public final Provider versionProvider;
  public final Provider tokenCacheProvider;
  public final Provider fetchNotifierProvider;
  public final Provider yieldProvider;
  public final Provider renderTrackerProvider;
  public final Provider tagProvider;
  public final Provider headerProvider;
  public final Provider errorProvider;
  public final Provider impressionWatcherProvider;
  public final Provider emitterProvider;
  public final Provider extraProvider;
  public final Provider sessionStoreProvider;
  public final Provider sinkDataProvider;
  public final Provider logProvider;
  public final Provider bufferProvider;
  public final Provider flushProvider;
  public final Provider reportProvider;
  /**
   * Assigned last because its factory takes nineteen inputs, among them the signals, journal,
   * token-cache, log, flush, buffer, report, recorder, job and executor providers.
   */
  public final Provider adConfigProvider;

  /**
   * Casts the storage provider's result; that provider's factory receives the set made of the
   * request handler, the dispatch bridge, the interceptor and two app-level listener sets.
   */
  public final EventLogger getEventLogger() {
    return (EventLogger) this.storageProvider.get();
  }

  /**
   * Providers are created strictly in dependency order. A final field read through this before its
   * assignment still holds null, so moving a block above a provider it names would pass null into
   * a factory with no compile error.
   */
  public AdServiceComponent(ConfigComponent config, AppComponent appComponent, ContextHolder contextHolder, MainComponent mainComponent) {
    super();
    this.config = config;
    this.appComponent = appComponent;
    this.eventBus = new EventBus();
    // This local dispatcher is separate from dispatcherProvider and reaches the graph only through
    // the storage bridge built from it below.
    Dispatcher dispatcher = new Dispatcher();
    this.contextHolder = contextHolder;
    this.mainComponent = mainComponent;
    this.messageQueue = new MessageQueue();
    this.clock = new Clock();
    this.contextProvider = new ContextProvider(contextHolder);

    // The first chain starts here: ad request from the application context, context provider and
    // timer config, then the request handler, which also takes the event bus.
    Provider applicationContext = appComponent.applicationContext;
    TimerConfig timerConfig = config.timerConfig;
    this.adRequestProvider = SingletonProvider.of(new AdRequestFactory(applicationContext, this.contextProvider, timerConfig, 3));
    this.requestHandler = SingletonProvider.of(new RequestHandlerFactory(this.eventBus, this.adRequestProvider, 2));
    Provider networkSource = config.networkSource;
    this.networkProvider = SingletonProvider.of(new NetworkFactory(networkSource, 1));
    this.sessionProvider = SingletonProvider.of(new SessionFactory(this.contextProvider, 1));
    NetworkConfig networkConfig = config.networkConfig;
    LoaderSettings loaderSettings = LoaderDefaults.settings;
    // The loader needs the session provider; the timer and schedule providers need the loader, and
    // the schedule provider also needs the network provider, so these assignments cannot be
    // reordered.
    this.loaderProvider = SingletonProvider.of(new LoaderFactory(networkConfig, this.sessionProvider, loaderSettings, 1));
    AsyncConfig asyncConfig = config.asyncConfig;
    this.timerProvider = SingletonProvider.of(new TimerFactory(asyncConfig, this.loaderProvider, 1));
    DispatchPolicy dispatchPolicy = Dispatcher.defaultPolicy;
    this.scheduleProvider = SingletonProvider.of(new ScheduleFactory(this.loaderProvider, this.networkProvider, dispatchPolicy, 0));
    Provider schedulerSource = config.schedulerSource;
    Provider settingsSource = config.settingsSource;
    // The signal provider combines network, timer and schedule with two config sources. It is
    // later reused by the interceptor, queue, version and sink-data factories.
    this.signalProvider = SingletonProvider.of(new SignalFactory(this.networkProvider, this.timerProvider, schedulerSource, this.scheduleProvider, settingsSource));
    // This one timeSource goes to the interceptor, queue, handler and error factories and to the
    // bridge wrappers built below.
    TimeSource timeSource = EventBus.timeSource;
    this.interceptorProvider = SingletonProvider.of(new InterceptorFactory(this.signalProvider, timeSource, this.sessionProvider, 0));

    // These are plain factories, not providers; mainContext is reused by the ad-response and
    // adapter factories, and contextWrapper only by the dispatch bridge.
    MainContextFactory mainContext = new MainContextFactory(mainComponent);
    ContextWrapperFactory contextWrapper = new ContextWrapperFactory(mainContext);
    BridgeFactory dispatchBridge = new BridgeFactory(dispatcher, contextWrapper, 1);
    int setDefault = SetProvider.defaultSize;
    // Items take single providers (request handler, dispatch bridge) and sets take collection
    // providers (two app listener sets and the interceptor). The capacities 2 and 3 match those
    // adds, so grow them together.
    List storageItems = ListFactory.withCapacity(2);
    List storageSets = ListFactory.withCapacity(3);
    storageSets.add(appComponent.storageListenerSets);
    storageSets.add(appComponent.storageExtraListenerSets);
    storageItems.add(this.requestHandler);
    storageSets.add(this.interceptorProvider);
    storageItems.add(dispatchBridge);
    // The two lists are merged into one set provider that the storage factory, and through it the
    // EventLogger, consumes.
    SetProvider storageSet = new SetProvider(storageItems, storageSets);
    this.storageProvider = SingletonProvider.of(new StorageFactory(storageSet, 3));

    // Wraps a module instance rather than a factory; the parser provider right after depends on
    // it.
    this.dispatcherProvider = SingletonProvider.of(DispatcherModule.instance);
    Provider parserScheduler = config.schedulerSource;
    this.parserProvider = SingletonProvider.of(new TimerFactory(this.dispatcherProvider, parserScheduler, 2));

    // contextLoader feeds the ad-response, event and sink factories, while contextHeaders feeds
    // only the pipeline.
    ContextLoaderFactory contextLoader = new ContextLoaderFactory(contextHolder);
    ContextHeadersFactory contextHeaders = new ContextHeadersFactory(contextHolder);
    AsyncConfig cacheAsyncConfig = config.asyncConfig;
    // The cache and executor providers are assigned here because the job factory below takes both.
    this.cacheProvider = SingletonProvider.of(new CacheFactory(cacheAsyncConfig, 3));
    this.executorProvider = SingletonProvider.of(EventBus.defaultProvider);

    AsyncConfig jobAsyncConfig = config.asyncConfig;
    ExecutorSizeConfig executorSizeConfig = config.executorSizeConfig;
    Provider adQueueSource = config.adQueueSource;
    Provider assetKeySource = config.assetKeySource;
    // The job provider then feeds the pipeline and the final ad-config factory.
    this.jobProvider = SingletonProvider.of(new JobFactory(jobAsyncConfig, executorSizeConfig, this.cacheProvider, this.executorProvider, timeSource, adQueueSource, assetKeySource, 0));

    Provider uriSource = config.uriSource;
    Provider methodSource = config.methodSource;
    Provider clockSource = appComponent.clockSource;
    // The pipeline must exist before the ad-response provider, which receives it.
    this.pipelineProvider = SingletonProvider.of(new PipelineFactory(uriSource, methodSource, this.contextProvider, contextHeaders, this.jobProvider, clockSource));

    MainLoggerFactory mainLogger = new MainLoggerFactory(mainComponent, 2);
    AsyncConfig responseAsyncConfig = config.asyncConfig;
    Provider responseScheduler = config.schedulerSource;
    Provider responseAssetKey = config.assetKeySource;
    Provider networkConfigSource = appComponent.networkConfigSource;
    Provider loggerSource = config.loggerSource;
    Provider adResponseSource = appComponent.adResponseSource;
    SchedulerConfig schedulerConfig = config.schedulerConfig;
    Provider responseClockSource = appComponent.clockSource;
    AdResponseModule adResponseModule = appComponent.adResponseModule;
    // Fourteen inputs come from both components and earlier locals. The result is wrapped six
    // times below with the shared timeSource, for the journal, request, signals, metrics,
    // response-cache and impression sets.
    this.adResponseProvider = SingletonProvider.of(new AdResponseFactory(responseAsyncConfig, responseScheduler, responseAssetKey, contextLoader, this.contextProvider, networkConfigSource, this.pipelineProvider, mainLogger, mainContext, loggerSource, adResponseSource, schedulerConfig, responseClockSource, adResponseModule));
    AdResponseBridgeFactory adResponseBridge = new AdResponseBridgeFactory(this.adResponseProvider, timeSource, 0);

    EventLoggerConfig eventLoggerConfig = config.eventLoggerConfig;
    // The token provider is reachable only through tokenBridge, which joins the journal set.
    this.tokenProvider = SingletonProvider.of(new TokenFactory(this.contextProvider, eventLoggerConfig, 0));
    TokenBridgeFactory tokenBridge = new TokenBridgeFactory(this.tokenProvider, timeSource, 2);

    AsyncConfig eventAsyncConfig = config.asyncConfig;
    Provider tokenSource = config.tokenSource;
    Provider levelsSource = config.levelsSource;
    Provider eventUriSource = config.uriSource;
    // The event and sink providers are always passed as a pair around timeSource, to the metadata,
    // handler, yield and error factories.
    this.eventProvider = SingletonProvider.of(new EventFactory(eventAsyncConfig, tokenSource, levelsSource, contextLoader, this.contextProvider, eventUriSource, 0));

    AsyncConfig sinkAsyncConfig = config.asyncConfig;
    Provider sinkTokenSource = config.tokenSource;
    Provider sinkUriSource = config.uriSource;
    Provider poolSource = config.poolSource;
    Provider priceSource = appComponent.priceSource;
    this.sinkProvider = SingletonProvider.of(new SinkFactory(sinkAsyncConfig, sinkTokenSource, contextLoader, this.contextProvider, sinkUriSource, poolSource, priceSource, 0));
    this.metadataProvider = SingletonProvider.of(new MetadataFactory(this.eventProvider, timeSource, this.sinkProvider, 0));

    Provider fetchScheduler = config.schedulerSource;
    this.fetchProvider = SingletonProvider.of(new FetchFactory(this.dispatcherProvider, fetchScheduler, 1));
    Provider inputScheduler = config.schedulerSource;
    this.inputProvider = SingletonProvider.of(new InputFactory(this.dispatcherProvider, inputScheduler, 1));

    // Batch contributors are the input provider and the app's input listener sets, one of each,
    // matching capacities of 1.
    List batchItems = ListFactory.withCapacity(1);
    List batchSets = ListFactory.withCapacity(1);
    batchSets.add(appComponent.inputListenerSets);
    batchItems.add(this.inputProvider);
    SetProvider batchSet = new SetProvider(batchItems, batchSets);
    this.batchProvider = SingletonProvider.of(new BatchFactory(batchSet, this.contextProvider, 1));

    BatchBridgeFactory batchBridge = new BatchBridgeFactory(this.batchProvider, timeSource, 0);
    ResponseBridgeFactory responseBridge = new ResponseBridgeFactory(this.adResponseProvider, timeSource, 2);
    // The same signal, timeSource and session shape as the interceptor; the queue joins the
    // request set as a collection provider.
    this.queueProvider = SingletonProvider.of(new QueueFactory(this.signalProvider, timeSource, this.sessionProvider, 1));

    AsyncConfig adapterAsyncConfig = config.asyncConfig;
    NetworkConfig adapterNetworkConfig = config.networkConfig;
    ThreadPolicy threadPolicy = ThreadDefaults.policy;
    // The adapter provider is wrapped three times: as a token for the request set, a recorder for
    // the response-cache set and an input for the token-cache set.
    this.adapterProvider = SingletonProvider.of(new AdapterFactory(adapterAsyncConfig, mainContext, this.contextProvider, adapterNetworkConfig, threadPolicy));
    TokenFactory adapterToken = new TokenFactory(mainComponent, this.adapterProvider);

    // Seven single providers (two app lists, metadata, fetch, batch bridge, response bridge,
    // adapter token) and three collection providers (two app sets and the queue). Keep the
    // capacities equal to these counts.
    List requestItems = ListFactory.withCapacity(7);
    List requestSets = ListFactory.withCapacity(3);
    requestItems.add(this.appComponent.requestListeners);
    requestItems.add(this.appComponent.requestAuxListeners);
    requestSets.add(this.appComponent.requestListenerSets);
    requestSets.add(this.appComponent.requestAuxListenerSets);
    requestItems.add(this.metadataProvider);
    requestItems.add(this.fetchProvider);
    requestItems.add(batchBridge);
    requestItems.add(responseBridge);
    requestSets.add(this.queueProvider);
    requestItems.add(adapterToken);
    SetProvider requestSet = new SetProvider(requestItems, requestSets);
    this.requestProvider = SingletonProvider.of(new SessionFactory(requestSet, 2));

    ContextSizeFactory contextSize = new ContextSizeFactory(contextHolder);
    Provider listenerExecutor = this.config.assetKeySource;
    // Depends on the request provider, so it comes after it. It is wrapped for the journal,
    // render, impression and log sets and is resolved again in createAdLoader.
    this.listenerSourceProvider = SingletonProvider.of(new ListenerSourceFactory(this.requestProvider, this.contextProvider, listenerExecutor, timeSource, contextSize, 0));
    ListenerBridgeFactory listenerBridge = new ListenerBridgeFactory(mainComponent, this.listenerSourceProvider, 2);

    AsyncConfig mediationAsyncConfig = this.config.asyncConfig;
    SignalModule signalModule = this.appComponent.signalModule;
    MediationSignalFactory mediationSignal = new MediationSignalFactory(mediationAsyncConfig, signalModule);
    MediationContextFactory mediationContext = new MediationContextFactory(mainComponent);
    AsyncConfig mediationLoadConfig = this.config.asyncConfig;
    Provider formatSource = this.config.formatSource;
    // The mediation provider is resolved in createAdLoader for a background binding and, through
    // mediationMetadata, joins the journal set.
    this.mediationProvider = SingletonProvider.of(new MediationFactory(mediationSignal, mediationLoadConfig, formatSource, mediationContext, threadPolicy));
    MetadataFactory mediationMetadata = new MetadataFactory(mainComponent, this.mediationProvider);

    // Six single providers (two app lists, parser, ad-response bridge, token bridge, mediation
    // metadata) and three collection providers (two app sets and the listener bridge).
    List journalItems = ListFactory.withCapacity(6);
    List journalSets = ListFactory.withCapacity(3);
    journalItems.add(this.appComponent.journalListeners);
    journalSets.add(this.appComponent.journalListenerSets);
    journalSets.add(this.appComponent.journalAuxListenerSets);
    journalItems.add(this.appComponent.journalAuxListeners);
    journalItems.add(this.parserProvider);
    journalItems.add(adResponseBridge);
    journalItems.add(tokenBridge);
    journalSets.add(listenerBridge);
    journalItems.add(mediationMetadata);
    SetProvider journalSet = new SetProvider(journalItems, journalSets);
    // The journal feeds the gateway provider, the snapshot builders and the ad-config factory.
    this.journalProvider = SingletonProvider.of(new JournalFactory(journalSet, 2));

    this.handlerProvider = SingletonProvider.of(new HandlerFactory(this.eventProvider, timeSource, this.sinkProvider, 0));
    Provider auxScheduler = this.config.schedulerSource;
    this.auxProvider = SingletonProvider.of(new AuxFactory(this.dispatcherProvider, auxScheduler, 0));
    Provider errorSource = this.config.errorSource;
    SignalModule bridgeSignalModule = this.appComponent.signalModule;
    // The bridge provider exists only to seed the loop provider, which joins the signals set as a
    // collection provider.
    this.bridgeProvider = SingletonProvider.of(new BatchFactory(errorSource, bridgeSignalModule, 0));
    this.loopProvider = SingletonProvider.of(new LoopFactory(this.bridgeProvider, timeSource, 1));
    FetchFactory adResponseFetch = new FetchFactory(this.adResponseProvider, timeSource, 0);

    // Five single providers (two app lists, handler, aux, ad-response fetch) and three collection
    // providers (two app sets and the loop provider).
    List signalsItems = ListFactory.withCapacity(5);
    List signalsSets = ListFactory.withCapacity(3);
    signalsItems.add(this.appComponent.signalsListeners);
    signalsItems.add(this.appComponent.signalsAuxListeners);
    signalsSets.add(this.appComponent.signalsListenerSets);
    signalsSets.add(this.appComponent.signalsAuxListenerSets);
    signalsItems.add(this.handlerProvider);
    signalsItems.add(this.auxProvider);
    signalsSets.add(this.loopProvider);
    signalsItems.add(adResponseFetch);
    SetProvider signalsSet = new SetProvider(signalsItems, signalsSets);
    this.signalsProvider = SingletonProvider.of(new SignalsFactory(signalsSet, 0));

    LoopFactory adResponseLoop = new LoopFactory(this.adResponseProvider, timeSource, 0);
    List metricsItems = ListFactory.withCapacity(1);
    List metricsSets = ListFactory.withCapacity(1);
    metricsSets.add(this.appComponent.metricsListenerSets);
    metricsItems.add(adResponseLoop);
    SetProvider metricsSet = new SetProvider(metricsItems, metricsSets);
    // Metrics combine one ad-response loop with the app's metrics sets; createAdLoader resolves
    // this as a MetricsCollector.
    this.metricsProvider = SingletonProvider.of(new MetricsFactory(metricsSet, 3));

    Provider warmupMethodSource = this.config.methodSource;
    // Warmup reaches the graph only through warmupBridge, the single item of the quality-signals
    // set behind getQualitySignals.
    this.warmupProvider = SingletonProvider.of(new WarmupFactory(this.contextProvider, warmupMethodSource, 0));
    TokenBridgeFactory warmupBridge = new TokenBridgeFactory(this.warmupProvider, timeSource, 0);
    List qualityItems = ListFactory.withCapacity(1);
    List qualitySets = ListFactory.withCapacity(1);
    qualitySets.add(this.appComponent.qualityListenerSets);
    qualityItems.add(warmupBridge);
    SetProvider qualitySet = new SetProvider(qualityItems, qualitySets);
    this.qualitySignalsProvider = SingletonProvider.of(new QualitySignalsFactory(qualitySet, 1));

    Provider outputScheduler = this.config.schedulerSource;
    this.outputProvider = SingletonProvider.of(new OutputFactory(this.dispatcherProvider, outputScheduler, 1));
    List outputItems = ListFactory.withCapacity(1);
    List outputSets = ListFactory.withCapacity(1);
    outputSets.add(this.appComponent.outputListenerSets);
    outputItems.add(this.outputProvider);
    SetProvider outputSet = new SetProvider(outputItems, outputSets);
    // The recorder is the output provider plus the app's output sets, and is used by the snapshot
    // builders and ad config.
    this.recorderProvider = SingletonProvider.of(new CacheFactory(outputSet, 2));

    this.reporterProvider = SingletonProvider.of(new BridgeFactory(this.eventBus, this.adRequestProvider, 0));
    InputFactory adResponseInput = new InputFactory(this.adResponseProvider, timeSource, 0);
    RecorderBridgeFactory adapterRecorder = new RecorderBridgeFactory(mainComponent, this.adapterProvider, 1);
    Provider uploadContext = this.appComponent.applicationContext;
    NetworkConfig uploadNetworkConfig = this.config.networkConfig;
    SignalModule uploadSignalModule = this.appComponent.signalModule;
    UploadSignalFactory uploadSignal = new UploadSignalFactory(mainComponent, uploadContext, uploadNetworkConfig, this.contextProvider, uploadSignalModule);

    // 8 single providers, 4 collection providers
    SetProviderBuilder responseCacheBuilder = new SetProviderBuilder(8, 4);
    // Single and collection adds are interleaved here. Only the totals matter, and they must stay
    // equal to the sizes passed to the builder.
    responseCacheBuilder.addProvider(this.appComponent.responseCacheListeners);
    responseCacheBuilder.addCollectionProvider(this.appComponent.responseCacheListenerSets);
    responseCacheBuilder.addProvider(this.appComponent.responseCacheAuxListeners);
    responseCacheBuilder.addProvider(this.appComponent.responseCacheExtraListeners);
    responseCacheBuilder.addCollectionProvider(this.appComponent.responseCacheAuxListenerSets);
    responseCacheBuilder.addCollectionProvider(this.appComponent.responseCacheExtraListenerSets);
    responseCacheBuilder.addCollectionProvider(this.appComponent.responseCacheLateListenerSets);
    responseCacheBuilder.addProvider(this.appComponent.responseCacheLateListeners);
    responseCacheBuilder.addProvider(this.reporterProvider);
    responseCacheBuilder.addProvider(adResponseInput);
    responseCacheBuilder.addProvider(adapterRecorder);
    responseCacheBuilder.addProvider(uploadSignal);
    SetProvider responseCacheSet = responseCacheBuilder.build();
    this.responseCacheProvider = SingletonProvider.of(new ResponseCacheFactory(responseCacheSet, 0));

    // The gateway is built from the journal and reused twice: gatewayRecorder joins the
    // token-cache set, and createAdLoader casts it to MediationGateway.
    this.gatewayProvider = SingletonProvider.of(new GatewayFactory(this.journalProvider, 1));
    RecorderBridgeFactory gatewayRecorder = new RecorderBridgeFactory(this.eventBus, this.gatewayProvider, 0);
    Provider uploadScheduler = this.config.schedulerSource;
    this.uploadProvider = SingletonProvider.of(new TokenFactory(this.dispatcherProvider, uploadScheduler, 2));
    this.versionProvider = SingletonProvider.of(new AdRequestFactory(this.signalProvider, timeSource, this.sessionProvider, 0));
    InputFactory adapterInput = new InputFactory(mainComponent, this.adapterProvider);

    // Three single providers (gateway recorder, upload, adapter input) and two collection
    // providers (the app's token-cache sets and the version provider).
    List tokenCacheItems = ListFactory.withCapacity(3);
    List tokenCacheSets = ListFactory.withCapacity(2);
    tokenCacheSets.add(this.appComponent.tokenCacheListenerSets);
    tokenCacheItems.add(gatewayRecorder);
    tokenCacheItems.add(this.uploadProvider);
    tokenCacheSets.add(this.versionProvider);
    tokenCacheItems.add(adapterInput);
    SetProvider tokenCacheSet = new SetProvider(tokenCacheItems, tokenCacheSets);
    this.tokenCacheProvider = SingletonProvider.of(new TokenCacheFactory(tokenCacheSet, 0));

    // With capacity 0 and no item adds, the notifier depends only on the app's fetch-notifier
    // sets.
    List fetchNotifierItems = ListFactory.withCapacity(0);
    List fetchNotifierSets = ListFactory.withCapacity(1);
    fetchNotifierSets.add(this.appComponent.fetchNotifierListenerSets);
    SetProvider fetchNotifierSet = new SetProvider(fetchNotifierItems, fetchNotifierSets);
    this.fetchNotifierProvider = SingletonProvider.of(new FetchNotifierFactory(fetchNotifierSet));

    this.yieldProvider = SingletonProvider.of(new AdRequestFactory(this.eventProvider, timeSource, this.sinkProvider, 2));
    YieldBridgeFactory listenerYield = new YieldBridgeFactory(mainComponent, this.listenerSourceProvider, 1);
    List renderItems = ListFactory.withCapacity(1);
    List renderSets = ListFactory.withCapacity(1);
    renderItems.add(this.yieldProvider);
    renderSets.add(listenerYield);
    SetProvider renderSet = new SetProvider(renderItems, renderSets);
    // The render tracker joins the yield provider with the listener-source yield bridge, one of
    // each kind.
    this.renderTrackerProvider = SingletonProvider.of(new SessionFactory(renderSet, 3));

    Provider tagScheduler = this.config.schedulerSource;
    this.tagProvider = SingletonProvider.of(new TokenBridgeFactory(this.dispatcherProvider, tagScheduler, 1));
    TokenFactory adResponseToken = new TokenFactory(this.adResponseProvider, timeSource, 1);
    HeaderBridgeFactory listenerHeader = new HeaderBridgeFactory(mainComponent, this.listenerSourceProvider, 1);
    AsyncConfig headerAsyncConfig = this.config.asyncConfig;
    Provider headerClockSource = this.appComponent.clockSource;
    // The header provider is used three ways: headerSignal for the impression set, headerExtra for
    // the extra set, and a background binding in createAdLoader.
    this.headerProvider = SingletonProvider.of(new HeaderFactory(headerAsyncConfig, headerClockSource, 5));
    HeaderSignalFactory headerSignal = new HeaderSignalFactory(mainComponent, this.headerProvider, 1);

    // Three single providers (tag, ad-response token, header signal) and two collection providers
    // (the app's impression sets and the listener header).
    List impressionItems = ListFactory.withCapacity(3);
    List impressionSets = ListFactory.withCapacity(2);
    impressionSets.add(this.appComponent.impressionListenerSets);
    impressionItems.add(this.tagProvider);
    impressionItems.add(adResponseToken);
    impressionSets.add(listenerHeader);
    impressionItems.add(headerSignal);
    SetProvider impressionSet = new SetProvider(impressionItems, impressionSets);
    // This set is not wrapped in a provider; the impression-watcher factory takes it directly.
    ImpressionSetFactory impressionSetFactory = new ImpressionSetFactory(impressionSet);

    this.errorProvider = SingletonProvider.of(new ErrorFactory(this.eventProvider, timeSource, this.sinkProvider, 1));
    List errorItems = ListFactory.withCapacity(1);
    // The error set has one item and no collection providers, hence capacity 0.
    List errorSets = ListFactory.withCapacity(0);
    errorItems.add(this.errorProvider);
    SetProvider errorSet = new SetProvider(errorItems, errorSets);
    Provider impressionExecutor = this.config.assetKeySource;
    this.impressionWatcherProvider = SingletonProvider.of(new ImpressionWatcherFactory(impressionSetFactory, errorSet, timeSource, impressionExecutor, 1));

    // Built from the storage provider, so it must follow it; it reaches the extra set only through
    // emitterBridge.
    this.emitterProvider = SingletonProvider.of(new TokenCacheFactory(this.storageProvider, 1));
    EmitterBridgeFactory emitterBridge = new EmitterBridgeFactory(this.emitterProvider, 2);
    ExtraBridgeFactory headerExtra = new ExtraBridgeFactory(mainComponent, this.headerProvider, 1);
    List extraItems = ListFactory.withCapacity(1);
    List extraSets = ListFactory.withCapacity(1);
    extraSets.add(emitterBridge);
    extraItems.add(headerExtra);
    SetProvider extraSet = new SetProvider(extraItems, extraSets);
    this.extraProvider = SingletonProvider.of(new SignalsFactory(extraSet, 1));

    // The session store needs both the token-cache and extra providers, so it comes after both.
    this.sessionStoreProvider = SingletonProvider.of(new TimerFactory(this.tokenCacheProvider, this.extraProvider, 3));
    this.sinkDataProvider = SingletonProvider.of(new SinkDataFactory(this.signalProvider, timeSource, this.sessionProvider, 0));
    LogBridgeFactory listenerLog = new LogBridgeFactory(mainComponent, this.listenerSourceProvider, 2);
    // No single providers; the log set is the app's log sets, sink data and the listener log
    // bridge, all added as collection providers.
    List logItems = ListFactory.withCapacity(0);
    List logSets = ListFactory.withCapacity(3);
    logSets.add(this.appComponent.logListenerSets);
    logSets.add(this.sinkDataProvider);
    logSets.add(listenerLog);
    SetProvider logSet = new SetProvider(logItems, logSets);
    Provider logContext = this.appComponent.applicationContext;
    this.logProvider = SingletonProvider.of(new LogFactory(logContext, logSet, this.contextProvider, 0));

    Provider bufferContext = this.appComponent.applicationContext;
    NetworkConfig bufferNetworkConfig = this.config.networkConfig;
    BufferConfig bufferConfig = this.config.bufferConfig;
    this.bufferProvider = SingletonProvider.of(new SignalFactory(this.clock, bufferContext, bufferNetworkConfig, this.contextProvider, bufferConfig));
    Provider flushContext = this.appComponent.applicationContext;
    // Flush needs the message queue and the buffer provider, so the buffer is assigned on the line
    // before.
    this.flushProvider = SingletonProvider.of(new FlushFactory(this.messageQueue, flushContext, this.bufferProvider));

    Provider reportScheduler = this.config.schedulerSource;
    RequestHandlerFactory reportHandler = new RequestHandlerFactory(mainComponent, reportScheduler, 3);
    List reportItems = ListFactory.withCapacity(1);
    List reportSets = ListFactory.withCapacity(1);
    reportSets.add(this.appComponent.reportListenerSets);
    reportItems.add(reportHandler);
    SetProvider reportSet = new SetProvider(reportItems, reportSets);
    // The report set is one request handler fed by main component and scheduler, plus the app's
    // report sets.
    this.reportProvider = SingletonProvider.of(new GatewayFactory(reportSet, 2));

    Provider eventSinkSource = this.appComponent.eventSinkSource;
    Provider clickTrackerSource = this.appComponent.clickTrackerSource;
    Provider configScheduler = this.config.schedulerSource;
    Provider configLogger = this.config.loggerSource;
    Provider configUri = this.config.uriSource;
    Provider configMethod = this.config.methodSource;
    Provider configLevels = this.config.levelsSource;
    Provider configPool = this.config.poolSource;
    this.adConfigProvider = SingletonProvider.of(new AdConfigFactory(this.signalsProvider, this.journalProvider, eventSinkSource, this.tokenCacheProvider, clickTrackerSource, configScheduler, this.logProvider, this.signalProvider, this.flushProvider, this.bufferProvider, configLogger, this.reportProvider, configUri, configMethod, configLevels,
        configPool, this.recorderProvider, this.jobProvider, this.executorProvider));
  }

  @Override
  public final AdLoader createAdLoader() {
    // The ad request and targeting are required and are checked with NullChecks.checkNotNull
    // before any provider is resolved.
    AdRequestInfo request = (AdRequestInfo) this.contextHolder.adRequest;
    NullChecks.checkNotNull(request);
    TargetingInfo targeting = (TargetingInfo) this.contextHolder.targeting;
    NullChecks.checkNotNull(targeting);
    // The same storage provider that getEventLogger resolves.
    EventLogger eventLogger = (EventLogger) this.storageProvider.get();
    ResponseCache adResponseCache = (ResponseCache) this.responseCacheProvider.get();
    Placement placement = this.appComponent.settings.placement;
    // Targeting is read and checked a second time, and this value is what goes into the request
    // descriptor.
    TargetingInfo val = (TargetingInfo) this.contextHolder.targeting;
    NullChecks.checkNotNull(val);
    String slotName = (String) this.contextHolder.slotName;
    DeviceInfo deviceInfo = (DeviceInfo) this.appComponent.deviceInfoSource.get();
    FormatInfo format = this.contextHolder.createFormat();
    String adUnitIdString = (String) this.appComponent.adUnitIdSource.get();
    RequestDescriptor descriptor = new RequestDescriptor(val, slotName, deviceInfo, format, adUnitIdString);

    // The dispatcher provider's result serves as the network loader here.
    NetworkAdLoader networkAdLoader = (NetworkAdLoader) this.dispatcherProvider.get();
    int sizeHint = ImmutableListenerSet.sizeHint;
    // Lifecycle listeners are the app settings' extra listeners plus the app's lifecycle listener
    // bound to the immediate executor.
    ListenerSetBuilder lifecycleBuilder = new ListenerSetBuilder(2);
    lifecycleBuilder.addAll(this.appComponent.settings.extraListeners);
    LifecycleListener lifecycleListener = (LifecycleListener) this.appComponent.lifecycleSource.get();
    ExecutorRef immediate = ExecutorRefs.immediate;
    NullChecks.checkNotNull(immediate);
    lifecycleBuilder.add(new ListenerBinding(lifecycleListener, immediate));
    ImmutableListenerSet lifecycleListeners = lifecycleBuilder.build();
    ListenerSetHolder providerFactory = new ListenerSetHolder(lifecycleListeners);
    MetricsCollector metricsComponent = (MetricsCollector) this.metricsProvider.get();

    AdLoadRequest loadRequest = new AdLoadRequest(request, targeting, eventLogger, adResponseCache, placement, descriptor, networkAdLoader, providerFactory, metricsComponent);
    Context context = (Context) this.appComponent.applicationContext.get();
    Provider listenerSourceRef = this.listenerSourceProvider;
    EventSource eventSource = this.mainComponent.eventSource;
    // Group listeners are those the main component returns for the resolved listener source, plus
    // the mediation listener and header supplier, both bound to the background executor.
    ListenerSetBuilder groupBuilder = new ListenerSetBuilder(3);
    ListenerSource listenerSource = (ListenerSource) listenerSourceRef.get();
    Set listenerSet = this.mainComponent.listenersFor(listenerSource);
    NullChecks.checkNotNull(listenerSet);
    groupBuilder.addAll(listenerSet);
    MediationListener mediation = (MediationListener) this.mediationProvider.get();
    ExecutorRef background = ExecutorRefs.background;
    groupBuilder.add(new ListenerBinding(mediation, background));
    HeaderSupplier header = (HeaderSupplier) this.headerProvider.get();
    groupBuilder.add(new ListenerBinding(header, background));
    ImmutableListenerSet groupListeners = groupBuilder.build();
    ListenerSetGroup listenerGroup = new ListenerSetGroup(groupListeners);
    Provider gatewayRef = this.gatewayProvider;
    AdNotifier notifier = this.mainComponent.notifier;
    MediationGateway gateway = (MediationGateway) gatewayRef.get();
    // The orchestrator and the thread tracker come from config sources instead of providers built
    // here.
    Orchestrator orchestrator = (Orchestrator) this.config.orchestratorSource.get();
    ImpressionWatcher impressionWatcher = (ImpressionWatcher) this.impressionWatcherProvider.get();
    Tracker tracker = ((ThreadInfo) this.config.threadInfoSource.get()).tracker;
    return new AdLoader(loadRequest, context, eventSource, listenerGroup, notifier, gateway, orchestrator, impressionWatcher, tracker);
  }

  /**
   * Resolves ten dependencies in a fixed order and passes them positionally.
   * createSnapshotRequestAsync resolves the same ten in the same order, so any change to one
   * parameter list must be mirrored in the other.
   */
  public final SnapshotRequest createSnapshotRequest() {
    Provider signals = this.signalsProvider;
    SignalCollector req = (SignalCollector) signals.get();
    RequestRecorder journal = (RequestRecorder) this.recorderProvider.get();
    RequestTracker val = (RequestTracker) this.requestProvider.get();
    EventJournal session = (EventJournal) this.journalProvider.get();
    ResponseCache session2 = (ResponseCache) this.responseCacheProvider.get();
    ClickTracker val2 = (ClickTracker) this.appComponent.clickTrackerSource.get();
    TokenCache session3 = (TokenCache) this.tokenCacheProvider.get();
    FetchNotifier session4 = (FetchNotifier) this.fetchNotifierProvider.get();
    RenderTracker session5 = (RenderTracker) this.renderTrackerProvider.get();
    ImpressionWatcher session6 = (ImpressionWatcher) this.impressionWatcherProvider.get();
    SnapshotRequest snapshot = new SnapshotRequest(req, journal, val, session, session2, val2, session3, session4, session5, session6);
    return snapshot;
  }

/**
 * Same ten values and order as createSnapshotRequest; the click tracker again comes from the app
 * component, not from a provider built here.
 */
public final AsyncSnapshotRequest createSnapshotRequestAsync() {
    return new AsyncSnapshotRequest(
            (SignalCollector) this.signalsProvider.get(),
            (RequestRecorder) this.recorderProvider.get(),
            (RequestTracker) this.requestProvider.get(),
            (EventJournal) this.journalProvider.get(),
            (ResponseCache) this.responseCacheProvider.get(),
            (ClickTracker) this.appComponent.clickTrackerSource.get(),
            (TokenCache) this.tokenCacheProvider.get(),
            (FetchNotifier) this.fetchNotifierProvider.get(),
            (RenderTracker) this.renderTrackerProvider.get(),
            (ImpressionWatcher) this.impressionWatcherProvider.get());
  }

  /**
   * Resolves the signals set of handler, aux, ad-response fetch, loop provider and app listeners
   * through its factory.
   */
  @Override
  public final SignalCollector getSignalsProvider() {
    return (SignalCollector) this.signalsProvider.get();
  }

  /**
   * Resolves the request set assembled in the constructor from seven single and three collection
   * contributors.
   */
  @Override
  public final RequestTracker getRequestProvider() {
    return (RequestTracker) this.requestProvider.get();
  }

  /**
   * Resolves the factory fed by the warmup bridge and the app's quality sets.
   */
  @Override
  public final QualitySignals getQualitySignals() {
    return (QualitySignals) this.qualitySignalsProvider.get();
  }

  /**
   * Resolves the session store built from the token-cache and extra providers.
   */
  @Override
  public final SessionStore getSessionStore() {
    return (SessionStore) this.sessionStoreProvider.get();
  }

  public final TokenCache getTokenCache() {
    return (TokenCache) this.tokenCacheProvider.get();
  }


  /**
   * Resolves the provider assigned last in the constructor.
   */
  public final AdConfig getAdConfig() {
    return (AdConfig) this.adConfigProvider.get();
  }


}
