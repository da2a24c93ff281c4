/*
 * Builds the object graph for one ad view. The constructor stores the app config, binding data,
 * host config and view-module data, then creates every provider in dependency order, so each
 * factory receives providers built on earlier lines. Listener sets are assembled as SetProvider
 * instances from two lists: single providers and collection providers. The public methods call
 * get() on those providers, cast the results, and bundle them into ViewAssembly,
 * StandardComponents, ExtendedComponents and CoreComponents. listenerRegistry rebuilds its
 * listener set on every call, and both viewAssembly and the component methods call it.
 */
package ads.component;

import android.content.Context;
import android.view.View;

import checks.Require;
import composite.CompositeFactory;
import events.EventBus;
import timing.Clock;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Extends ComponentBase, and viewAssembly and eventSet override members of it. Every field is
 * final and assigned once in the constructor, so the graph is fixed from the moment construction
 * returns.
 */
public final class AppComponent3 extends ComponentBase {
    /**
     * These four hold the constructor arguments and are kept so that the accessor methods can read
     * binding providers, host request and response values, and view-module parts after
     * construction.
     */
    public final AppConfig appConfig;
    public final BindingData bindingData;
    /**
     * The event bus, clock and pool are created by this component rather than passed in. The event
     * bus goes into RequestFactory and the data-listener and merge factories, the clock into
     * StreamFactory, and the pool into the second CacheFactory.
     */
    public final EventBus eventBus;
    public final ModuleData moduleData;
    public final HostConfig hostConfig;
    public final Clock clock;
    public final Pool pool;
    public final ContextProvider contextProvider;
    /**
     * Accessors cast whatever get() returns to a concrete type (DispatchSet, EventSet, CacheState
     * and so on). A provider assigned here must therefore produce the type its accessor expects,
     * or a ClassCastException is raised at the call site.
     */
    public final Provider dataProvider;
    public final Provider requestProvider;
    public final Provider locationProvider;
    public final Provider configProvider;
    public final Provider adapterProvider;
    public final Provider sessionProvider;
    public final Provider listProvider;
    public final Provider cacheProvider;
    public final Provider cacheEventProvider;
    public final ModuleBinding moduleBinding;
    /**
     * Wraps a ProviderFactory built with variant 3. In ProviderFactory.get() that value falls to
     * the default branch, which turns the SetProvider's set into a DispatchSet, matching the cast
     * in dispatchSet().
     */
    public final Provider dispatchProvider;
    public final Provider callbackProvider;
    public final Provider callbackSessionProvider;
    /**
     * Unlike most providers here, the storage and metrics factories are kept unwrapped rather than
     * passed through Providers.memoize. Both are built directly from the host config.
     */
    public final StorageFactory storageProvider;
    public final MetricsFactory metricsProvider;
    public final Provider queueProvider;
    public final Provider stateProvider;
    public final Provider auctionProvider;
    public final Provider hubProvider;
    public final ModuleEvents moduleEvents;
    public final Provider pipelineProvider;
    public final Provider valueProvider;
    public final Provider engagementSetProvider;
    public final Provider trackerProvider;
    public final Provider taskProvider;
    public final Provider notifierProvider;
    public final Provider linkProvider;
    public final Provider filterProvider;
    public final Provider deliveryProvider;
    public final Provider impressionSetProvider;
    public final Provider placementProvider;
    public final Provider observerProvider;
    public final Provider actionProvider;
    public final Provider channelProvider;
    public final Provider touchSetProvider;
    public final Provider sizeProvider;
    public final Provider eventSetProvider;
    public final Provider clickSetProvider;
    public final Provider watchProvider;
    public final Provider actionSetProvider;
    public final Provider originProvider;
    public final Provider renderSetProvider;
    public final Provider callbackListenerProvider;
    public final Provider stateCollectionProvider;
    public final Provider stateListenerProvider;
    public final Provider dataListenerProvider;
    public final Provider combinedEngagementProvider;
    public final Provider callbackValueProvider;
    public final Provider visibilitySetProvider;
    public final Provider failureSetProvider;
    public final Provider trackedTaskProvider;
    public final Provider responseSetProvider;
    public final Provider callbackSourceProvider;
    public final Provider effectProvider;
    public final Provider windowSetProvider;
    /**
     * Starts empty and is handed to ControllerFactory before its target exists. The constructor
     * fills it with the ManagerFactory afterwards, which closes the chain controller → delegate →
     * manager → target → controller.
     */
    public final DelegateProvider controllerDelegate;
    public final Provider mapProvider;
    public final Provider syncProvider;
    public final Provider monitorSetProvider;
    public final Provider poolCacheProvider;
    public final Provider streamProvider;
    public final Provider attachSetProvider;
    public final Provider completionSetProvider;

