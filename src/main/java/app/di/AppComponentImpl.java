/*
 * Wires the application's objects together. The builder collects eight modules, giving four of
 * them defaults and requiring the other four, and the constructor runs initialize once. initialize
 * chains factory providers so that each one takes the providers assigned before it. Most providers
 * are wrapped in DoubleCheck.provider: their first get() builds the object and every later get()
 * returns it, while the rest call their factory on each get(). Getters and inject methods read
 * these providers on demand. remoteConfig, getStoreRepository and the BaseEditFragment billing
 * objects are instead built lazily under the component's own lock. Field names often differ from
 * the types they carry, so go by the type argument.
 */
package app.di;

import editor.video.motion.fast.slow.view.activity.DonationActivity;
import editor.video.motion.fast.slow.core.data.PurchaseRepository_Factory;
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment;
import editor.video.motion.fast.slow.view.fragment.InAppFragment;
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment;
import org.solovyev.android.checkout.Billing;
import com.lordevio.ui.base.BaseActivity;
import com.lordevio.ui.base.BaseActivity_MembersInjector;
import com.lordevio.ui.base.billing.PurchaseClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTrackerFactory;
import app.analytics2.RemoteConfigManager;
import app.analytics2.RemoteConfigManagerFactory;
import app.billing.PurchaseRepository;
import app.billing.PurchaseRepositoryFactory;
import app.cache.BitmapCache;
import app.edit.player.SourcePlayer;
import app.dordavia.DordaViaScheduler;
import app.dordavia.DordaViaSchedulerFactory;
import app.notification.NotificationManagerProvider;
import app.notification.NotificationManagerProviderFactory;
import app.notification.PromoNotifier;
import app.player.AudioLocalFragmentInjector;
import app.player.AudioRemoteFragmentInjector;
import app.predict.PredictApi;
import app.predict.PredictApiFactory;
import app.predict.PredictClientFactory;
import app.predict.PredictHttpClientFactory;
import app.predict.PredictRepository;
import app.predict.PredictRepositoryFactory;
import app.predict.PredictRetrofitBuilderFactory;
import app.processing.CommandStateStore;
import app.processing.CommandStateStoreFactory;
import app.resources.ResourceHelper;
import app.resources.ResourceHelperFactory;

import activity.FragmentHostActivity;

import audio.AudioIdStore;
import audio.AudioIdStoreFactory;
import audio.DownloadController;
import audio.DownloadControllerFactory;
import audio.LibraryApi;
import audio.LibraryApiFactory;
import audio.LibraryDownloadRepository;
import audio.LibraryDownloadRepositoryFactory;
import audio.MediaStoreAudioSource;
import audio.MediaStoreAudioSourceFactory;
import audio.NetworkClientFactory;
import audio.NetworkModule;
import audio.RetrofitBuilderFactory;

import com.lordevio.core.ffmpeg.service.CommandIntentService;
import com.lordevio.core.notify.push.PushManager;
import com.lordevio.ui.audio.AudioLocalFragment;
import com.lordevio.ui.audio.AudioRemoteFragment;
import com.lordevio.ui.base.data.preferences.AdaptivePreferences;
import com.lordevio.ui.base.data.preferences.AppPreferences;
import com.lordevio.ui.base.data.preferences.DevicePreferences;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import com.lordevio.ui.base.data.preferences.NotificationPreferences;
import com.lordevio.ui.base.data.preferences.NotifyPreferences;
import com.lordevio.ui.base.data.preferences.OverridePreferences;
import com.lordevio.ui.base.data.preferences.PaymentPreferences;
import com.lordevio.ui.base.data.preferences.PredictPreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.RatePreferences;
import com.lordevio.ui.base.data.preferences.RewardedPreferences;
import com.lordevio.ui.base.data.preferences.UiPreferences;
import com.lordevio.ui.processing.ExecuteFragment;
import com.lordevio.ui.stopmo.StopMotionFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import editor.templates.TemplatesApiFactory;
import editor.templates.TemplatesHttpClientFactory;
import editor.templates.TemplatesRetrofitBuilderFactory;
import editor.templates.VideoTemplatesApi;
import editor.templates.VideoTemplatesApiFactory;
import editor.templates.VideoTemplatesRepository;
import editor.templates.VideoTemplatesRepositoryFactory;

