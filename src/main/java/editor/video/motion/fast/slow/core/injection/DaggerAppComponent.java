/*
 * Builds and holds the app's dependency graph. The Builder collects module instances, the
 * constructor runs initialize once to wire a Provider or MembersInjector for each dependency, and
 * the inject and accessor methods then read from those fields. Providers wrapped in DoubleCheck
 * hand out one cached instance per component, while the others call their factory again on each
 * get. The fields are written only during construction, so every inject or accessor call relies on
 * initialize having finished. Five accessors build their results directly around the shared
 * SharedPreferences instead of going through a stored provider.
 */
package editor.video.motion.fast.slow.core.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import editor.video.motion.fast.slow.core.analytics.TrackerPreferences;
import editor.video.motion.fast.slow.core.analytics.TrackerPreferences_Factory;
import editor.video.motion.fast.slow.core.data.PurchaseRepository;
import editor.video.motion.fast.slow.core.data.PurchaseRepository_Factory;
import editor.video.motion.fast.slow.core.data.YoutubeApi;
import editor.video.motion.fast.slow.core.data.YoutubeInteractor;
import editor.video.motion.fast.slow.core.data.YoutubeInteractor_Factory;
import editor.video.motion.fast.slow.core.data.YoutubePreferences;
import editor.video.motion.fast.slow.core.data.YoutubePreferences_Factory;
import editor.video.motion.fast.slow.core.firebase.PushManager;
import editor.video.motion.fast.slow.core.firebase.PushManager_Factory;
import editor.video.motion.fast.slow.core.firebase.PushPreferences;
import editor.video.motion.fast.slow.core.firebase.PushPreferences_Factory;
import editor.video.motion.fast.slow.core.firebase.RemoteConfig;
import editor.video.motion.fast.slow.core.utils.AppPreferences;
import editor.video.motion.fast.slow.core.utils.AppPreferences_Factory;
import editor.video.motion.fast.slow.core.utils.PurchasePreferences;
import editor.video.motion.fast.slow.core.utils.PurchasePreferences_Factory;
import editor.video.motion.fast.slow.core.utils.RatePreference;
import editor.video.motion.fast.slow.core.utils.RatePreference_Factory;
import editor.video.motion.fast.slow.core.utils.RewardPreferences;
import editor.video.motion.fast.slow.core.utils.RewardPreferences_Factory;
import editor.video.motion.fast.slow.ffmpeg.CommandPreference;
import editor.video.motion.fast.slow.ffmpeg.CommandPreference_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandBroadcastReceiver;
import editor.video.motion.fast.slow.ffmpeg.service.CommandExecutor;
import editor.video.motion.fast.slow.ffmpeg.service.CommandExecutor_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandHandler;
import editor.video.motion.fast.slow.ffmpeg.service.CommandHandler_Factory;
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService;
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService_MembersInjector;
import editor.video.motion.fast.slow.ffmpeg.view.ProcessPresenter;
import editor.video.motion.fast.slow.ffmpeg.view.ProcessPresenter_Factory;
import editor.video.motion.fast.slow.view.activity.DonationActivity;
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment;
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment_MembersInjector;
import editor.video.motion.fast.slow.view.fragment.ExecuteFragment;
import editor.video.motion.fast.slow.view.fragment.ExecuteFragment_MembersInjector;
import editor.video.motion.fast.slow.view.fragment.InspirationFragment;
import editor.video.motion.fast.slow.view.fragment.InspirationFragment_MembersInjector;
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment;
import editor.video.motion.fast.slow.view.player.ImplPlayer;
import editor.video.motion.fast.slow.view.widget.RateDialog;
import editor.video.motion.fast.slow.view.widget.RateDialog_MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.solovyev.android.checkout.Billing;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<OkHttpClient> provideYoutubeClientProvider;

  private Provider<Retrofit.Builder> provideYoutubeRetrofitProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<YoutubePreferences> youtubePreferencesProvider;

  private Provider<YoutubeApi> provideApiProvider;

  private Provider<YoutubeInteractor> youtubeInteractorProvider;

  /**
   * Cached by DoubleCheck, so every BaseEditFragment injection through this component is offered
   * the same Billing object.
   */
  private Provider<Billing> provideBillingModelProvider;

  /**
   * One cached SharedPreferences feeds every preferences factory and every accessor that builds a
   * preference object by hand.
   */
  private Provider<SharedPreferences> providePreferencesProvider;

  private Provider<PurchasePreferences> purchasePreferencesProvider;

  private Provider<RewardPreferences> rewardPreferencesProvider;

  private Provider<PurchaseRepository> purchaseRepositoryProvider;

  private MembersInjector<BaseEditFragment> baseEditFragmentMembersInjector;

  private MembersInjector<InspirationFragment> inspirationFragmentMembersInjector;

  private Provider<ProcessPresenter> processPresenterProvider;

  private MembersInjector<ExecuteFragment> executeFragmentMembersInjector;

  private Provider<CommandExecutor> commandExecutorProvider;

  private Provider<CommandHandler> commandHandlerProvider;

  private MembersInjector<CommandIntentService> commandIntentServiceMembersInjector;

  private Provider<RatePreference> ratePreferenceProvider;

  private MembersInjector<RateDialog> rateDialogMembersInjector;

  /**
   * Not wrapped in DoubleCheck, so each player() call asks the player module's factory again.
   */
  private Provider<ImplPlayer> providePlayerProvider;

  private Provider<CommandPreference> commandPreferenceProvider;

  private Provider<TrackerPreferences> trackerPreferencesProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<PushPreferences> pushPreferencesProvider;

  private Provider<PushManager> pushManagerProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<RemoteConfig> provideFirebaseConfigProvider;

  /**
   * Private so that instances come only from Builder.build, which has already checked or defaulted
   * every module before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call captures the provider reference held in a field at that moment, so a provider
   * must be assigned before any line that passes it on. For example, moving the
   * providePreferencesProvider assignment below purchasePreferencesProvider would hand that
   * factory a null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck runs the wrapped factory only on the first get and returns that result
    // afterwards, so Billing and, on the next line, SharedPreferences exist once per component.
    this.provideBillingModelProvider = DoubleCheck.provider(AppModule_ProvideBillingModelFactory.create(builder.appModule));

    this.providePreferencesProvider = DoubleCheck.provider(AppModule_ProvidePreferencesFactory.create(builder.appModule));

    this.purchasePreferencesProvider = PurchasePreferences_Factory.create(providePreferencesProvider);

    this.rewardPreferencesProvider = RewardPreferences_Factory.create(providePreferencesProvider);

    // Not wrapped in DoubleCheck: each get runs PurchaseRepository_Factory, which builds a new
    // repository from fresh get calls on both preference providers.
    this.purchaseRepositoryProvider = PurchaseRepository_Factory.create(purchasePreferencesProvider, rewardPreferencesProvider);

    this.baseEditFragmentMembersInjector = BaseEditFragment_MembersInjector.create(provideBillingModelProvider, purchaseRepositoryProvider);

    // The application context is cached and reused by the YouTube preferences, presenter, command,
    // rate, player and Firebase factories below.
    this.provideApplicationContextProvider = DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));

    // Gson is cached and shared by YoutubePreferences and the Retrofit builder, so both use one
    // instance.
    this.provideGsonProvider = DoubleCheck.provider(YoutubeApiModule_ProvideGsonFactory.create(builder.youtubeApiModule));

    this.youtubePreferencesProvider = YoutubePreferences_Factory.create(provideApplicationContextProvider, providePreferencesProvider, provideGsonProvider);

    this.provideYoutubeClientProvider = DoubleCheck.provider(YoutubeApiModule_ProvideYoutubeClientFactory.create(builder.youtubeApiModule));

    // The Retrofit builder needs the cached client and Gson, which is why both are assigned first;
    // the API on the next line is then created once from this single cached builder.
    this.provideYoutubeRetrofitProvider = DoubleCheck.provider(YoutubeApiModule_ProvideYoutubeRetrofitFactory.create(builder.youtubeApiModule, provideYoutubeClientProvider, provideGsonProvider));

    this.provideApiProvider = DoubleCheck.provider(YoutubeApiModule_ProvideApiFactory.create(builder.youtubeApiModule, provideYoutubeRetrofitProvider));

    // Each get on this provider builds a new YoutubeInteractor, while the YoutubeApi passed in
    // stays the one cached instance.
    this.youtubeInteractorProvider = YoutubeInteractor_Factory.create(youtubePreferencesProvider, provideApiProvider);

    this.inspirationFragmentMembersInjector = InspirationFragment_MembersInjector.create(youtubeInteractorProvider);

    // ProcessPresenter is not cached, so each get on this provider runs its factory again with the
    // shared application context.
    this.processPresenterProvider = ProcessPresenter_Factory.create(provideApplicationContextProvider);

    this.executeFragmentMembersInjector = ExecuteFragment_MembersInjector.create(processPresenterProvider);

    this.commandExecutorProvider = CommandExecutor_Factory.create(provideApplicationContextProvider);

    // CommandHandler is cached, so its factory, together with any CommandExecutor lookup that
    // factory makes, runs only on the first get.
    this.commandHandlerProvider = DoubleCheck.provider(CommandHandler_Factory.create(provideApplicationContextProvider, commandExecutorProvider));

    this.commandIntentServiceMembersInjector = CommandIntentService_MembersInjector.create(commandHandlerProvider);

    // Cached, so RateDialog injections and the ratePreference accessor draw on one RatePreference.
    this.ratePreferenceProvider = DoubleCheck.provider(RatePreference_Factory.create(provideApplicationContextProvider));

    this.rateDialogMembersInjector = RateDialog_MembersInjector.create(ratePreferenceProvider);

    this.providePlayerProvider = PlayerModule_ProvidePlayerFactory.create(builder.playerModule, provideApplicationContextProvider);

    this.commandPreferenceProvider = CommandPreference_Factory.create(providePreferencesProvider);

    this.trackerPreferencesProvider = TrackerPreferences_Factory.create(providePreferencesProvider);

    this.appPreferencesProvider = AppPreferences_Factory.create(providePreferencesProvider);

    this.pushPreferencesProvider = PushPreferences_Factory.create(providePreferencesProvider);

    this.pushManagerProvider = PushManager_Factory.create(pushPreferencesProvider);

    this.provideFirebaseAnalyticsProvider = FirebaseModule_ProvideFirebaseAnalyticsFactory.create(builder.firebaseModule, provideApplicationContextProvider);

    // Remote config depends on the analytics and AppPreferences providers assigned just above.
    // None of these three providers is wrapped in DoubleCheck, so each remoteConfig() call asks
    // the module factories again.
    this.provideFirebaseConfigProvider = FirebaseModule_ProvideFirebaseConfigFactory.create(builder.firebaseModule, provideFirebaseAnalyticsProvider, appPreferencesProvider);
  }

  @Override
  public void inject(MainBaseFragment fragment) {
    // MembersInjectors.noOp leaves the argument untouched; the call has no effect beyond accepting
    // it.
    MembersInjectors.<MainBaseFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(BaseEditFragment fragment) {
    // Runs the fragment's injector with providers for the cached Billing and the uncached
    // PurchaseRepository.
    baseEditFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(InspirationFragment fragment) {
    inspirationFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ExecuteFragment fragment) {
    executeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DonationActivity activity) {
    // Same no-op injection as for MainBaseFragment; the activity is left unchanged.
    MembersInjectors.<DonationActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(CommandIntentService service) {
    commandIntentServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(CommandBroadcastReceiver receiver) {
    MembersInjectors.<CommandBroadcastReceiver>noOp().injectMembers(receiver);
  }

  @Override
  public void inject(RateDialog dialog) {
    rateDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public ImplPlayer player() {
    return providePlayerProvider.get();
  }

  @Override
  public CommandPreference commandPreference() {
    // Builds a new CommandPreference directly around the cached SharedPreferences rather than
    // through commandPreferenceProvider, so each call returns a separate object.
    return new CommandPreference(providePreferencesProvider.get());
  }

  @Override
  public TrackerPreferences trackerPreference() {
    return new TrackerPreferences(providePreferencesProvider.get());
  }

  @Override
  public RatePreference ratePreference() {
    // Returns the cached instance, the same object that ratePreferenceProvider supplies for
    // RateDialog injection.
    return ratePreferenceProvider.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return new AppPreferences(providePreferencesProvider.get());
  }

  @Override
  public PushManager pushManager() {
    // Builds PushManager and its PushPreferences by hand, so each call yields a new pair that
    // wraps the one cached SharedPreferences.
    return new PushManager(new PushPreferences(providePreferencesProvider.get()));
  }

  @Override
  public PurchaseRepository purchaseRepository() {
    // Assembles the same graph PurchaseRepository_Factory would, with two separate preference
    // wrappers around the one cached SharedPreferences; the result is new on every call and never
    // shared.
    return new PurchaseRepository(new PurchasePreferences(providePreferencesProvider.get()),
        new RewardPreferences(providePreferencesProvider.get()));
  }

  @Override
  public RemoteConfig remoteConfig() {
    return provideFirebaseConfigProvider.get();
  }

  /**
   * Collects module instances; build decides which are required and which fall back to defaults.
   */
  public static final class Builder {
    private AppModule appModule;

    private PlayerModule playerModule;

    private YoutubeApiModule youtubeApiModule;

    private FirebaseModule firebaseModule;

    private Builder() {
    }

    /**
     * appModule and youtubeApiModule have no default, so build throws IllegalStateException naming
     * whichever is missing, appModule checked first. playerModule and firebaseModule are created
     * with their no-argument constructors when absent. Each call makes a new component, and
     * because the DoubleCheck caches live in the component, two built components share no cached
     * instances.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (youtubeApiModule == null) {
        throw new IllegalStateException(YoutubeApiModule.class.getCanonicalName() + " must be set");
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a set module cannot be
      // cleared; each setter returns this for chaining.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder youtubeApiModule(YoutubeApiModule youtubeApiModule) {
      this.youtubeApiModule = Preconditions.checkNotNull(youtubeApiModule);
      return this;
    }

    public Builder firebaseModule(FirebaseModule firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }
  }
}