    /**
     * Lines must stay in dependency order: a provider can only be passed to factories created
     * after it. Moving a use above its assignment either hands over a null field or does not
     * compile for a local.
     */
    public AppComponent3(AppConfig appConfig, BindingData bindingData, HostConfig host, ModuleData viewModule) {
        this.appConfig = appConfig;
        this.bindingData = bindingData;
        eventBus = new EventBus();
        // This SignalSettings instance is used only inside the settingsPair added to the dispatch
        // set. Its static DEFAULT_VALUE feeds ListFactory.
        SignalSettings signalSettings = new SignalSettings();
        moduleData = viewModule;
        hostConfig = host;
        clock = new Clock();
        pool = new Pool();
        this.contextProvider = new ContextProvider(host);
        Provider bindingContext = bindingData.contextProvider;
        TimeSource timeSource = appConfig.timeSource;
        // Several factory classes are reused with different argument lists and trailing integers.
        // DataFactory appears here with 3, for stateListenerProvider with 1 and for
        // trackedTaskProvider with 2. For ProviderFactory that integer is the switch key in get().
        this.dataProvider = Providers.memoize(new DataFactory(bindingContext, this.contextProvider, timeSource, 3));
        this.requestProvider = Providers.memoize(new RequestFactory(eventBus, this.dataProvider, 2));
        Provider locationInput = appConfig.locationInputProvider;
        this.locationProvider = Providers.memoize(new LocationFactory(locationInput, 1));
        configProvider = Providers.memoize(new ConfigFactory(this.contextProvider, 1));
        HandlerSource handlerSource = appConfig.handlerSource;
        // Static members of EventBus are fetched once into locals. The dispatcher local taken a
        // few lines below is shared by more than twenty factories in this constructor.
        EventSource eventSource = EventBus.SOURCE;
        adapterProvider = Providers.memoize(new AdapterFactory(handlerSource, configProvider, eventSource, 1));
        ContextSource contextSource = appConfig.contextSource;
        sessionProvider = Providers.memoize(new SessionFactory(contextSource, adapterProvider, 1));
        ValueSource defaultValue = SignalSettings.DEFAULT_VALUE;
        // Must follow both adapterProvider and locationProvider, which it takes as inputs.
        listProvider = Providers.memoize(new ListFactory(adapterProvider, this.locationProvider, defaultValue, 0));
        Provider executors = appConfig.executorProvider;
        Provider options = appConfig.optionsProvider;
        // Combines location, session and list providers with the app's executors and options. The
        // resulting provider is later read by cacheEventProvider, sizeProvider and syncProvider,
        // and by coreComponents as a CacheState.
        cacheProvider = Providers.memoize(new CacheFactory(this.locationProvider, sessionProvider, executors, listProvider, options));
        EventDispatcher dispatcher = EventBus.DISPATCHER;
        this.cacheEventProvider = Providers.memoize(new CacheEventFactory(cacheProvider, dispatcher, configProvider, 0));
        // The binding wraps viewModule and is shared by BindingWrapper here, PipelineFactory,
        // PlacementFactory and ControllerFactory.
        this.moduleBinding = new ModuleBinding(viewModule);
        BindingWrapper bindingWrapper = new BindingWrapper(this.moduleBinding);
        PairFactory settingsPair = new PairFactory(signalSettings, bindingWrapper, 1);
        int sizeHint = SetProvider.sizeHint;
        // The dispatch set has two single providers (requestProvider, settingsPair) and three
        // collection providers (two from bindingData plus cacheEventProvider), so the presized
        // counts 2 and 3 match the adds exactly. The adds to the two lists are interleaved, but
        // each list keeps its own insertion order.
        List dispatchProviders = ProviderLists.presized(2);
        List dispatchCollections = ProviderLists.presized(3);
        dispatchCollections.add(bindingData.dispatchListenersProvider);
        dispatchCollections.add(bindingData.extraDispatchListenersProvider);
        dispatchProviders.add(this.requestProvider);
        dispatchCollections.add(this.cacheEventProvider);
        dispatchProviders.add(settingsPair);
        SetProvider dispatchSet = new SetProvider(dispatchProviders, dispatchCollections);
        dispatchProvider = Providers.memoize(new ProviderFactory(dispatchSet, 3));
        // The callback provider comes from a static factory. It then feeds the callback session,
        // link, action, channel, origin, callback-listener, callback-value and callback-source
        // providers, and CoordinatorFactory.
        this.callbackProvider = Providers.memoize(StaticFactories.CALLBACK);
        Provider executors1 = appConfig.executorProvider;
        callbackSessionProvider = Providers.memoize(new SessionFactory(this.callbackProvider, executors1, 2));
        this.storageProvider = new StorageFactory(host);
        metricsProvider = new MetricsFactory(host);
        ContextSource contextSource1 = appConfig.contextSource;
        // The queue and state providers must exist before AuctionFactory, which takes both.
        // completionSetProvider also takes auctionProvider and stateProvider at the end.
        queueProvider = Providers.memoize(new QueueFactory(contextSource1, 3));
        this.stateProvider = Providers.memoize(EventBus.STATE_FACTORY);
        ContextSource contextSource2 = appConfig.contextSource;
        DeviceSource deviceSource = appConfig.deviceSource;
        Provider environment = appConfig.environmentProvider;
        Provider timer = appConfig.timerProvider;
        this.auctionProvider = Providers.memoize(new AuctionFactory(contextSource2, deviceSource, queueProvider, this.stateProvider, dispatcher, environment, timer, 0));
        Provider queryInfo = appConfig.queryInfoProvider;
        Provider reporting = appConfig.reportingProvider;
        Provider inspector = bindingData.inspectorProvider;
        // Aliases read here are passed on to PipelineFactory as its storage and binding inputs.
        StorageFactory storage = this.storageProvider;
        ModuleBinding binding = this.moduleBinding;
        this.hubProvider = Providers.memoize(new HubFactory(queryInfo, reporting, this.contextProvider, metricsProvider, this.auctionProvider, inspector));
        moduleEvents = new ModuleEvents(viewModule);
        ContextSource contextSource3 = appConfig.contextSource;
        Provider executors2 = appConfig.executorProvider;
        Provider timer1 = appConfig.timerProvider;
        Provider visibilityChecker = bindingData.visibilityCheckerProvider;
        Provider orientation = appConfig.orientationProvider;
        Provider window = bindingData.windowProvider;
        GlobalSource globalSource = appConfig.globalSource;
        Provider callback = this.callbackProvider;
        Provider inspector1 = bindingData.inspectorProvider;
        GeneralInfoSource gatewayInfo = bindingData.gatewayInfo;
        StorageFactory storageFactory;
        ContextProvider contextFactory;
        // storageFactory and contextFactory are declared without values and assigned inside this
        // argument list. TrackerFactory reads both, so this statement must stay above it.
        pipelineProvider = Providers.memoize(new PipelineFactory(contextSource3, executors2, timer1, storageFactory = storage, contextFactory = this.contextProvider, visibilityChecker, this.hubProvider, moduleEvents, binding, orientation, window, globalSource, inspector1, gatewayInfo));
        // pipelineProvider is wrapped several times, each time paired with dispatcher:
        // ListenerFactory here, then ActionFactory, QueryFactory, DeliveryFactory, ValueFactory
        // and ChannelFactory. listenerRegistry also reads it directly as a PipelineListener.
        ListenerFactory pipelineListener = new ListenerFactory(pipelineProvider, dispatcher, 0);
        BaseSource baseSource = appConfig.baseSource;
        valueProvider = Providers.memoize(new ValueFactory(this.contextProvider, baseSource, 0));
        SourceFactory valueSource = new SourceFactory(valueProvider, dispatcher, 2);
        // The engagement set has four single providers (bindingData's listener,
        // callbackSessionProvider, pipelineListener, valueSource) and two collection providers
        // from bindingData.
        List engagementProviders = ProviderLists.presized(4);
        List engagementCollections = ProviderLists.presized(2);
        engagementProviders.add(bindingData.engagementListenerProvider);
        engagementCollections.add(bindingData.engagementListenersProvider);
        engagementCollections.add(bindingData.extraEngagementListenersProvider);
        engagementProviders.add(callbackSessionProvider);
        engagementProviders.add(pipelineListener);
        engagementProviders.add(valueSource);
        SetProvider engagementSet = new SetProvider(engagementProviders, engagementCollections);
        this.engagementSetProvider = Providers.memoize(new AggregateFactory(engagementSet, 2));
        ContextSource contextSource4 = appConfig.contextSource;
        Provider logger = appConfig.loggerProvider;
        Provider settings = appConfig.settingsProvider;
        Provider queryInfo1 = appConfig.queryInfoProvider;
        // Captures engagementSetProvider for CombinedFactory further down, whose result becomes
        // combinedEngagementProvider.
        Provider engagement = this.engagementSetProvider;
        // The tracker and task providers are paired with dispatcher in four later factories:
        // notifier, observer, trackedTask and effect.
        trackerProvider = Providers.memoize(new TrackerFactory(contextSource4, logger, settings, storageFactory, contextFactory, queryInfo1, 0));
        ContextSource contextSource5 = appConfig.contextSource;
        Provider logger1 = appConfig.loggerProvider;
        Provider queryInfo2 = appConfig.queryInfoProvider;
        Provider linkSource = appConfig.linkSourceProvider;
        Provider identity = bindingData.identityProvider;
        taskProvider = Providers.memoize(new TaskFactory(contextSource5, logger1, storage, this.contextProvider, queryInfo2, linkSource, identity, 0));
        notifierProvider = Providers.memoize(new NotifierFactory(trackerProvider, dispatcher, taskProvider, 0));
        Provider executors3 = appConfig.executorProvider;
        Provider callbackRef;
        // callbackRef is assigned inside this argument list, and actionProvider and
        // channelProvider reuse it. Those two must therefore stay below this line.
        linkProvider = Providers.memoize(new LinkFactory(callbackRef = callback, executors3, 0));
        Provider feature = appConfig.featureProvider;
        NetworkSource networkSource = bindingData.networkSource;
        filterProvider = Providers.memoize(new FilterFactory(feature, networkSource, 0));
        deliveryProvider = Providers.memoize(new DeliveryFactory(filterProvider, dispatcher, 1));
        ActionFactory pipelineAction = new ActionFactory(pipelineProvider, dispatcher, 0);
        // The impression set has five single providers (two from bindingData, notifierProvider,
        // linkProvider, pipelineAction) and three collection providers (two from bindingData plus
        // deliveryProvider).
        List impressionProviders = ProviderLists.presized(5);
        List impressionCollections = ProviderLists.presized(3);
        impressionProviders.add(this.bindingData.impressionListenerProvider);
        impressionProviders.add(this.bindingData.extraImpressionListenerProvider);
        impressionCollections.add(this.bindingData.impressionListenersProvider);
        impressionCollections.add(this.bindingData.extraImpressionListenersProvider);
        impressionProviders.add(notifierProvider);
        impressionProviders.add(linkProvider);
        impressionCollections.add(deliveryProvider);
        impressionProviders.add(pipelineAction);
        SetProvider impressionSet = new SetProvider(impressionProviders, impressionCollections);
        impressionSetProvider = Providers.memoize(new OutputFactory(impressionSet, 0));
        // config aliases appConfig, and the executor lookups for actionProvider and
        // channelProvider below read from this alias.
        AppConfig config = this.appConfig;
        ContextSource contextSource6 = config.contextSource;
        HandlerSource handlerSource1 = config.handlerSource;
        placementProvider = Providers.memoize(new PlacementFactory(contextSource6, binding, this.contextProvider, handlerSource1, 0));
        // placementWindow is built here but used only as one element of the event set.
        WindowFactory placementWindow = new WindowFactory(viewModule, placementProvider, 0);
        observerProvider = Providers.memoize(new ObserverFactory(trackerProvider, dispatcher, taskProvider, 0));
        Provider executors4 = config.executorProvider;
        actionProvider = Providers.memoize(new ActionFactory(callbackRef, executors4, 1));
        Provider executors5 = config.executorProvider;
        channelProvider = Providers.memoize(new ChannelFactory(callbackRef, executors5, 1));
        // The touch set has one single provider (channelProvider) and one collection provider from
        // bindingData. Its memoized result is reused by touchNotice for the event set and by
        // touchOrigin for the state set.
        List touchProviders = ProviderLists.presized(1);
        List touchCollections = ProviderLists.presized(1);
        touchCollections.add(this.bindingData.touchListenersProvider);
        touchProviders.add(channelProvider);
        SetProvider touchSet = new SetProvider(touchProviders, touchCollections);
        // FilterFactory is reused here with a SetProvider, the context provider and variant 1.
        // Earlier it was built with a feature provider, a network source and variant 0.
        touchSetProvider = Providers.memoize(new FilterFactory(touchSet, this.contextProvider, 1));
        NoticeFactory touchNotice = new NoticeFactory(touchSetProvider, dispatcher, 0);
        QueryFactory pipelineQuery = new QueryFactory(pipelineProvider, dispatcher, 2);
        // placement is kept for ExposureFactory, which adds it to the registry set later.
        Provider placement = placementProvider;
        sizeProvider = Providers.memoize(new SizeFactory(cacheProvider, dispatcher, configProvider, 1));
        // The event set has seven single providers and three collection providers, of which
        // sizeProvider is the only one not from bindingData. eventSetProvider feeds
        // stateListenerProvider and is read by eventSet() and every component accessor.
        List eventProviders = ProviderLists.presized(7);
        List eventCollections = ProviderLists.presized(3);
        eventProviders.add(this.bindingData.eventListenerProvider);
        eventProviders.add(this.bindingData.extraEventListenerProvider);
        eventCollections.add(this.bindingData.eventListenersProvider);
        eventCollections.add(this.bindingData.extraEventListenersProvider);
        eventProviders.add(placementWindow);
        eventProviders.add(observerProvider);
        eventProviders.add(actionProvider);
        eventProviders.add(touchNotice);
        eventProviders.add(pipelineQuery);
        eventCollections.add(sizeProvider);
        SetProvider eventSet = new SetProvider(eventProviders, eventCollections);
        eventSetProvider = Providers.memoize(new ConfigFactory(eventSet, 2));
        DeliveryFactory pipelineDelivery = new DeliveryFactory(pipelineProvider, dispatcher, 0);
        // The click set has one provider, pipelineDelivery, and one bindingData collection.
        // clickSetProvider goes into CoordinatorFactory and is read by viewAssembly.
        List clickProviders = ProviderLists.presized(1);
        List clickCollections = ProviderLists.presized(1);
        clickCollections.add(this.bindingData.clickListenersProvider);
        clickProviders.add(pipelineDelivery);
        SetProvider clickSet = new SetProvider(clickProviders, clickCollections);
        clickSetProvider = Providers.memoize(new MediaFactory(clickSet, 3));
        Provider reporting1 = this.appConfig.reportingProvider;
        watchProvider = Providers.memoize(new WatchFactory(this.contextProvider, reporting1, 0));
        SourceFactory watchSource = new SourceFactory(watchProvider, dispatcher, 0);
        // The action set pairs watchSource with bindingData's action listeners. actionSetProvider
        // is passed to ControllerFactory and read by viewAssembly and coreComponents.
        List actionProviders = ProviderLists.presized(1);
        List actionCollections = ProviderLists.presized(1);
        actionCollections.add(this.bindingData.actionListenersProvider);
        actionProviders.add(watchSource);
        SetProvider actionSet = new SetProvider(actionProviders, actionCollections);
        actionSetProvider = Providers.memoize(new SignalFactory(actionSet, 1));
        Provider executors6 = this.appConfig.executorProvider;
        originProvider = Providers.memoize(new OriginFactory(this.callbackProvider, executors6, 1));
        // The render set is built from originProvider plus bindingData's render listeners. It is
        // read by the component accessors and EntryFactory.
        List renderProviders = ProviderLists.presized(1);
        List renderCollections = ProviderLists.presized(1);
        renderCollections.add(this.bindingData.renderListenersProvider);
        renderProviders.add(originProvider);
        SetProvider renderSet = new SetProvider(renderProviders, renderCollections);
        renderSetProvider = Providers.memoize(new QueueFactory(renderSet, 2));
        Provider executors7 = this.appConfig.executorProvider;
        callbackListenerProvider = Providers.memoize(new ListenerFactory(this.callbackProvider, executors7, 1));
        OriginFactory touchOrigin = new OriginFactory(touchSetProvider, dispatcher, 0);
        // The state set combines callbackListenerProvider and touchOrigin with bindingData's state
        // listeners. The resulting collection and eventSetProvider together produce
        // stateListenerProvider, which listenerRegistry binds on the DIRECT executor and which
        // stateVisibility and stateRequest wrap.
        List stateProviders = ProviderLists.presized(2);
        List stateCollections = ProviderLists.presized(1);
        stateCollections.add(this.bindingData.stateListenersProvider);
        stateProviders.add(callbackListenerProvider);
        stateProviders.add(touchOrigin);
        SetProvider stateSet = new SetProvider(stateProviders, stateCollections);
        stateCollectionProvider = Providers.memoize(new CompositeFactory(stateSet, 1));
        stateListenerProvider = Providers.memoize(new DataFactory(this.contextProvider, eventSetProvider, stateCollectionProvider, 1));
        EventBus bus = eventBus;
        // listenerRegistry casts this provider's output to ListenerBinding and adds it unchanged.
        dataListenerProvider = Providers.memoize(new PairFactory(bus, this.dataProvider, 0));
        combinedEngagementProvider = Providers.memoize(new CombinedFactory(engagement, 1));
        MergeFactory engagementMerge = new MergeFactory(bus, combinedEngagementProvider, 0);
        Provider executors8 = this.appConfig.executorProvider;
        callbackValueProvider = Providers.memoize(new ValueFactory(this.callbackProvider, executors8, 2));
        // The visibility set has two single providers, engagementMerge and callbackValueProvider,
        // plus one bindingData collection.
        List visibilityProviders = ProviderLists.presized(2);
        List visibilityCollections = ProviderLists.presized(1);
        visibilityCollections.add(this.bindingData.visibilityListenersProvider);
        visibilityProviders.add(engagementMerge);
        visibilityProviders.add(callbackValueProvider);
        SetProvider visibilitySet = new SetProvider(visibilityProviders, visibilityCollections);
        visibilitySetProvider = Providers.memoize(new WrapFactory(visibilitySet, 0));
        // With presized(0) and no single providers added, the failure set's only source is
        // bindingData.failureListenersProvider.
        List failureProviders = ProviderLists.presized(0);
        List failureCollections = ProviderLists.presized(1);
        failureCollections.add(this.bindingData.failureListenersProvider);
        SetProvider failureSet = new SetProvider(failureProviders, failureCollections);
        failureSetProvider = Providers.memoize(new GroupFactory(failureSet));
        trackedTaskProvider = Providers.memoize(new DataFactory(trackerProvider, dispatcher, taskProvider, 2));
        // The response set is the reverse of the failure set: one single provider,
        // trackedTaskProvider, and no collection providers.
        List responseProviders = ProviderLists.presized(1);
        List responseCollections = ProviderLists.presized(0);
        responseProviders.add(trackedTaskProvider);
        SetProvider responseSet = new SetProvider(responseProviders, responseCollections);
        responseSetProvider = Providers.memoize(new ConfigFactory(responseSet, 3));
        Provider executors9 = this.appConfig.executorProvider;
        callbackSourceProvider = Providers.memoize(new SourceFactory(this.callbackProvider, executors9, 1));
        ValueFactory pipelineValue = new ValueFactory(pipelineProvider, dispatcher, 1);
        List windowProviders = ProviderLists.presized(2);
        List windowCollections = ProviderLists.presized(1);
        windowCollections.add(this.bindingData.windowListenersProvider);
        windowProviders.add(callbackSourceProvider);
        windowProviders.add(pipelineValue);
        SetProvider windowSet = new SetProvider(windowProviders, windowCollections);
        // windowExtra wraps the window set and is combined with a separate effect set, the
        // dispatcher and a timer into windowSetProvider.
        ExtraFactory windowExtra = new ExtraFactory(windowSet);
        effectProvider = Providers.memoize(new EffectFactory(trackerProvider, dispatcher, taskProvider, 1));
        List effectProviders = ProviderLists.presized(1);
        List effectCollections = ProviderLists.presized(0);
        effectProviders.add(effectProvider);
        SetProvider effectSet = new SetProvider(effectProviders, effectCollections);
        // config1 aliases appConfig and also supplies handlerSource2 for UsageFactory below.
        AppConfig config1 = this.appConfig;
        Provider timer2 = config1.timerProvider;
        windowSetProvider = Providers.memoize(new HandlerFactory(windowExtra, effectSet, dispatcher, timer2, 1));
        // stateVisibility, placementExposure, usage and pipelineChannel are plain factories. They
        // are not memoized and are only added to the registry builder.
        VisibilityFactory stateVisibility = new VisibilityFactory(viewModule, stateListenerProvider, 0);
        ExposureFactory placementExposure = new ExposureFactory(viewModule, placement, 0);
        BindingData data = this.bindingData;
        Provider bindingContext1 = data.contextProvider;
        HandlerSource handlerSource2 = config1.handlerSource;
        NetworkSource networkSource1 = data.networkSource;
        UsageFactory usage = new UsageFactory(bindingContext1, handlerSource2, this.contextProvider, networkSource1);
        ChannelFactory pipelineChannel = new ChannelFactory(pipelineProvider, dispatcher, 0);
        // The builder is sized for the calls that follow: eight addProvider and five
        // addCollectionProvider.
        SetProviderBuilder registryBuilder = new SetProviderBuilder(8, 5);
        registryBuilder.addProvider(this.bindingData.primaryRegistryListenerProvider);
        registryBuilder.addCollectionProvider(this.bindingData.registryListenersProvider);
        registryBuilder.addProvider(this.bindingData.secondaryRegistryListenerProvider);
        registryBuilder.addProvider(this.bindingData.tertiaryRegistryListenerProvider);
        registryBuilder.addCollectionProvider(this.bindingData.primaryRegistryCollectionProvider);
        registryBuilder.addCollectionProvider(this.bindingData.secondaryRegistryCollectionProvider);
        registryBuilder.addCollectionProvider(this.bindingData.tertiaryRegistryCollectionProvider);
        registryBuilder.addProvider(this.bindingData.finalRegistryListenerProvider);
        registryBuilder.addCollectionProvider(stateVisibility);
        registryBuilder.addProvider(placementExposure);
        registryBuilder.addProvider(usage);
        registryBuilder.addProvider(dataListenerProvider);
        registryBuilder.addProvider(pipelineChannel);
        SetProvider registrySet = registryBuilder.build();
        // The registry options wrap the registry set together with viewModule and are passed only
        // to CoordinatorFactory.
        OptionsFactory registryOptions = new OptionsFactory(viewModule, registrySet, 0);
        JobFactory jobs = new JobFactory(host);
        BindingData data1 = this.bindingData;
        Provider signals = data1.signalsProvider;
        Provider appName = data1.appNameProvider;
        // The monitor takes a JobFactory over the host config plus the signals, metrics and
        // app-name providers.
        MonitorFactory monitor = new MonitorFactory(this.contextProvider, jobs, signals, metricsProvider, appName);
        List keyProviders = ProviderLists.presized(1);
        List keyCollections = ProviderLists.presized(1);
        keyCollections.add(this.bindingData.keyListenersProvider);
        keyProviders.add(this.bindingData.keyListenerProvider);
        // The key set holds bindingData's single key listener and its key-listener collection.
        SetProvider keySet = new SetProvider(keyProviders, keyCollections);
        KeyFactory keys = new KeyFactory(keySet);
        BindingData data2 = this.bindingData;
        TimelineSource timeline = data2.timeline;
        CoordinatorFactory coordinator = new CoordinatorFactory(this.storageProvider, this.contextProvider, dispatchProvider, registryOptions, timeline, monitor, this.callbackProvider, keys, clickSetProvider);
        QuotaFactory quota = new QuotaFactory(viewModule);
        SettingsFactory settingsFactory = new SettingsFactory(viewModule);
        // Must be created before ControllerFactory and bound after ManagerFactory. ManagerFactory
        // needs target, and target needs controller, so the delegate is the only way the
        // controller can reach the manager.
        this.controllerDelegate = new DelegateProvider();
        Provider bindingContext2 = data2.contextProvider;
        GatewaySource gateway = data2.gateway;
        AppConfig config2 = this.appConfig;
        Provider executors10 = config2.executorProvider;
        ControllerFactory controller = new ControllerFactory(coordinator, bindingContext2, quota, moduleEvents, this.moduleBinding, settingsFactory, gateway, actionSetProvider, this.controllerDelegate, executors10);
        TargetFactory target = new TargetFactory(controller);
        Provider bindingContext3 = data2.contextProvider;
        EventOptionsSource eventOptions = data2.eventOptions;
        NetworkSource networkSource2 = data2.networkSource;
        Provider settings1 = config2.settingsProvider;
        ManagerFactory manager = new ManagerFactory(bindingContext3, eventOptions, networkSource2, target, settings1);
        // The delegate may be bound only once.
        if (this.controllerDelegate.delegate != null) {
            throw new IllegalStateException();
        }
        // After this assignment the cycle is closed. viewAssembly reaches the manager only through
        // Providers.lazy(controllerDelegate).
        this.controllerDelegate.delegate = manager;
        // stateRequest, built from stateListenerProvider, becomes one of the overlay collections.
        RequestFactory stateRequest = new RequestFactory(viewModule, stateListenerProvider, 0);
        ContextSource contextSource7 = this.appConfig.contextSource;
        NetworkSource networkSource3 = this.bindingData.networkSource;
        ScopeFactory scope = new ScopeFactory(contextSource7, networkSource3);
        // The scope built from the context source and network source feeds MapFactory, whose
        // provider is used only by WidgetFactory.
        this.mapProvider = Providers.memoize(new MapFactory(scope, 2));
        WidgetFactory widget = new WidgetFactory(viewModule, this.mapProvider);
        syncProvider = Providers.memoize(new SyncFactory(cacheProvider, dispatcher, configProvider, 0));
        // The overlay set has one single provider (widget) and three collection providers
        // (bindingData overlays, stateRequest, syncProvider). Its OverlayFactory product is what
        // monitorSet() returns.
        List overlayProviders = ProviderLists.presized(1);
        List overlayCollections = ProviderLists.presized(3);
        overlayCollections.add(this.bindingData.overlayListenersProvider);
        overlayCollections.add(stateRequest);
        overlayProviders.add(widget);
        overlayCollections.add(syncProvider);
        SetProvider overlaySet = new SetProvider(overlayProviders, overlayCollections);
        BindingData data3 = this.bindingData;
        Provider bindingContext4 = data3.contextProvider;
        ContextProvider contextFactory1 = this.contextProvider;
        Provider monitorSet;
        // monitorSet, poolCache, stream and attachSetRef are assigned in the same statement as
        // their fields so that the final EntryFactory call can take them as locals.
        monitorSetProvider = monitorSet = Providers.memoize(new OverlayFactory(bindingContext4, overlaySet, contextFactory1, 0));
        Provider bindingContext5 = data3.contextProvider;
        AppConfig config3 = this.appConfig;
        HandlerSource handlerSource3 = config3.handlerSource;
        ExtraSource extraSource = config3.extraSource;
        Provider poolCache;
        // This second CacheFactory takes the component's pool and differs from cacheProvider.
        // streamProvider depends on it, so this line must come first.
        this.poolCacheProvider = poolCache = Providers.memoize(new CacheFactory(pool, bindingContext5, handlerSource3, contextFactory1, extraSource));
        Provider bindingContext6 = data3.contextProvider;
        Provider stream;
        this.streamProvider = stream = Providers.memoize(new StreamFactory(clock, bindingContext6, this.poolCacheProvider));
        UpdateSource updateSource = data3.updateSource;
        AttachFactory attach = new AttachFactory(viewModule, updateSource, 0);
        // The attach set has one provider, built from viewModule and the update source, plus
        // bindingData's attach listeners.
        List attachProviders = ProviderLists.presized(1);
        List attachCollections = ProviderLists.presized(1);
        attachCollections.add(this.bindingData.attachListenersProvider);
        attachProviders.add(attach);
        SetProvider attachSet = new SetProvider(attachProviders, attachCollections);
        Provider attachSetRef;
        this.attachSetProvider = attachSetRef = Providers.memoize(new CombinedFactory(attachSet, 2));
        BindingData data4 = this.bindingData;
        Provider entry = data4.entryProvider;
        Provider trackingSet = data4.trackingSetProvider;
        AppConfig config4 = this.appConfig;
        Provider executors11 = config4.executorProvider;
        Provider orientation1 = config4.orientationProvider;
        Provider queryInfo3 = config4.queryInfoProvider;
        Provider reporting2 = config4.reportingProvider;
        Provider settings2 = config4.settingsProvider;
        Provider linkSource1 = config4.linkSourceProvider;
        // Built last because its nineteen arguments draw on providers from nearly every earlier
        // group: impression, engagement, visibility, monitor, cache, stream, pool cache, attach,
        // render, auction and state.
        this.completionSetProvider = Providers.memoize(new EntryFactory(impressionSetProvider, this.engagementSetProvider, entry, visibilitySetProvider, trackingSet, executors11, monitorSet, cacheProvider, stream, poolCache, orientation1, attachSetRef, queryInfo3, reporting2, settings2,
                linkSource1, renderSetProvider, this.auctionProvider, this.stateProvider));
    }