import execute.ExecuteFragmentInjector;

import export.CommandDispatcher;
import export.CommandDispatcherFactory;
import export.CommandIntentServiceInjector;
import export.ComposerExecutor;
import export.ComposerExecutorFactory;
import export.EditorCommandController;
import export.EditorCommandControllerFactory;
import export.FfmpegExecutor;
import export.FfmpegExecutorFactory;

import prefs.AdaptivePreferencesFactory;
import prefs.AppPreferencesFactory;
import prefs.FirebasePreferencesFactory;
import prefs.NotificationPreferencesFactory;
import prefs.NotifyPreferencesFactory;
import prefs.OverridePreferencesFactory;
import prefs.PaymentPreferencesFactory;
import prefs.PredictPreferencesFactory;
import prefs.PurchasePreferencesFactory;
import prefs.RewardedPreferencesFactory;

import app.presenter.AppPresenter;

public final class AppComponentImpl implements AppComponent {
    /**
     * initialize assigns each provider field from here through firebasePreferencesProvider once,
     * and nothing else assigns them. Read each by its type argument: analyticsProvider yields the
     * PurchaseRepository and projectRepositoryProvider yields the AnalyticsTracker.
     */
    private Provider<PurchasePreferences> editorPreferencesProvider;
    private Provider<PurchaseRepository> analyticsProvider;
    private Provider<AnalyticsTracker> projectRepositoryProvider;
    private Provider<NotifyPreferences> notifyPreferencesProvider;
    private Provider<NotificationPreferences> ratePreferencesProvider;
    private Provider<NotificationManagerProvider> fileStorageProvider;
    private Provider<RemoteConfigManager> exportManagerProvider;
    private Provider<Handler> handlerProvider;
    private Provider<BitmapCache> appContextProvider;
    private Provider<OkHttpClient> commandRouterProvider;
    private Provider<Retrofit.Builder> workerFactoryProvider;
    private Provider<PredictApi> commandQueueProvider;
    private Provider<PredictPreferences> preferencesProvider;
    private Provider<PredictRepository> taskRunnerProvider;
    private Provider<AudioIdStore> cacheProvider;
    private Provider<DownloadController> mediaCacheProvider;
    private Provider<DordaViaScheduler> mediaRepositoryProvider;
    /**
     * Three OkHttpClient providers exist side by side: commandRouterProvider for the predict API,
     * this one for templates, and retrofitProvider for the library. Each Retrofit.Builder field is
     * paired with one of them in initialize.
     */
    private Provider<OkHttpClient> secondHttpClientProvider;
    private Provider<Retrofit.Builder> threadPoolProvider;
    private Provider<VideoTemplatesApi> schedulerProvider;
    private Provider<VideoTemplatesRepository> executorProvider;
    private Provider<ResourceHelper> clockProvider;
    private Provider<Context> context;
    private Provider<FfmpegExecutor> storageProvider;
    private Provider<ComposerExecutor> fileSystemProvider;
    private Provider<CommandDispatcher> networkProvider;
    private Provider<EditorCommandController> databaseProvider;
    private Provider<MediaStoreAudioSource> httpClientProvider;
    private Provider<OkHttpClient> retrofitProvider;
    private Provider<Gson> gsonProvider;
    private Provider<Retrofit.Builder> apiProvider;
    private Provider<LibraryApi> serviceProvider;
    private Provider<LibraryDownloadRepository> apiServiceProvider;
    /**
     * The single SharedPreferences that most preference providers, CommandStateStore,
     * PredictPreferences, AudioIdStore, getFeedbackStorage and getEditorPreferences draw on.
     */
    private Provider<SharedPreferences> sharedPreferences;
    private Provider<CommandStateStore> settingsProvider;
    private Provider<RatePreferences> preferencesHolder;
    private Provider<AppPreferences> pushPreferencesProvider;
    private Provider<PaymentPreferences> uiPreferencesProvider;
    private Provider<UiPreferences> colorPreferencesProvider;
    private Provider<RewardedPreferences> themePreferencesProvider;
    private Provider<AdaptivePreferences> filterPreferencesProvider;
    private Provider<DevicePreferences> exportPreferencesProvider;
    private Provider<OverridePreferences> playerPreferencesProvider;
    private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
    private Provider<FirebasePreferences> firebasePreferencesProvider;
    /**
     * Only these two modules are kept after construction, because provideRouter and
     * getPresenterStore call them again on every request. The other modules reach later code only
     * through the factories that initialize creates.
     */
    private final PresenterModule moduleOne;
    private final PlayerModule moduleTwo;

