package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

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

import do_.s_2;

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

import qn.x_2;

import router.Router;

/**
 * Builds every provider once in initialize and hands out their results. Several field names differ
 * from the type they hold; for example, analyticsProvider supplies PurchaseRepository. Go by the
 * declared type.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Every provider field stays null until initialize runs from the constructor.
     */
    private km.a_2<PurchasePreferences> editorPreferencesProvider;
    private km.a_2<PurchaseRepository> analyticsProvider;
    private km.a_2<AnalyticsTracker> projectRepositoryProvider;
    private km.a_2<NotifyPreferences> notifyPreferencesProvider;
    private km.a_2<NotificationPreferences> ratePreferencesProvider;
    private km.a_2<NotificationManagerProvider> fileStorageProvider;
    private km.a_2<RemoteConfigManager> exportManagerProvider;
    private km.a_2<Handler> handlerProvider;
    private km.a_2<BitmapCache> appContextProvider;
    private km.a_2<x_2> commandRouterProvider;
    private km.a_2<s_2.b_2> workerFactoryProvider;
    private km.a_2<PredictApi> commandQueueProvider;
    private km.a_2<PredictPreferences> preferencesProvider;
    private km.a_2<PredictRepository> taskRunnerProvider;
    private km.a_2<AudioIdStore> cacheProvider;
    private km.a_2<DownloadController> mediaCacheProvider;
    private km.a_2<DordaViaScheduler> mediaRepositoryProvider;
    private km.a_2<x_2> secondHttpClientProvider;
    private km.a_2<s_2.b_2> threadPoolProvider;
    private km.a_2<VideoTemplatesApi> schedulerProvider;
    private km.a_2<VideoTemplatesRepository> executorProvider;
    private km.a_2<ResourceHelper> clockProvider;
    private km.a_2<Context> context;
    private km.a_2<FfmpegExecutor> storageProvider;
    private km.a_2<ComposerExecutor> fileSystemProvider;
    private km.a_2<CommandDispatcher> networkProvider;
    private km.a_2<EditorCommandController> databaseProvider;
    private km.a_2<MediaStoreAudioSource> httpClientProvider;
    private km.a_2<x_2> retrofitProvider;
    private km.a_2<lh.e_2> gsonProvider;
    private km.a_2<s_2.b_2> apiProvider;
    private km.a_2<LibraryApi> serviceProvider;
    private km.a_2<LibraryDownloadRepository> apiServiceProvider;
    private km.a_2<SharedPreferences> sharedPreferences;
    private km.a_2<CommandStateStore> settingsProvider;
    private km.a_2<RatePreferences> preferencesHolder;
    private km.a_2<AppPreferences> pushPreferencesProvider;
    private km.a_2<PaymentPreferences> uiPreferencesProvider;
    private km.a_2<UiPreferences> colorPreferencesProvider;
    private km.a_2<RewardedPreferences> themePreferencesProvider;
    private km.a_2<AdaptivePreferences> filterPreferencesProvider;
    private km.a_2<DevicePreferences> exportPreferencesProvider;
    private km.a_2<OverridePreferences> playerPreferencesProvider;
    private km.a_2<FirebaseAnalytics> firebaseAnalyticsProvider;
    private km.a_2<FirebasePreferences> firebasePreferencesProvider;
    /**
     * These two modules are kept after initialize because provideRouter and getPresenterStore call
     * them on each request instead of through a stored provider.
     */
    private final PresenterModule moduleOne;
    private final PlayerModule moduleTwo;

    /**
     * firebaseModule has no setter, so build always creates a new AnalyticsModule.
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

        public Builder setAppComponent(AppModule appComponent) {
            // Every setter passes its argument through dk.b_2.b and returns this for chaining.
            this.appComponent = dk.b_2.b(appComponent);
            return this;
        }

        /**
         * appComponent, predictModule, httpModule and analyticsModule get no default here and go
         * to dk.b_2.a with their class. The other four modules fall back to a new no-arg instance
         * when null.
         */
        public AppComponent build() {
            dk.b_2.a(this.appComponent, AppModule.class);
            if (this.preferencesModule == null) {
                this.preferencesModule = new PreferencesModule();
            }
            if (this.playerModule == null) {
                this.playerModule = new PlayerModule();
            }
            if (this.firebaseModule == null) {
                this.firebaseModule = new AnalyticsModule();
            }
            dk.b_2.a(this.predictModule, PredictClientFactory.class);
            if (this.presenterModule == null) {
                this.presenterModule = new PresenterModule();
            }
            dk.b_2.a(this.httpModule, NetworkModule.class);
            dk.b_2.a(this.analyticsModule, TemplatesApiFactory.class);
            return new AppComponentImpl(this.appComponent, this.preferencesModule, this.playerModule, this.firebaseModule, this.predictModule, this.presenterModule, this.httpModule, this.analyticsModule);
        }

        public Builder setHttpModule(NetworkModule httpModule) {
            this.httpModule = dk.b_2.b(httpModule);
            return this;
        }

        public Builder setPlayerModule(PlayerModule playerModule) {
            this.playerModule = dk.b_2.b(playerModule);
            return this;
        }

        public Builder setPredictModule(PredictClientFactory predictModule) {
            this.predictModule = dk.b_2.b(predictModule);
            return this;
        }

        public Builder setPreferencesModule(PreferencesModule preferencesModule) {
            this.preferencesModule = dk.b_2.b(preferencesModule);
            return this;
        }

        public Builder setPresenterModule(PresenterModule presenterModule) {
            this.presenterModule = dk.b_2.b(presenterModule);
            return this;
        }

        public Builder setTemplatesModule(TemplatesApiFactory analyticsModule) {
            this.analyticsModule = dk.b_2.b(analyticsModule);
            return this;
        }
    }

    @Override
    public void injectStopMotionFragment(StopMotionFragment executeFragment2) {
    }

    @Override
    public void injectDialog(FragmentHostActivity editActivity) {
    }

    public static Builder builder() {
        return new Builder();
    }

    private AppComponentImpl(AppModule appComponent, PreferencesModule preferencesModule, PlayerModule playerModule, AnalyticsModule firebaseModule, PredictClientFactory predictModule, PresenterModule presenterModule, NetworkModule httpModule, TemplatesApiFactory analyticsModule) {
        this.moduleOne = presenterModule;
        this.moduleTwo = playerModule;
        initialize(appComponent, preferencesModule, playerModule, firebaseModule, predictModule, presenterModule, httpModule, analyticsModule);
    }

    /**
     * Assignment order matters. Each create call captures the current value of earlier fields, so
     * a field used before it is assigned would be captured as null.
     */
    private void initialize(AppModule appComponent, PreferencesModule preferencesModule, PlayerModule playerModule, AnalyticsModule firebaseModule, PredictClientFactory predictModule, PresenterModule presenterModule, NetworkModule httpModule, TemplatesApiFactory analyticsModule) {
        // Context comes first because many factories below take it.
        this.context = dk.a_2.a(ContextFactory.create(appComponent));
        this.storageProvider = FfmpegExecutorFactory.create(this.context);
        this.fileSystemProvider = ComposerExecutorFactory.create(this.context);
        // Combines the two executors assigned just above, so both must come first.
        this.networkProvider = CommandDispatcherFactory.create(this.storageProvider, this.fileSystemProvider);
        // Unlike its two inputs, this one is wrapped in dk.a_2.a. Its result is what
        // injectCommandService hands to CommandIntentService.
        this.databaseProvider = dk.a_2.a(EditorCommandControllerFactory.create(this.context, this.networkProvider));
        this.httpClientProvider = dk.a_2.a(MediaStoreAudioSourceFactory.create(this.context));
        // Library chain: HTTP client, then the builder that also needs the lh.e_2 from
        // EventBusFactory, then LibraryApi, then the repository given to the remote audio
        // fragment.
        this.retrofitProvider = NetworkClientFactory.create(httpModule);
        this.gsonProvider = dk.a_2.a(EventBusFactory.create(appComponent));
        this.apiProvider = RetrofitBuilderFactory.create(httpModule, this.retrofitProvider, this.gsonProvider);
        this.serviceProvider = dk.a_2.a(LibraryApiFactory.create(httpModule, this.apiProvider));
        this.apiServiceProvider = dk.a_2.a(LibraryDownloadRepositoryFactory.create(this.serviceProvider));
        // Must be assigned before every preference provider below, since all of them read it.
        this.sharedPreferences = dk.a_2.a(SharedPreferencesFactory.create(appComponent));
        this.settingsProvider = dk.a_2.a(CommandStateStoreFactory.create(this.sharedPreferences));
        this.preferencesHolder = dk.a_2.a(SettingsFactory.create(preferencesModule, this.context, this.sharedPreferences));
        this.pushPreferencesProvider = dk.a_2.a(AppPreferencesFactory.create(this.sharedPreferences));
        this.uiPreferencesProvider = dk.a_2.a(PaymentPreferencesFactory.create(this.sharedPreferences));
        this.colorPreferencesProvider = dk.a_2.a(PushPreferencesFactory.create(preferencesModule, this.sharedPreferences));
        this.themePreferencesProvider = dk.a_2.a(RewardedPreferencesFactory.create(this.sharedPreferences));
        this.filterPreferencesProvider = dk.a_2.a(AdaptivePreferencesFactory.create(this.sharedPreferences));
        this.exportPreferencesProvider = dk.a_2.a(PreferencesFactory.create(preferencesModule, this.context, this.sharedPreferences));
        this.playerPreferencesProvider = dk.a_2.a(OverridePreferencesFactory.create(this.sharedPreferences));
        this.firebaseAnalyticsProvider = dk.a_2.a(AnalyticsFactory.create(firebaseModule, this.context));
        // Not wrapped in dk.a_2.a, unlike its neighbours. It feeds both AnalyticsTrackerFactory
        // and RemoteConfigManagerFactory, so it must come before them.
        this.firebasePreferencesProvider = FirebasePreferencesFactory.create(this.sharedPreferences);
        this.editorPreferencesProvider = dk.a_2.a(PurchasePreferencesFactory.create(this.sharedPreferences));
        // PurchaseRepository needs PurchasePreferences, OverridePreferences and
        // RewardedPreferences, so those three must already be assigned.
        this.analyticsProvider = dk.a_2.a(PurchaseRepositoryFactory.create(this.editorPreferencesProvider, this.playerPreferencesProvider, this.themePreferencesProvider));
        // Depends on FirebaseAnalytics, FirebasePreferences and the PurchaseRepository from the
        // line above.
        this.projectRepositoryProvider = dk.a_2.a(AnalyticsTrackerFactory.create(this.firebaseAnalyticsProvider, this.firebasePreferencesProvider, this.analyticsProvider));
        this.notifyPreferencesProvider = dk.a_2.a(NotifyPreferencesFactory.create(this.sharedPreferences));
        this.ratePreferencesProvider = dk.a_2.a(NotificationPreferencesFactory.create(this.sharedPreferences));
        this.fileStorageProvider = dk.a_2.a(NotificationManagerProviderFactory.create(this.context));
        // Must exist before PredictRepositoryFactory below, which takes it.
        this.exportManagerProvider = dk.a_2.a(RemoteConfigManagerFactory.create(this.firebasePreferencesProvider, this.playerPreferencesProvider, this.analyticsProvider));
        this.handlerProvider = dk.a_2.a(HandlerFactory.create(appComponent));
        this.appContextProvider = dk.a_2.a(ScopeFactory.create(appComponent));
        // Predict chain follows the library one: client, then a builder with the shared lh.e_2,
        // then PredictApi.
        this.commandRouterProvider = PredictHttpClientFactory.create(predictModule);
        this.workerFactoryProvider = PredictRetrofitBuilderFactory.create(predictModule, this.commandRouterProvider, this.gsonProvider);
        this.commandQueueProvider = PredictApiFactory.create(predictModule, this.workerFactoryProvider);
        this.preferencesProvider = dk.a_2.a(PredictPreferencesFactory.create(this.gsonProvider, this.sharedPreferences));
        // Needs the Context, PredictApi, PredictPreferences and RemoteConfigManager, all assigned
        // above.
        this.taskRunnerProvider = dk.a_2.a(PredictRepositoryFactory.create(this.context, this.commandQueueProvider, this.preferencesProvider, this.exportManagerProvider));
        // AudioIdStore reads both lh.e_2 and SharedPreferences, and DownloadController is built on
        // it next.
        this.cacheProvider = dk.a_2.a(AudioIdStoreFactory.create(this.gsonProvider, this.sharedPreferences));
        this.mediaCacheProvider = dk.a_2.a(DownloadControllerFactory.create(this.cacheProvider));
        // Takes UiPreferences, AppPreferences and the Context, all assigned earlier.
        this.mediaRepositoryProvider = dk.a_2.a(DordaViaSchedulerFactory.create(this.colorPreferencesProvider, this.pushPreferencesProvider, this.context));
        // Templates chain: client, builder with the shared lh.e_2, VideoTemplatesApi, then the
        // repository.
        this.secondHttpClientProvider = TemplatesHttpClientFactory.create(analyticsModule);
        this.threadPoolProvider = TemplatesRetrofitBuilderFactory.create(analyticsModule, this.secondHttpClientProvider, this.gsonProvider);
        this.schedulerProvider = dk.a_2.a(VideoTemplatesApiFactory.create(analyticsModule, this.threadPoolProvider));
        this.executorProvider = dk.a_2.a(VideoTemplatesRepositoryFactory.create(this.schedulerProvider));
        this.clockProvider = dk.a_2.a(ResourceHelperFactory.create(this.context));
    }

    /**
     * Builds a Router through the module on every call; nothing here keeps it between
     * ExecuteFragment injections.
     */
    private Router provideRouter() {
        return RouterFactory.provideRouter(this.moduleOne, this.context.get());
    }

    @Override
    public void injectCommandService(CommandIntentService service) {
        injectCommandIntentService(service);
    }

    /**
     * Returns the instance, but the public wrapper discards it.
     */
    private CommandIntentService injectCommandIntentService(CommandIntentService instance) {
        // Reads the EditorCommandController provider at injection time, not at construction.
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

    private AudioRemoteFragment injectAudioRemoteFragment2(AudioRemoteFragment instance) {
        AudioRemoteFragmentInjector.inject(instance, this.apiServiceProvider.get());
        return instance;
    }

    /**
     * A new PromoNotifier on every call, built from the Context and four provider values read at
     * that moment.
     */
    @Override
    public PromoNotifier getMediaRepository() {
        return new PromoNotifier(this.context.get(), this.notifyPreferencesProvider.get(), this.ratePreferencesProvider.get(), this.pushPreferencesProvider.get(), this.fileStorageProvider.get());
    }

    /**
     * Getters like this return whatever their provider yields; initialize shows which providers
     * are wrapped in dk.a_2.a.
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
        return this.preferencesHolder.get();
    }

    /**
     * A new PushManager on every call, built on the NotifyPreferences from its provider.
     */
    @Override
    public PushManager getPushManager() {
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

    /**
     * Constructs a FirebasePreferences directly on every call instead of reading
     * firebasePreferencesProvider.
     */
    @Override
    public FirebasePreferences getEditorPreferences() {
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

    /**
     * Calls PlayerModule on every request, since no provider field exists for SourcePlayer.
     */
    @Override
    public SourcePlayer getPresenterStore() {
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
        ExecuteFragmentInjector.inject(instance, provideRouter());
        return instance;
    }
}