    /**
     * Checks the host request and response, and the module layout, view and renderer, with
     * Require.nonNull before using them. It then bundles them with the dispatch set, a freshly
     * built listener registry, a request context and the click and action sets. The controller is
     * passed as Providers.lazy over controllerDelegate rather than being resolved here.
     */
    @Override
    public final ViewAssembly viewAssembly() {
        RequestInfo request = (RequestInfo) hostConfig.request;
        Require.nonNull(request);
        ResponseInfo response = (ResponseInfo) hostConfig.response;
        Require.nonNull(response);
        DispatchSet dispatchSet = (DispatchSet) dispatchProvider.get();
        BindingData data = this.bindingData;
        ListenerRegistry registry = listenerRegistry();
        FormatInfo format = data.core.format;
        // hostConfig.response is read and checked a second time, and this second read is what goes
        // into RequestContext.
        ResponseInfo response1 = (ResponseInfo) hostConfig.response;
        Require.nonNull(response1);
        BindingData data1 = this.bindingData;
        String adUnitId = (String) hostConfig.adUnitId;
        SignalBundle signals = (SignalBundle) data1.signalsProvider.get();
        BindingData data2 = this.bindingData;
        ResponseMeta responseMeta = hostConfig.responseMeta();
        String appName = (String) data2.appNameProvider.get();
        RequestContext requestContext = new RequestContext(response1, adUnitId, signals, responseMeta, appName);
        CallbackSet callbacks = (CallbackSet) callbackProvider.get();
        BindingData data3 = this.bindingData;
        // The listener group holds bindingData's core extra listeners plus the view listener bound
        // on the DEFAULT executor. The builder is sized for 2.
        FrozenSetBuilder builder = new FrozenSetBuilder(2);
        builder.addAll(data3.core.extraListeners);
        ViewListener viewListener = (ViewListener) this.bindingData.viewListenerProvider.get();
        ListenerExecutor defaultExecutor = ListenerExecutors.DEFAULT;
        Require.nonNull(defaultExecutor);
        builder.add(new ListenerBinding(viewListener, defaultExecutor));
        FrozenSet listeners = builder.build();
        ListenerGroup group = new ListenerGroup(listeners);
        ClickSet clicks = (ClickSet) clickSetProvider.get();
        AdAssembly assembly = new AdAssembly(request, response, dispatchSet, registry, format, requestContext, callbacks, group, clicks);
        // container and binder come from moduleData without a nonNull check, unlike layout and
        // view.
        Context context = (Context) this.bindingData.contextProvider.get();
        LayoutInfo layout = moduleData.layout;
        Require.nonNull(layout);
        View view = moduleData.view;
        Require.nonNull(view);
        BindingData data4 = this.bindingData;
        ModuleData module = moduleData;
        Container container = module.container;
        ViewBinder binder = module.binder;
        Renderer renderer = (Renderer) data4.services.renderer;
        Require.nonNull(renderer);
        ActionSet actions = (ActionSet) actionSetProvider.get();
        AppConfig config = this.appConfig;
        LazyHandle controller = Providers.lazy(controllerDelegate);
        Executor executor = (Executor) config.executorProvider.get();
        return new ViewAssembly(assembly, context, layout, view, container, binder, renderer, actions, controller, executor);
    }