    /**
     * Collects the modules for one component and hands them to the private constructor through
     * build(). build() is the only place in this class that calls that constructor.
     */
    public static final class Builder {
        private AppModule appComponent;
        private PreferencesModule preferencesModule;
        private PlayerModule playerModule;
        private AnalyticsModule firebaseModule;
        private PredictClientFactory predictModule;
        private PresenterModule presenterModule;
        private NetworkModule httpModule;
        private TemplatesApiFactory analyticsModule;

        private Builder() {
        }

        public Builder appModule(AppModule appComponent) {
            // Every setter passes its argument through Preconditions.checkNotNull and returns this for chaining.
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Generic over the module type, so the Class argument must match the checked value and
         * also names it in the error. For example, an unset NetworkModule throws
         * IllegalStateException "audio.NetworkModule must be set".
         */
        private static <T> void checkBuilderRequirement(T module, Class<T> moduleClass) {
            if (module == null) {
                throw new IllegalStateException(moduleClass.getCanonicalName() + " must be set");
            }
        }

        /**
         * appComponent, predictModule, httpModule and analyticsModule get no default here and go
         * to checkBuilderRequirement with their class. The other four modules fall back to a new no-arg instance
         * when null.
         */
        public AppComponent build() {
            // The required modules are checked in this order, and the first unset one throws. So
            // with both AppModule and NetworkModule unset, only app.di.AppModule is reported.
            checkBuilderRequirement(this.appComponent, AppModule.class);
            if (this.preferencesModule == null) {
                this.preferencesModule = new PreferencesModule();
            }
            if (this.playerModule == null) {
                this.playerModule = new PlayerModule();
            }
            if (this.firebaseModule == null) {
                this.firebaseModule = new AnalyticsModule();
            }
            checkBuilderRequirement(this.predictModule, PredictClientFactory.class);
            if (this.presenterModule == null) {
                this.presenterModule = new PresenterModule();
            }
            checkBuilderRequirement(this.httpModule, NetworkModule.class);
            checkBuilderRequirement(this.analyticsModule, TemplatesApiFactory.class);
            // All eight parameter types differ, so swapping two arguments fails to compile rather
            // than wiring the wrong module.
            return new AppComponentImpl(this.appComponent, this.preferencesModule, this.playerModule, this.firebaseModule, this.predictModule, this.presenterModule, this.httpModule, this.analyticsModule);
        }

        public Builder networkModule(NetworkModule httpModule) {
            this.httpModule = Preconditions.checkNotNull(httpModule);
            return this;
        }

        public Builder playerModule(PlayerModule playerModule) {
            this.playerModule = Preconditions.checkNotNull(playerModule);
            return this;
        }

        public Builder predictClientFactory(PredictClientFactory predictModule) {
            this.predictModule = Preconditions.checkNotNull(predictModule);
            return this;
        }

        public Builder preferencesModule(PreferencesModule preferencesModule) {
            this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
            return this;
        }

        public Builder presenterModule(PresenterModule presenterModule) {
            this.presenterModule = Preconditions.checkNotNull(presenterModule);
            return this;
        }

        public Builder templatesApiFactory(TemplatesApiFactory analyticsModule) {
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
            return this;
        }
    }

