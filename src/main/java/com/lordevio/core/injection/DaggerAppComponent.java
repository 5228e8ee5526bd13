/*
 * Builds the app's object graph once, when the component is constructed, and hands objects out
 * through the AppComponent methods. The Builder collects module instances, initialize wires one
 * Provider per type in dependency order, and each inject method passes an Android object to a
 * MembersInjector that fills its fields from those providers. A provider wrapped in DoubleCheck
 * creates its object on the first get() and returns that same object for the life of this
 * component. An unwrapped provider builds a new object, or asks its module again, on every get(),
 * so the wrapping decides what callers share.
 */
package com.lordevio.core.injection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lordevio.core.data.StoreRepository;
import com.lordevio.core.data.StoreRepository_Factory;
import com.lordevio.core.data.predict.PredictApi;
import com.lordevio.core.data.predict.PredictModule;
import com.lordevio.core.data.predict.PredictModule_PredictClientFactory;
import com.lordevio.core.data.predict.PredictModule_ProvideApiFactory;
import com.lordevio.core.data.predict.PredictModule_ProvideRetrofitFactory;
import com.lordevio.core.data.predict.PredictRepository;
import com.lordevio.core.data.predict.PredictRepository_Factory;
import com.lordevio.core.ffmpeg.CommandPreference;
import com.lordevio.core.ffmpeg.CommandPreference_Factory;
import com.lordevio.core.ffmpeg.service.CommandBroadcastReceiver;
import com.lordevio.core.ffmpeg.service.CommandExecutor;
import com.lordevio.core.ffmpeg.service.CommandExecutor_Factory;
import com.lordevio.core.ffmpeg.service.CommandHandler;
import com.lordevio.core.ffmpeg.service.CommandHandler_Factory;
import com.lordevio.core.ffmpeg.service.CommandIntentService;
import com.lordevio.core.ffmpeg.service.CommandIntentService_MembersInjector;
import com.lordevio.core.ffmpeg.service.FFmpegCommandExecutor;
import com.lordevio.core.ffmpeg.service.FFmpegCommandExecutor_Factory;
import com.lordevio.core.ffmpeg.service.GlCommandExecutor;
import com.lordevio.core.ffmpeg.service.GlCommandExecutor_Factory;
import com.lordevio.core.filter.overlay.GlBitmapStorage;
import com.lordevio.core.firebase.RemoteConfig;
import com.lordevio.core.notify.NotificationManager;
import com.lordevio.core.notify.NotificationManager_Factory;
import com.lordevio.core.notify.push.PushManager;
import com.lordevio.core.notify.push.PushManager_Factory;
import com.lordevio.ui.audio.AudioLocalFragment;
import com.lordevio.ui.audio.AudioLocalFragment_MembersInjector;
import com.lordevio.ui.audio.AudioRemoteFragment;
import com.lordevio.ui.audio.AudioRemoteFragment_MembersInjector;
import com.lordevio.ui.audio.library.DownloadAudioPreference;
import com.lordevio.ui.audio.library.DownloadAudioPreference_Factory;
import com.lordevio.ui.audio.library.DownloadAudioRepository;
import com.lordevio.ui.audio.library.DownloadAudioRepository_Factory;
import com.lordevio.ui.audio.library.LibraryApi;
import com.lordevio.ui.audio.library.LibraryModule;
import com.lordevio.ui.audio.library.LibraryModule_PredictClientFactory;
import com.lordevio.ui.audio.library.LibraryModule_ProvideApiFactory;
import com.lordevio.ui.audio.library.LibraryModule_ProvideRetrofitFactory;
import com.lordevio.ui.audio.library.LocalAudioRepository;
import com.lordevio.ui.audio.library.LocalAudioRepository_Factory;
import com.lordevio.ui.audio.library.RemoteAudioRepository;
import com.lordevio.ui.audio.library.RemoteAudioRepository_Factory;
import com.lordevio.ui.base.BaseActivity;
import com.lordevio.ui.base.BaseActivity_MembersInjector;
import com.lordevio.ui.base.billing.PurchaseClient;
import com.lordevio.ui.base.billing.PurchaseClient_Factory;
import com.lordevio.ui.base.billing.PurchaseRepository;
import com.lordevio.ui.base.billing.PurchaseRepository_Factory;
import com.lordevio.ui.base.data.preferences.AppPreferences;
import com.lordevio.ui.base.data.preferences.AppPreferences_Factory;
import com.lordevio.ui.base.data.preferences.FirebasePreferences;
import com.lordevio.ui.base.data.preferences.FirebasePreferences_Factory;
import com.lordevio.ui.base.data.preferences.GiftPreferences;
import com.lordevio.ui.base.data.preferences.GiftPreferences_Factory;
import com.lordevio.ui.base.data.preferences.NotifyPreferences;
import com.lordevio.ui.base.data.preferences.NotifyPreferences_Factory;
import com.lordevio.ui.base.data.preferences.PredictPreferences;
import com.lordevio.ui.base.data.preferences.PredictPreferences_Factory;
import com.lordevio.ui.base.data.preferences.PurchasePreferences;
import com.lordevio.ui.base.data.preferences.PurchasePreferences_Factory;
import com.lordevio.ui.base.data.preferences.RatePreference;
import com.lordevio.ui.base.data.preferences.RatePreference_Factory;
import com.lordevio.ui.base.data.preferences.UiPreferences;
import com.lordevio.ui.base.data.preferences.UiPreferences_Factory;
import com.lordevio.ui.edit.player.VideoPlayer;
import com.lordevio.ui.processing.ExecuteFragment;
import com.lordevio.ui.processing.ExecuteFragment_MembersInjector;
import com.lordevio.ui.processing.presenter.ProcessPresenter;
import com.lordevio.ui.stopmo.StopMotionFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Every provider field is assigned only in initialize, which runs once from the private
 * constructor, so each component instance holds its own set of cached objects. Two components
 * built from the same Builder share no cached instance, only the module objects held by that
 * Builder.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached, so context() and every factory below that takes a Context receive the same object from
   * AppModule.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * One cached SharedPreferences backs every preferences wrapper below, so all of them read and
   * write the same store.
   */
  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<PurchasePreferences> purchasePreferencesProvider;

  private Provider<GiftPreferences> giftPreferencesProvider;

  /**
   * Cached Gson, shared by PredictPreferences, DownloadAudioPreference and both Retrofit builders.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<PredictPreferences> predictPreferencesProvider;

  private Provider<OkHttpClient> predictClientProvider;

  private Provider<Retrofit.Builder> provideRetrofitProvider;

  private Provider<PredictApi> provideApiProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  /**
   * Not cached, so configPreferences() and each RemoteConfig request build a new
   * FirebasePreferences over the shared SharedPreferences.
   */
  private Provider<FirebasePreferences> firebasePreferencesProvider;

  private Provider<RemoteConfig> provideFirebaseConfigProvider;

  private Provider<PredictRepository> predictRepositoryProvider;

  private Provider<StoreRepository> storeRepositoryProvider;

  /**
   * Not cached: each get() makes a new PurchaseRepository, although the preferences and
   * StoreRepository passed to it are the cached ones.
   */
  private Provider<PurchaseRepository> purchaseRepositoryProvider;

  private Provider<PurchaseClient> purchaseClientProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private Provider<ProcessPresenter> provideProcessPresenterProvider;

  private MembersInjector<ExecuteFragment> executeFragmentMembersInjector;

  private Provider<FFmpegCommandExecutor> fFmpegCommandExecutorProvider;

  private Provider<GlCommandExecutor> glCommandExecutorProvider;

  private Provider<CommandExecutor> commandExecutorProvider;

  private Provider<CommandHandler> commandHandlerProvider;

  private MembersInjector<CommandIntentService> commandIntentServiceMembersInjector;

  private Provider<LocalAudioRepository> localAudioRepositoryProvider;

  private MembersInjector<AudioLocalFragment> audioLocalFragmentMembersInjector;

  private Provider<OkHttpClient> libraryPredictClientProvider;

  private Provider<Retrofit.Builder> libraryRetrofitProvider;

  private Provider<LibraryApi> libraryApiProvider;

  private Provider<RemoteAudioRepository> remoteAudioRepositoryProvider;

  private MembersInjector<AudioRemoteFragment> audioRemoteFragmentMembersInjector;

  /**
   * Not cached, so player() asks PlayerModule for a player on every call.
   */
  private Provider<VideoPlayer> providePlayerProvider;

  private Provider<CommandPreference> commandPreferenceProvider;

  private Provider<RatePreference> ratePreferenceProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<UiPreferences> uiPreferencesProvider;

  private Provider<NotifyPreferences> notifyPreferencesProvider;

  private Provider<PushManager> pushManagerProvider;

  private Provider<NotificationManager> notificationManagerProvider;

  private Provider<Handler> handlerProvider;

  private Provider<GlBitmapStorage> bitmapStorageProvider;

  private Provider<DownloadAudioPreference> downloadAudioPreferenceProvider;

  private Provider<DownloadAudioRepository> downloadAudioRepositoryProvider;

  /**
   * Private, so Builder.build is the only way in, and by then every module that initialize reads
   * has been checked or given a default.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The caller must set AppModule, PredictModule and LibraryModule on the returned Builder before
   * build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call keeps the provider objects held in the fields at that moment. A provider must
   * therefore be assigned before any later line passes it in. Moving a line above one it depends
   * on would hand a null provider to a factory and fail with a NullPointerException, either at
   * once or on the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Must come first: almost every preferences factory below takes this provider.
    this.providePreferencesProvider = DoubleCheck.provider(
        AppModule_ProvidePreferencesFactory.create(builder.appModule));

    this.purchasePreferencesProvider =
        DoubleCheck.provider(
            PurchasePreferences_Factory.create(
                MembersInjectors.<PurchasePreferences>noOp(), providePreferencesProvider));

    this.giftPreferencesProvider =
        DoubleCheck.provider(
            GiftPreferences_Factory.create(
                MembersInjectors.<GiftPreferences>noOp(), providePreferencesProvider));

    // Assigned after the two preferences providers because neither uses it. It must stay ahead of
    // every provider below that takes a Context.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));

    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));

    // Cached. It needs Gson as well as SharedPreferences, so both providers have to be assigned
    // above it.
    this.predictPreferencesProvider =
        DoubleCheck.provider(
            PredictPreferences_Factory.create(
                MembersInjectors.<PredictPreferences>noOp(),
                provideGsonProvider,
                providePreferencesProvider));

    // The predict OkHttpClient, the Retrofit builder and the API are all left uncached, so a get()
    // on the API provider goes back through PredictModule for each of them. PredictPreferences
    // feeds the client, and the cached Gson feeds the builder.
    this.predictClientProvider =
        PredictModule_PredictClientFactory.create(builder.predictModule, predictPreferencesProvider);

    this.provideRetrofitProvider =
        PredictModule_ProvideRetrofitFactory.create(
            builder.predictModule, predictClientProvider, provideGsonProvider);

    this.provideApiProvider =
        PredictModule_ProvideApiFactory.create(builder.predictModule, provideRetrofitProvider);

    // Not cached: each get() calls FirebaseModule with the cached Context.
    this.provideFirebaseAnalyticsProvider =
        FirebaseModule_ProvideFirebaseAnalyticsFactory.create(
            builder.firebaseModule, provideApplicationContextProvider);

    this.firebasePreferencesProvider =
        FirebasePreferences_Factory.create(
            MembersInjectors.<FirebasePreferences>noOp(), providePreferencesProvider);

    // Not cached, so each get() takes analytics from the provider above and a new
    // FirebasePreferences, then calls FirebaseModule.provideFirebaseConfig. Whether it returns a
    // shared object is up to the module.
    this.provideFirebaseConfigProvider =
        FirebaseModule_ProvideFirebaseConfigFactory.create(
            builder.firebaseModule, provideFirebaseAnalyticsProvider, firebasePreferencesProvider);

    // Cached. The first get() builds the repository from the context, the predict API, the
    // preferences and RemoteConfig, and later calls return that same repository.
    this.predictRepositoryProvider =
        DoubleCheck.provider(
            PredictRepository_Factory.create(
                provideApplicationContextProvider,
                provideApiProvider,
                predictPreferencesProvider,
                provideFirebaseConfigProvider));

    // Depends on the cached PredictRepository, so it must come after it. This one cached store is
    // shared by every PurchaseRepository the component creates.
    this.storeRepositoryProvider =
        DoubleCheck.provider(
            StoreRepository_Factory.create(
                provideApplicationContextProvider,
                predictRepositoryProvider,
                provideFirebaseConfigProvider));

    // Not wrapped in DoubleCheck, so each PurchaseClient built through this provider gets its own
    // PurchaseRepository.
    this.purchaseRepositoryProvider =
        PurchaseRepository_Factory.create(
            purchasePreferencesProvider, giftPreferencesProvider, storeRepositoryProvider);

    this.purchaseClientProvider = PurchaseClient_Factory.create(purchaseRepositoryProvider);

    // Each BaseActivity injection takes a value from the uncached purchaseClientProvider, so every
    // activity receives its own PurchaseClient.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(purchaseClientProvider);

    // Not cached: every ExecuteFragment injection asks PresenterModule for a presenter again.
    this.provideProcessPresenterProvider =
        PresenterModule_ProvideProcessPresenterFactory.create(
            builder.presenterModule, provideApplicationContextProvider);

    this.executeFragmentMembersInjector =
        ExecuteFragment_MembersInjector.create(provideProcessPresenterProvider);

    this.fFmpegCommandExecutorProvider =
        FFmpegCommandExecutor_Factory.create(provideApplicationContextProvider);

    this.glCommandExecutorProvider =
        GlCommandExecutor_Factory.create(provideApplicationContextProvider);

    // Combines the FFmpeg and GL executors, neither of which is cached. The cached CommandHandler
    // below asks for an executor only when it is first built.
    this.commandExecutorProvider =
        CommandExecutor_Factory.create(fFmpegCommandExecutorProvider, glCommandExecutorProvider);

    // Cached, so every CommandIntentService injected by this component shares one CommandHandler.
    this.commandHandlerProvider =
        DoubleCheck.provider(
            CommandHandler_Factory.create(
                provideApplicationContextProvider, commandExecutorProvider));

    this.commandIntentServiceMembersInjector =
        CommandIntentService_MembersInjector.create(commandHandlerProvider);

    // Cached, so every AudioLocalFragment injected here shares one LocalAudioRepository.
    this.localAudioRepositoryProvider =
        DoubleCheck.provider(LocalAudioRepository_Factory.create(provideApplicationContextProvider));

    this.audioLocalFragmentMembersInjector =
        AudioLocalFragment_MembersInjector.create(localAudioRepositoryProvider);

    // The library client takes only the module, unlike the predict client, which also reads
    // PredictPreferences. Its Retrofit builder reuses the cached Gson.
    this.libraryPredictClientProvider =
        LibraryModule_PredictClientFactory.create(builder.libraryModule);

    this.libraryRetrofitProvider =
        LibraryModule_ProvideRetrofitFactory.create(
            builder.libraryModule, libraryPredictClientProvider, provideGsonProvider);

    // Cached: the client and the Retrofit builder are requested only when the API is first built,
    // and the same LibraryApi is returned after that. RemoteAudioRepository is cached on top of
    // it.
    this.libraryApiProvider =
        DoubleCheck.provider(
            LibraryModule_ProvideApiFactory.create(builder.libraryModule, libraryRetrofitProvider));

    this.remoteAudioRepositoryProvider =
        DoubleCheck.provider(RemoteAudioRepository_Factory.create(libraryApiProvider));

    this.audioRemoteFragmentMembersInjector =
        AudioRemoteFragment_MembersInjector.create(remoteAudioRepositoryProvider);

    this.providePlayerProvider =
        PlayerModule_ProvidePlayerFactory.create(builder.playerModule, provideApplicationContextProvider);

    this.commandPreferenceProvider =
        DoubleCheck.provider(CommandPreference_Factory.create(providePreferencesProvider));

    // RatePreference takes the Context as well as SharedPreferences, so it depends on both
    // providers assigned above.
    this.ratePreferenceProvider =
        DoubleCheck.provider(
            RatePreference_Factory.create(
                MembersInjectors.<RatePreference>noOp(),
                provideApplicationContextProvider,
                providePreferencesProvider));

    this.appPreferencesProvider =
        DoubleCheck.provider(
            AppPreferences_Factory.create(
                MembersInjectors.<AppPreferences>noOp(), providePreferencesProvider));

    this.uiPreferencesProvider =
        DoubleCheck.provider(
            UiPreferences_Factory.create(
                MembersInjectors.<UiPreferences>noOp(), providePreferencesProvider));

    // Cached NotifyPreferences, shared by notifyPreferences(), pushManager() and notifyManager().
    this.notifyPreferencesProvider =
        DoubleCheck.provider(
            NotifyPreferences_Factory.create(
                MembersInjectors.<NotifyPreferences>noOp(), providePreferencesProvider));

    this.pushManagerProvider = PushManager_Factory.create(notifyPreferencesProvider);

    this.notificationManagerProvider =
        NotificationManager_Factory.create(
            provideApplicationContextProvider, notifyPreferencesProvider);

    // Cached, so every handler() call returns the same Handler from AppModule.
    this.handlerProvider = DoubleCheck.provider(AppModule_HandlerFactory.create(builder.appModule));

    // Cached, so every bitmapStorage() call returns the same GlBitmapStorage.
    this.bitmapStorageProvider =
        DoubleCheck.provider(AppModule_BitmapStorageFactory.create(builder.appModule));

    // Uses Gson plus SharedPreferences. The download repository built on it is cached too, so
    // downloadRepository() always returns the same object.
    this.downloadAudioPreferenceProvider =
        DoubleCheck.provider(
            DownloadAudioPreference_Factory.create(
                MembersInjectors.<DownloadAudioPreference>noOp(),
                provideGsonProvider,
                providePreferencesProvider));

    this.downloadAudioRepositoryProvider =
        DoubleCheck.provider(
            DownloadAudioRepository_Factory.create(downloadAudioPreferenceProvider));
  }

  @Override
  public void inject(BaseActivity activity) {
    // Each call fills the activity's fields with a new PurchaseClient.
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ExecuteFragment fragment) {
    executeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CommandIntentService commandIntentService) {
    // Every injected service receives the single cached CommandHandler.
    commandIntentServiceMembersInjector.injectMembers(commandIntentService);
  }

  @Override
  public void inject(CommandBroadcastReceiver commandBroadcastReceiver) {
    // The no-op injector leaves the receiver untouched, so this component sets none of its fields.
    MembersInjectors.<CommandBroadcastReceiver>noOp().injectMembers(commandBroadcastReceiver);
  }

  @Override
  public void inject(StopMotionFragment stopMotionFragment) {
    // Same no-op as above: the fragment receives nothing from this component.
    MembersInjectors.<StopMotionFragment>noOp().injectMembers(stopMotionFragment);
  }

  @Override
  public void inject(AudioLocalFragment audioLocalFragment) {
    audioLocalFragmentMembersInjector.injectMembers(audioLocalFragment);
  }

  @Override
  public void inject(AudioRemoteFragment audioRemoteFragment) {
    // Every injected fragment receives the single cached RemoteAudioRepository.
    audioRemoteFragmentMembersInjector.injectMembers(audioRemoteFragment);
  }

  @Override
  public VideoPlayer player() {
    // Calls PlayerModule again on each call, because this provider has no cache.
    return providePlayerProvider.get();
  }

  @Override
  public CommandPreference commandPreference() {
    return commandPreferenceProvider.get();
  }

  @Override
  public RatePreference ratePreference() {
    return ratePreferenceProvider.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public UiPreferences tutorialPreferences() {
    // Returns the cached UiPreferences, although the method is named tutorialPreferences.
    return uiPreferencesProvider.get();
  }

  @Override
  public FirebasePreferences configPreferences() {
    // The provider is uncached, so each call returns a new FirebasePreferences.
    return firebasePreferencesProvider.get();
  }

  @Override
  public PushManager pushManager() {
    // Built directly on each call: a new PushManager around the one cached NotifyPreferences.
    return new PushManager(notifyPreferencesProvider.get());
  }

  @Override
  public NotificationManager notifyManager() {
    // Also a new object on each call, sharing the cached Context and NotifyPreferences with every
    // other NotificationManager returned here.
    return new NotificationManager(provideApplicationContextProvider.get(), notifyPreferencesProvider.get());
  }

  @Override
  public NotifyPreferences notifyPreferences() {
    return notifyPreferencesProvider.get();
  }

  @Override
  public PurchaseClient purchaseClient() {
    // Each call makes a new PurchaseClient over a new PurchaseRepository. Only the preferences and
    // the StoreRepository inside are shared, so state kept in one client or repository object is
    // not seen by other callers.
    return new PurchaseClient(new PurchaseRepository(
              purchasePreferencesProvider.get(), giftPreferencesProvider.get(), storeRepositoryProvider.get()));
  }

  @Override
  public PurchaseRepository purchaseRepository() {
    // A new repository on each call, built the same way as the one inside purchaseClient(), over
    // the shared preferences and store.
    return new PurchaseRepository(
              purchasePreferencesProvider.get(), giftPreferencesProvider.get(), storeRepositoryProvider.get());
  }

  @Override
  public RemoteConfig remoteConfig() {
    // Goes to FirebaseModule on every call, since this provider has no cache.
    return provideFirebaseConfigProvider.get();
  }

  @Override
  public StoreRepository storeRepository() {
    return storeRepositoryProvider.get();
  }

  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public Handler handler() {
    return handlerProvider.get();
  }

  @Override
  public GlBitmapStorage bitmapStorage() {
    return bitmapStorageProvider.get();
  }

  @Override
  public PredictRepository predictRepository() {
    return predictRepositoryProvider.get();
  }

  @Override
  public DownloadAudioRepository downloadRepository() {
    return downloadAudioRepositoryProvider.get();
  }

  /**
   * Holds the modules until build(). If a setter is called twice, the last module wins. The
   * Builder can be reused, and each build() gives a separate component with its own caches.
   */
  public static final class Builder {
    private AppModule appModule;

    private FirebaseModule firebaseModule;

    private PredictModule predictModule;

    private PresenterModule presenterModule;

    private LibraryModule libraryModule;

    private PlayerModule playerModule;

    private Builder() {
    }

    /**
     * AppModule, PredictModule and LibraryModule must be supplied, or build() throws
     * IllegalStateException naming the first missing class. For example, setting only AppModule
     * fails at the PredictModule check. FirebaseModule, PresenterModule and PlayerModule default
     * to new instances, which are stored on this Builder, so a second build() reuses them.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (predictModule == null) {
        throw new IllegalStateException(PredictModule.class.getCanonicalName() + " must be set");
      }
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (libraryModule == null) {
        throw new IllegalStateException(LibraryModule.class.getCanonicalName() + " must be set");
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null module is rejected here with NullPointerException rather than later at build(); the
     * other setters follow the same rule.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder firebaseModule(FirebaseModule firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }

    public Builder predictModule(PredictModule predictModule) {
      this.predictModule = Preconditions.checkNotNull(predictModule);
      return this;
    }

    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    public Builder libraryModule(LibraryModule libraryModule) {
      this.libraryModule = Preconditions.checkNotNull(libraryModule);
      return this;
    }
  }
}