    /**
     * Calls get() on ten sources in a fixed order, including a freshly built listener registry,
     * and passes them positionally to StandardComponents.
     */
    public final StandardComponents standardComponents() {
        ImpressionSet impressions = (ImpressionSet) impressionSetProvider.get();
        RenderSet renders = (RenderSet) renderSetProvider.get();
        EventSet events = (EventSet) eventSetProvider.get();
        EngagementSet engagements = (EngagementSet) engagementSetProvider.get();
        BindingData data = this.bindingData;
        ListenerRegistry registry = listenerRegistry();
        TrackingSet tracking = (TrackingSet) data.trackingSetProvider.get();
        VisibilitySet visibility = (VisibilitySet) visibilitySetProvider.get();
        FailureSet failures = (FailureSet) failureSetProvider.get();
        ResponseSet responses = (ResponseSet) responseSetProvider.get();
        WindowSet windows = (WindowSet) windowSetProvider.get();
        return new StandardComponents(impressions, renders, events, engagements, registry, tracking, visibility, failures, responses, windows);
    }

    /**
     * Reads the same ten values in the same order as standardComponents; only the result type
     * differs.
     */
    public final ExtendedComponents extendedComponents() {
        ImpressionSet impressions = (ImpressionSet) impressionSetProvider.get();
        RenderSet renders = (RenderSet) renderSetProvider.get();
        EventSet events = (EventSet) eventSetProvider.get();
        EngagementSet engagements = (EngagementSet) engagementSetProvider.get();
        BindingData data = this.bindingData;
        ListenerRegistry registry = listenerRegistry();
        TrackingSet tracking = (TrackingSet) data.trackingSetProvider.get();
        VisibilitySet visibility = (VisibilitySet) visibilitySetProvider.get();
        FailureSet failures = (FailureSet) failureSetProvider.get();
        ResponseSet responses = (ResponseSet) responseSetProvider.get();
        WindowSet windows = (WindowSet) windowSetProvider.get();
        return new ExtendedComponents(impressions, renders, events, engagements, registry, tracking, visibility, failures, responses, windows);
    }