    @Override
    public void injectStopMotionFragment(StopMotionFragment executeFragment2) {
    }

    @Override
    public void injectDialog(FragmentHostActivity editActivity) {
    }

    /**
     * injectDialog has an empty body, so this overload sets nothing on the activity.
     */
    @Override
    public void inject(FragmentHostActivity activity) {
        injectDialog(activity);
    }

    @Override
    public void inject(CommandIntentService service) {
        // Goes through injectCommandService and then injectCommandIntentService, which gives the
        // service the shared EditorCommandController.
        injectCommandService(service);
    }

    @Override
    public void inject(AudioRemoteFragment fragment) {
        injectAudioRemoteFragment(fragment);
    }

    @Override
    public void inject(AudioLocalFragment fragment) {
        injectAudioLocalFragment(fragment);
    }

    @Override
    public void inject(ExecuteFragment fragment) {
        injectExecuteFragment(fragment);
    }

    @Override
    public void inject(StopMotionFragment fragment) {
        // injectStopMotionFragment has an empty body, so the fragment is left unchanged.
        injectStopMotionFragment(fragment);
    }

    // DonationActivity has no injected fields.
    @Override
    public void inject(DonationActivity activity) {
    }

    /**
     * Both fields stay null until the synchronized methods below first run. Those methods lock
     * this component, so two threads cannot each build one.
     */
    private com.lordevio.core.firebase.RemoteConfig remoteConfig;
    private com.lordevio.core.data.StoreRepository storeRepository;

    @Override
    public synchronized com.lordevio.core.firebase.RemoteConfig remoteConfig() {
        // Built on the first call only, from the FirebaseAnalytics and FirebasePreferences
        // obtained at that moment. Every later call returns the same object.
        if (remoteConfig == null) {
            remoteConfig = new com.lordevio.core.firebase.RemoteConfig(
                    this.firebaseAnalyticsProvider.get(), this.firebasePreferencesProvider.get());
        }
        return remoteConfig;
    }

    @Override
    public AppPreferences appPreferences() {
        // Returns the same object as getStorePreferences: the memoized AppPreferences over the
        // shared SharedPreferences.
        return getStorePreferences();
    }

    /**
     * The store's packs, read from the manifest once and ordered through the prediction server.
     */
    @Override
    public synchronized com.lordevio.core.data.StoreRepository getStoreRepository() {
        if (storeRepository == null) {
            // Builds a second predict client chain from a fresh PredictModule. Its types come from
            // com.lordevio.core.data.predict, not app.predict, but it reuses the memoized
            // PredictPreferences and Gson.
            com.lordevio.core.data.predict.PredictModule module =
                    new com.lordevio.core.data.predict.PredictModule(this.context.get());
            com.lordevio.core.data.predict.PredictApi api = module.provideApi(module.provideRetrofit(
                    module.predictClient(this.preferencesProvider.get()), this.gsonProvider.get()));
            // remoteConfig() is called here while this synchronized method already holds the
            // component's lock. Java monitors are reentrant, so the second lock does not deadlock.
            com.lordevio.core.data.predict.PredictRepository predict =
                    new com.lordevio.core.data.predict.PredictRepository(
                            this.context.get(), api, this.preferencesProvider.get(), remoteConfig());
            storeRepository = new com.lordevio.core.data.StoreRepository(this.context.get(), predict, remoteConfig());
            // The field is assigned before init runs. If init throws, later calls return this same
            // instance without running init again.
            storeRepository.init();
        }
        return storeRepository;
    }

    @Override
    public feedback.FeedbackStorage getFeedbackStorage() {
        // Not cached: every call wraps the shared SharedPreferences in a new FeedbackStorage.
        return new feedback.FeedbackStorage(this.sharedPreferences.get());
    }

    // The older activities' billing client, one per activity.
    @Override
    public void inject(BaseActivity activity) {
        // The lambda is not memoized, so each get() on it builds a new PurchaseClient on the
        // application context.
        BaseActivity_MembersInjector.create(() -> new PurchaseClient(this.context.get())).injectMembers(activity);
    }

