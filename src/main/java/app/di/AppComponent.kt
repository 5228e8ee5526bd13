/*
 * Declares the app's dependency graph: the inject overloads fill the dependencies of activities,
 * fragments and the command service, and the properties and two methods hand out objects the graph
 * provides. createComponent assembles the implementation from its modules through a builder. It
 * then runs setup on remote config, analytics tracking and push topics before returning the
 * component. That setup runs on every call, so the component is meant to be created once and
 * reused.
 */
package app.di

import android.app.Application
import android.content.Context
import android.os.Handler
import activity.FragmentHostActivity
import app.analytics2.AnalyticsTracker
import app.analytics2.RemoteConfigManager
import app.billing.PurchaseRepository
import app.cache.BitmapCache
import app.edit.player.SourcePlayer
import app.dordavia.DordaViaScheduler
import app.notification.PromoNotifier
import app.predict.PredictClientFactory
import app.predict.PredictRepository
import app.processing.CommandStateStore
import app.resources.ResourceHelper
import audio.DownloadController
import audio.NetworkModule
import com.lordevio.core.data.StoreRepository
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.core.firebase.RemoteConfig
import com.lordevio.core.notify.push.PushManager
import editor.video.motion.fast.slow.view.activity.DonationActivity
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment
import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.audio.AudioLocalFragment
import com.lordevio.ui.audio.AudioRemoteFragment
import com.lordevio.ui.base.data.preferences.AdaptivePreferences
import com.lordevio.ui.base.data.preferences.AppPreferences
import com.lordevio.ui.base.data.preferences.DevicePreferences
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.lordevio.ui.base.data.preferences.NotificationPreferences
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.lordevio.ui.base.data.preferences.PaymentPreferences
import com.lordevio.ui.base.data.preferences.RatePreferences
import com.lordevio.ui.base.data.preferences.RewardedPreferences
import com.lordevio.ui.base.data.preferences.UiPreferences
import com.lordevio.ui.processing.ExecuteFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import editor.templates.TemplatesApiFactory
import editor.templates.VideoTemplatesRepository
import feedback.FeedbackStorage

interface AppComponent {
    /**
     * Despite its parameter name, injectDialog takes a FragmentHostActivity.
     */
    fun injectDialog(dropboxDialog: FragmentHostActivity)
    fun injectCommandService(commandService: CommandIntentService)
    fun injectAudioRemoteFragment(audioRemoteFragment: AudioRemoteFragment)
    fun injectAudioLocalFragment(audioLocalFragment: AudioLocalFragment)
    fun injectExecuteFragment(executeFragment: ExecuteFragment)
    fun injectStopMotionFragment(stopMotionFragment: StopMotionFragment)

    /**
     * Callers write inject(this); each overload hands the target to its injectX method above.
     */
    fun inject(activity: FragmentHostActivity)
    fun inject(service: CommandIntentService)
    fun inject(fragment: AudioRemoteFragment)
    fun inject(fragment: AudioLocalFragment)
    fun inject(fragment: ExecuteFragment)
    fun inject(fragment: StopMotionFragment)
    /**
     * DonationActivity through InAppFragment have no injectX counterpart above and are reached
     * only through inject.
     */
    fun inject(activity: DonationActivity)
    fun inject(activity: BaseActivity)
    fun inject(fragment: MainBaseFragment)
    fun inject(fragment: BaseEditFragment)
    fun inject(fragment: InAppFragment)

    // The older screens reach these two by method.
    fun remoteConfig(): RemoteConfig
    fun appPreferences(): AppPreferences

    val mainHandler: Handler
    val context: Context

    /**
     * Go by the declared types, not the names: playerController returns the AnalyticsTracker,
     * processingPresenter the RemoteConfigManager, templateStore the BitmapCache and
     * billingManager the CommandStateStore. storePreferences returns an AppPreferences, the same
     * type appPreferences() returns.
     */
    val playerController: AnalyticsTracker
    val processingPresenter: RemoteConfigManager
    val workerStore: PurchaseRepository
    val templateStore: BitmapCache
    val predictor: PredictRepository
    val editorStore: DevicePreferences
    val storePreferences: AppPreferences
    val exportPreferences: PaymentPreferences
    val settingsPreferences: RewardedPreferences
    val presenterStore: SourcePlayer
    val audioStore: ResourceHelper
    val mediaRepository: PromoNotifier
    val fileStore: DordaViaScheduler
    val libraryStore: DownloadController
    val analyticsPreferences: OverridePreferences
    val notifyStore: RatePreferences
    val collagePreferences: UiPreferences
    val userPreferences: NotificationPreferences
    val notifyPreferences: NotifyPreferences
    val editorPreferences: FirebasePreferences
    val videoTemplates: VideoTemplatesRepository
    val billingManager: CommandStateStore
    val billingPreferences: AdaptivePreferences
    val pushManager: PushManager
    val storeRepository: StoreRepository
    val feedbackStorage: FeedbackStorage

    companion object {
        /**
         * Every module parameter defaults to one built from app or with no arguments, so a caller
         * can swap any single module and keep the defaults for the rest.
         */
        fun createComponent(
            app: Application,
            appModule: AppModule = AppModule(app),
            preferencesModule: PreferencesModule = PreferencesModule(),
            playerModule: PlayerModule = PlayerModule(),
            presenterModule: PresenterModule = PresenterModule(),
            predictModule: PredictClientFactory = PredictClientFactory(app),
            libraryModule: NetworkModule = NetworkModule(app),
            videoTemplatesModule: TemplatesApiFactory = TemplatesApiFactory(app)
        ): AppComponent {
            // Three modules are passed under different names: libraryModule goes to networkModule,
            // predictModule to predictClientFactory, and videoTemplatesModule to
            // templatesApiFactory.
            val component =
                AppComponentImpl.builder()
                    .appModule(appModule)
                    .preferencesModule(preferencesModule)
                    .playerModule(playerModule)
                    .presenterModule(presenterModule)
                    .networkModule(libraryModule)
                    .predictClientFactory(predictModule)
                    .templatesApiFactory(videoTemplatesModule)
                    .build()

            // The RemoteConfigManager gets init() first, then the AnalyticsTracker, then push
            // topics are set up, all before the caller receives the component.
            component.processingPresenter.init()
            component.playerController.init()
            component.pushManager.initTopics()
            return component
        }
    }
}