    /**
     * Builds a FrozenSet of listener bindings from bindingData providers, the config, state,
     * placement and pipeline listeners, and a new LoadListener, then hands the set to
     * moduleData.registry. Executors differ by listener: DIRECT for state and load, SERIAL for
     * placement, DEFAULT for config and pipeline.
     */
    public final ListenerRegistry listenerRegistry() {
        BindingData data = this.bindingData;
        int sizeHint = FrozenSet.capacityHint;
        // 13 is the builder's size hint. Collections added with addAll can make the final set
        // larger or smaller than that.
        FrozenSetBuilder builder = new FrozenSetBuilder(13);
        builder.add((ListenerBinding) data.primaryRegistryListenerProvider.get());
        builder.addAll((Iterable) this.bindingData.registryListenersProvider.get());
        builder.add((ListenerBinding) this.bindingData.secondaryRegistryListenerProvider.get());
        builder.add((ListenerBinding) this.bindingData.tertiaryRegistryListenerProvider.get());
        ConfigListener configListener = (ConfigListener) this.bindingData.configListenerProvider.get();
        ListenerExecutor defaultExecutor = ListenerExecutors.DEFAULT;
        Require.nonNull(defaultExecutor);
        // The config listener is expanded by EventBus.listenersFor into a set tied to the DEFAULT
        // executor, and that set is checked before being added.
        Set configListeners = EventBus.listenersFor(configListener, defaultExecutor);
        Require.nonNull(configListeners);
        builder.addAll(configListeners);
        builder.addAll(this.bindingData.core.baseListeners);
        Set emptySet = Collections.emptySet();
        Require.nonNull(emptySet);
        builder.addAll(emptySet);
        builder.add((ListenerBinding) this.bindingData.finalRegistryListenerProvider.get());
        StateListener stateListener = (StateListener) stateListenerProvider.get();
        ListenerExecutor directExecutor;
        // directExecutor is assigned inside this expression and reused for the LoadListener
        // binding below, so this line must precede that use.
        Set stateListeners = Collections.singleton(new ListenerBinding(stateListener, directExecutor = ListenerExecutors.DIRECT));
        Require.nonNull(stateListeners);
        builder.addAll(stateListeners);
        PlacementListener placementListener = (PlacementListener) placementProvider.get();
        builder.add(new ListenerBinding(placementListener, ListenerExecutors.SERIAL));
        Context context = (Context) this.bindingData.contextProvider.get();
        PlatformSettings platformSettings = (PlatformSettings) appConfig.platform.settings;
        Require.nonNull(platformSettings);
        ResponseInfo response = (ResponseInfo) hostConfig.response;
        Require.nonNull(response);
        Targeting targeting = this.bindingData.params.targeting;
        Require.nonNull(targeting);
        // A new LoadListener is created on every call from the context, platform settings, host
        // response and targeting. Each of those except the context is checked for null first.
        builder.add(new ListenerBinding(new LoadListener(context, platformSettings, response, targeting), directExecutor));
        builder.add((ListenerBinding) dataListenerProvider.get());
        PipelineListener pipelineListener = (PipelineListener) pipelineProvider.get();
        // Reuses the DEFAULT executor fetched for the config listener earlier in this method.
        builder.add(new ListenerBinding(pipelineListener, defaultExecutor));
        FrozenSet listeners = builder.build();
        // The module data turns the frozen set into the ListenerRegistry, so the set contents are
        // fixed before this call.
        return moduleData.registry(listeners);
    }

    @Override
    public final EventSet eventSet() {
        // Returns the same value that the component accessors pass on as EventSet.
        return (EventSet) eventSetProvider.get();
    }

    public final DispatchSet dispatchSet() {
        // Yields the DispatchSet produced by ProviderFactory's default branch over the dispatch
        // SetProvider.
        return (DispatchSet) dispatchProvider.get();
    }

    public final MonitorSet monitorSet() {
        // The monitor set comes from the OverlayFactory over the overlay set.
        return (MonitorSet) monitorSetProvider.get();
    }

    public final CompletionSet completionSet() {
        // The first call drives EntryFactory over its nineteen inputs.
        return (CompletionSet) completionSetProvider.get();
    }

    public final CoreComponents coreComponents() {
        // Bundles five values; cacheProvider's result is cast to CacheState here.
        ImpressionSet impressions = (ImpressionSet) impressionSetProvider.get();
        EventSet events = (EventSet) eventSetProvider.get();
        ActionSet actions = (ActionSet) actionSetProvider.get();
        MonitorSet monitors = (MonitorSet) monitorSetProvider.get();
        CacheState cacheState = (CacheState) cacheProvider.get();
        return new CoreComponents(impressions, events, actions, monitors, cacheState);
    }
}