    // MainBaseFragment has no injected fields.
    @Override
    public void inject(MainBaseFragment fragment) {
    }

    // The older editor's fragments: one Checkout billing for the application, and a purchase
    // repository of that tree over the program's purchase and reward preferences.
    private Provider<Billing> billingProvider;
    private Provider<editor.video.motion.fast.slow.core.data.PurchaseRepository> oldPurchaseRepositoryProvider;

    @Override
    public synchronized void inject(BaseEditFragment fragment) {
        // Both providers are set together inside this synchronized method on the first injection,
        // so neither is ever read without the other. Two concurrent first injections also cannot
        // create two Billing providers.
        if (billingProvider == null) {
            // No licence key ships with the build; the billing stand-in checks none.
            billingProvider = DoubleCheck.provider(() -> new Billing(this.context.get(), new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return "";
                }
            }));
            // Built over the memoized PurchasePreferences and RewardedPreferences providers, which
            // the app.billing PurchaseRepository also takes.
            oldPurchaseRepositoryProvider = PurchaseRepository_Factory.create(this.editorPreferencesProvider, this.themePreferencesProvider);
        }
        fragment.billing = billingProvider.get();
        fragment.purchaseRepository = oldPurchaseRepositoryProvider.get();
    }

    @Override
    public void inject(InAppFragment fragment) {
        // The cast selects the BaseEditFragment overload. Without it, overload resolution would
        // pick this same method and recurse until the stack overflows.
        inject((BaseEditFragment) fragment);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * initialize runs before the constructor returns, so every provider field is set before any
     * getter or inject method can be called.
     */
    private AppComponentImpl(AppModule appComponent, PreferencesModule preferencesModule, PlayerModule playerModule, AnalyticsModule firebaseModule, PredictClientFactory predictModule, PresenterModule presenterModule, NetworkModule httpModule, TemplatesApiFactory analyticsModule) {
        this.moduleOne = presenterModule;
        this.moduleTwo = playerModule;
        initialize(appComponent, preferencesModule, playerModule, firebaseModule, predictModule, presenterModule, httpModule, analyticsModule);
    }

    private void initialize(AppModule appComponent, PreferencesModule preferencesModule, PlayerModule playerModule, AnalyticsModule firebaseModule, PredictClientFactory predictModule, PresenterModule presenterModule, NetworkModule httpModule, TemplatesApiFactory analyticsModule) {
        // context must come first because most later factories take it. Each create() receives the
        // field's current value, so a provider assigned after the code that uses it would be
        // passed as null.
        this.context = DoubleCheck.provider(ContextFactory.create(appComponent));
        // storageProvider and fileSystemProvider are used only as inputs to
        // CommandDispatcherFactory just below.
        this.storageProvider = FfmpegExecutorFactory.create(this.context);
        this.fileSystemProvider = ComposerExecutorFactory.create(this.context);
        this.networkProvider = CommandDispatcherFactory.create(this.storageProvider, this.fileSystemProvider);
        // Unlike its two inputs, this one is wrapped in DoubleCheck.provider. Its result is what
        // injectCommandService hands to CommandIntentService.
        this.databaseProvider = DoubleCheck.provider(EditorCommandControllerFactory.create(this.context, this.networkProvider));
        // The memoized MediaStoreAudioSource is later handed to AudioLocalFragment by
        // injectAudioLocalFragment2.
        this.httpClientProvider = DoubleCheck.provider(MediaStoreAudioSourceFactory.create(this.context));
        // Library chain: HTTP client, then the builder that also needs the Gson from
        // EventBusFactory, then LibraryApi, then the repository given to the remote audio
        // fragment.
        this.retrofitProvider = NetworkClientFactory.create(httpModule);
        // Gson must be assigned before the library, predict and templates builders,
        // PredictPreferences and AudioIdStore, because each of them takes this provider.
        this.gsonProvider = DoubleCheck.provider(EventBusFactory.create(appComponent));
        this.apiProvider = RetrofitBuilderFactory.create(httpModule, this.retrofitProvider, this.gsonProvider);
        this.serviceProvider = DoubleCheck.provider(LibraryApiFactory.create(httpModule, this.apiProvider));
        this.apiServiceProvider = DoubleCheck.provider(LibraryDownloadRepositoryFactory.create(this.serviceProvider));
        // SharedPreferences has to be assigned before every preference provider that follows,
        // since each is created with this field.
        this.sharedPreferences = DoubleCheck.provider(SharedPreferencesFactory.create(appComponent));
        this.settingsProvider = DoubleCheck.provider(CommandStateStoreFactory.create(this.sharedPreferences));
        // RatePreferences, UiPreferences and DevicePreferences are built through
        // PreferencesModule, and two of them also take the context. The other preference objects
        // come straight from SharedPreferences.
        this.preferencesHolder = DoubleCheck.provider(SettingsFactory.create(preferencesModule, this.context, this.sharedPreferences));
        this.pushPreferencesProvider = DoubleCheck.provider(AppPreferencesFactory.create(this.sharedPreferences));
        this.uiPreferencesProvider = DoubleCheck.provider(PaymentPreferencesFactory.create(this.sharedPreferences));
        this.colorPreferencesProvider = DoubleCheck.provider(PushPreferencesFactory.create(preferencesModule, this.sharedPreferences));
        this.themePreferencesProvider = DoubleCheck.provider(RewardedPreferencesFactory.create(this.sharedPreferences));
        this.filterPreferencesProvider = DoubleCheck.provider(AdaptivePreferencesFactory.create(this.sharedPreferences));
        this.exportPreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(preferencesModule, this.context, this.sharedPreferences));
        this.playerPreferencesProvider = DoubleCheck.provider(OverridePreferencesFactory.create(this.sharedPreferences));
        // Memoized here because AnalyticsFactory on its own would ask the module again on every
        // get().
        this.firebaseAnalyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(firebaseModule, this.context));
        // Not wrapped in DoubleCheck.provider, unlike its neighbours. It feeds both AnalyticsTrackerFactory
        // and RemoteConfigManagerFactory, so it must come before them.
        this.firebasePreferencesProvider = FirebasePreferencesFactory.create(this.sharedPreferences);
        this.editorPreferencesProvider = DoubleCheck.provider(PurchasePreferencesFactory.create(this.sharedPreferences));
        // PurchaseRepository needs PurchasePreferences, OverridePreferences and
        // RewardedPreferences, all assigned above. It then feeds both the AnalyticsTracker and the
        // RemoteConfigManager.
        this.analyticsProvider = DoubleCheck.provider(PurchaseRepositoryFactory.create(this.editorPreferencesProvider, this.playerPreferencesProvider, this.themePreferencesProvider));
        this.projectRepositoryProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(this.firebaseAnalyticsProvider, this.firebasePreferencesProvider, this.analyticsProvider));
        this.notifyPreferencesProvider = DoubleCheck.provider(NotifyPreferencesFactory.create(this.sharedPreferences));
        this.ratePreferencesProvider = DoubleCheck.provider(NotificationPreferencesFactory.create(this.sharedPreferences));
        this.fileStorageProvider = DoubleCheck.provider(NotificationManagerProviderFactory.create(this.context));
        // RemoteConfigManager must exist before taskRunnerProvider, which takes it as its fourth
        // input. getProcessingPresenter returns it.
        this.exportManagerProvider = DoubleCheck.provider(RemoteConfigManagerFactory.create(this.firebasePreferencesProvider, this.playerPreferencesProvider, this.analyticsProvider));
        // Handler and BitmapCache come straight from AppModule. getMainHandler and
        // getTemplateStore return these cached instances.
        this.handlerProvider = DoubleCheck.provider(HandlerFactory.create(appComponent));
        this.appContextProvider = DoubleCheck.provider(ScopeFactory.create(appComponent));
        // Predict chain follows the library one: client, then a builder with the shared Gson,
        // then PredictApi.
        this.commandRouterProvider = PredictHttpClientFactory.create(predictModule);
        this.workerFactoryProvider = PredictRetrofitBuilderFactory.create(predictModule, this.commandRouterProvider, this.gsonProvider);
        this.commandQueueProvider = PredictApiFactory.create(predictModule, this.workerFactoryProvider);
        // PredictPreferences is memoized, so the separate predict chain in getStoreRepository
        // reuses this same object.
        this.preferencesProvider = DoubleCheck.provider(PredictPreferencesFactory.create(this.gsonProvider, this.sharedPreferences));
        // PredictRepository takes the context, the unmemoized PredictApi provider,
        // PredictPreferences and RemoteConfigManager. Memoizing it means getPredictor always
        // returns one repository.
        this.taskRunnerProvider = DoubleCheck.provider(PredictRepositoryFactory.create(this.context, this.commandQueueProvider, this.preferencesProvider, this.exportManagerProvider));
        // AudioIdStore reads both Gson and SharedPreferences, and DownloadController is built on
        // it next.
        this.cacheProvider = DoubleCheck.provider(AudioIdStoreFactory.create(this.gsonProvider, this.sharedPreferences));
        this.mediaCacheProvider = DoubleCheck.provider(DownloadControllerFactory.create(this.cacheProvider));
        // DordaViaScheduler reads UiPreferences and AppPreferences, so both must be assigned
        // before it. getFileStore returns it.
        this.mediaRepositoryProvider = DoubleCheck.provider(DordaViaSchedulerFactory.create(this.colorPreferencesProvider, this.pushPreferencesProvider, this.context));
        // Templates chain: client, builder with the shared Gson, VideoTemplatesApi, then the
        // repository.
        this.secondHttpClientProvider = TemplatesHttpClientFactory.create(analyticsModule);
        this.threadPoolProvider = TemplatesRetrofitBuilderFactory.create(analyticsModule, this.secondHttpClientProvider, this.gsonProvider);
        // The templates API and repository are memoized, while the client and builder providers
        // before them are not.
        this.schedulerProvider = DoubleCheck.provider(VideoTemplatesApiFactory.create(analyticsModule, this.threadPoolProvider));
        this.executorProvider = DoubleCheck.provider(VideoTemplatesRepositoryFactory.create(this.schedulerProvider));
        // ResourceHelper is built over the context, and getAudioStore returns it.
        this.clockProvider = DoubleCheck.provider(ResourceHelperFactory.create(this.context));
    }

    /**
     * Nothing is cached here: each call asks PresenterModule again through RouterFactory.
     */
    private AppPresenter provideRouter() {
        return RouterFactory.provideRouter(this.moduleOne, this.context.get());
    }

    @Override
    public void injectCommandService(CommandIntentService service) {
        injectCommandIntentService(service);
    }

    private CommandIntentService injectCommandIntentService(CommandIntentService instance) {
        // The EditorCommandController is memoized, so every injected service receives the same
        // one.
        CommandIntentServiceInjector.inject(instance, this.databaseProvider.get());
        return instance;
    }

    @Override
    public void injectAudioLocalFragment(AudioLocalFragment audioLocalFragment) {
        injectAudioLocalFragment2(audioLocalFragment);
    }

    private AudioLocalFragment injectAudioLocalFragment2(AudioLocalFragment instance) {
        AudioLocalFragmentInjector.inject(instance, this.httpClientProvider.get());
        return instance;
    }

    @Override
    public void injectAudioRemoteFragment(AudioRemoteFragment audioRemoteFragment) {
        injectAudioRemoteFragment2(audioRemoteFragment);
    }

    /**
     * AudioRemoteFragment receives the memoized LibraryDownloadRepository that ends the library
     * chain.
     */
    private AudioRemoteFragment injectAudioRemoteFragment2(AudioRemoteFragment instance) {
        AudioRemoteFragmentInjector.inject(instance, this.apiServiceProvider.get());
        return instance;
    }

    @Override
    public PromoNotifier getMediaRepository() {
        // Not cached: each call builds a new PromoNotifier over the context, NotifyPreferences,
        // NotificationPreferences, AppPreferences and NotificationManagerProvider, all of which
        // are memoized.
        return new PromoNotifier(this.context.get(), this.notifyPreferencesProvider.get(), this.ratePreferencesProvider.get(), this.pushPreferencesProvider.get(), this.fileStorageProvider.get());
    }

    /**
     * Getters like this return whatever their provider yields; initialize shows which providers
     * are wrapped in DoubleCheck.provider.
     */
    @Override
    public RemoteConfigManager getProcessingPresenter() {
        return this.exportManagerProvider.get();
    }

    @Override
    public BitmapCache getTemplateStore() {
        return this.appContextProvider.get();
    }

    @Override
    public PredictRepository getPredictor() {
        return this.taskRunnerProvider.get();
    }

    @Override
    public DownloadController getLibraryStore() {
        return this.mediaCacheProvider.get();
    }

    @Override
    public DordaViaScheduler getFileStore() {
        return this.mediaRepositoryProvider.get();
    }

    @Override
    public VideoTemplatesRepository getVideoTemplates() {
        return this.executorProvider.get();
    }

    @Override
    public NotifyPreferences getNotifyPreferences() {
        return this.notifyPreferencesProvider.get();
    }

    @Override
    public NotificationPreferences getUserPreferences() {
        return this.ratePreferencesProvider.get();
    }

    @Override
    public RatePreferences getNotifyStore() {
        // Returns the RatePreferences that SettingsFactory builds through PreferencesModule.
        return this.preferencesHolder.get();
    }

    @Override
    public PushManager getPushManager() {
        // Each call creates a new PushManager that shares the memoized NotifyPreferences.
        return new PushManager(this.notifyPreferencesProvider.get());
    }

    @Override
    public RewardedPreferences getSettingsPreferences() {
        return this.themePreferencesProvider.get();
    }

    @Override
    public AppPreferences getStorePreferences() {
        return this.pushPreferencesProvider.get();
    }

    @Override
    public UiPreferences getCollagePreferences() {
        return this.colorPreferencesProvider.get();
    }

    @Override
    public AdaptivePreferences getBillingPreferences() {
        return this.filterPreferencesProvider.get();
    }

    @Override
    public DevicePreferences getEditorStore() {
        return this.exportPreferencesProvider.get();
    }

    @Override
    public FirebasePreferences getEditorPreferences() {
        // Bypasses firebasePreferencesProvider and builds a new FirebasePreferences over the
        // shared SharedPreferences on each call.
        return new FirebasePreferences(this.sharedPreferences.get());
    }

    @Override
    public OverridePreferences getAnalyticsPreferences() {
        return this.playerPreferencesProvider.get();
    }

    @Override
    public Context getContext() {
        return this.context.get();
    }

    @Override
    public PaymentPreferences getExportPreferences() {
        return this.uiPreferencesProvider.get();
    }

    @Override
    public CommandStateStore getBillingManager() {
        return this.settingsProvider.get();
    }

    @Override
    public ResourceHelper getAudioStore() {
        return this.clockProvider.get();
    }

    @Override
    public Handler getMainHandler() {
        return this.handlerProvider.get();
    }

    @Override
    public SourcePlayer getPresenterStore() {
        // Not cached: each call asks PlayerModule for a SourcePlayer through RepositoryFactory.
        return RepositoryFactory.provideRepository(this.moduleTwo, this.context.get());
    }

    @Override
    public PurchaseRepository getWorkerStore() {
        return this.analyticsProvider.get();
    }

    @Override
    public AnalyticsTracker getPlayerController() {
        return this.projectRepositoryProvider.get();
    }

    @Override
    public void injectExecuteFragment(ExecuteFragment executeFragment) {
        injectExecuteFragment2(executeFragment);
    }

    private ExecuteFragment injectExecuteFragment2(ExecuteFragment instance) {
        // provideRouter runs once per injection, so each fragment gets whatever the module returns
        // for that request.
        ExecuteFragmentInjector.inject(instance, provideRouter());
        return instance;
    }
}
