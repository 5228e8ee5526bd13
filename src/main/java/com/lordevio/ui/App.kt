/*
 * Application entry point that builds the dependency graph at process start and exposes its
 * objects through static accessors. onCreate stores the instance and creates appComponent first,
 * since every companion getter reads appComponent, then starts the alarm, Firebase, vector
 * drawables, tracker, ads and emoji setup, and finally loads premium offers. Companion getters
 * resolve the component on each access, so they throw UninitializedPropertyAccessException if used
 * before onCreate.
 */
package com.lordevio.ui

import app.ads.AdManager
import android.content.Context
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import audio.DownloadController
import base.BaseApplication
import app.billing.PurchaseRepository
import app.cache.BitmapCache
import com.lordevio.core.data.StoreRepository
import com.lordevio.core.notify.NotificationManager
import com.lordevio.core.notify.push.PushManager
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
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.my.tracker.MyTracker
import config.InitConfig
import app.di.AppComponent
import emoji.EmojiInitializer
import feedback.FeedbackStorage
import app.dordavia.DordaViaScheduler
import app.logging2.FileLogger
import notification.NotificationType
import app.notification.PromoNotifier
import app.predict.PredictRepository
import app.processing.CommandStateStore
import app.resources.ResourceHelper
import app.analytics2.RemoteConfigManager
import stats.StatsTracker
import app.util.asDuration

class App : BaseApplication() {

    /**
     * Property names here do not match the component members behind them, so go by the declared
     * type: adStore, purchaseRepository, billing and itemRepository() all return
     * appComponent.workerStore.
     */
    companion object {
        /**
         * Clears only these five stores; notifyPrefs, projectStore and every other store keep
         * their values.
         */
        fun resetPreferences() {
            preferenceStore.clearAll()
            userPrefs.clearAll()
            licensePrefs.clearAll()
            subscriptionPrefs.clearAll()
            workStore.predictPreferences.clearAll()
        }

        lateinit var appComponent: AppComponent
        /**
         * The JvmName lets Java callers use App.instance() for the getter; the setter stays
         * private and is written only in onCreate.
         */
        @get:JvmName("instance")
        lateinit var instance: App
            private set

        fun getInstance(): App = instance

        val adStore: PurchaseRepository get() = appComponent.workerStore
        val analytics: BitmapCache get() = appComponent.templateStore
        val appContext: Context get() = appComponent.context
        val billingManager: RemoteConfigManager get() = appComponent.processingPresenter
        val displayPrefs: DevicePreferences get() = appComponent.editorStore
        val effectStore: DordaViaScheduler get() = appComponent.fileStore
        val feedbackStore: OverridePreferences get() = appComponent.analyticsPreferences
        val imageStore: DownloadController get() = appComponent.libraryStore
        val licensePrefs: RatePreferences get() = appComponent.notifyStore
        val mainHandler: Handler get() = appComponent.mainHandler
        val mediaStore: StatsTracker get() = appComponent.playerController
        val notifyPrefs: NotifyPreferences get() = appComponent.notifyPreferences
        val notificationStore: PromoNotifier get() = appComponent.mediaRepository
        val playerStore: CommandStateStore get() = appComponent.billingManager
        val preferenceStore: AppPreferences get() = appComponent.storePreferences
        val projectStore: NotificationPreferences get() = appComponent.userPreferences
        val pushManager: PushManager get() = appComponent.pushManager
        /**
         * Returns the same object as pushManager.
         */
        fun filterResolver(): PushManager = appComponent.pushManager
        val reviewStore: ResourceHelper get() = appComponent.audioStore
        val syncStore: RewardedPreferences get() = appComponent.settingsPreferences
        val taskStore: PaymentPreferences get() = appComponent.exportPreferences
        val userPrefs: FirebasePreferences get() = appComponent.editorPreferences
        val subscriptionPrefs: UiPreferences get() = appComponent.collagePreferences
        val settingsPrefs: AdaptivePreferences get() = appComponent.billingPreferences
        val workStore: PredictRepository get() = appComponent.predictor

        /**
         * The same objects under the names that other callers use.
         */
        fun appComponent(): AppComponent = appComponent
        val component: AppComponent get() = appComponent
        fun component(): AppComponent = appComponent
        val context: Context get() = appComponent.context
        fun context(): Context = appComponent.context
        val purchaseRepository: PurchaseRepository get() = appComponent.workerStore
        fun purchaseRepository(): PurchaseRepository = appComponent.workerStore
        val billing: PurchaseRepository get() = appComponent.workerStore
        fun billing(): PurchaseRepository = appComponent.workerStore
        fun purchases(): PurchaseRepository = appComponent.workerStore
        fun itemRepository(): PurchaseRepository = appComponent.workerStore
        val predictRepository: PredictRepository get() = appComponent.predictor
        fun predictRepository(): PredictRepository = appComponent.predictor
        fun pricing(): PredictRepository = appComponent.predictor
        val tracker: StatsTracker get() = appComponent.playerController
        fun tracker(): StatsTracker = appComponent.playerController
        fun remoteConfig(): RemoteConfigManager = appComponent.processingPresenter
        val handler: Handler get() = appComponent.mainHandler
        fun handler(): Handler = appComponent.mainHandler
        val bitmapCache: BitmapCache get() = appComponent.templateStore
        fun imageCache(): BitmapCache = appComponent.templateStore
        fun notifications(): PromoNotifier = appComponent.mediaRepository
        fun settings(): NotificationPreferences = appComponent.userPreferences
        fun commandPreferences(): CommandStateStore = appComponent.billingManager
        fun tutorials(): UiPreferences = appComponent.collagePreferences
        val resourceHelper: ResourceHelper get() = appComponent.audioStore
        fun uiPreferences(): UiPreferences = appComponent.collagePreferences
        fun storeRepository(): StoreRepository = appComponent.storeRepository
        fun feedbackStorage(): FeedbackStorage = appComponent.feedbackStorage
    }

    override fun onCreate() {
        super.onCreate()
        // Must precede initAppComponent and everything else, because getInstance callers may run
        // as soon as the graph is built.
        instance = this
        initAppComponent()
        // Arms the weekly reminder alarm; nothing else schedules it.
        NotificationManager(this, notifyPrefs).setAlarm()
        // After initAppComponent, because initFirebase writes through projectStore, which reads
        // appComponent.
        initFirebase()
        initVectorDrawables()
        initTracker()
        initAppInjector()
        initImageLoader()
        initOptional()
        // Cleared on every process start, so that flag lasts for one process only.
        subscriptionPrefs.clearFlag("subscription_session_show")
        if (FileLogger.isEnabled()) {
            FileLogger.deleteOldLogs()
        }
        // Runs last, once ads, tracker and Firebase are set up.
        appComponent.predictor.loadPremiumOffers()
    }

    private fun initAppInjector() {
        AdManager.instance.initialize(this)
    }

    private fun initAppComponent() {
        appComponent = AppComponent.createComponent(this)
    }

    private fun initImageLoader() {
        EmojiInitializer.init(InitConfig(this))
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
        // Subscribed directly, not through PushManager, so this topic name carries no flavor
        // prefix or language suffix.
        FirebaseMessaging.getInstance().subscribeToTopic("LORDEVIO")
        for (item in NotificationType.values()) {
            // Every process start resets the last-sent time of each NotificationType to now.
            projectStore.setLastSent(item, System.currentTimeMillis().asDuration())
        }
    }

    /**
     * The user id is set after initTracker, because it reads MyTracker's instance id.
     */
    private fun initTracker() {
        MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", this)
        setTrackerUserId()
    }

    private fun setTrackerUserId() {
        MyTracker.getTrackerParams().setCustomUserId(
            MyTracker.getInstanceId(
                this
            )
        )
    }

    private fun initVectorDrawables() {
        // Enabled only up to API 21, where AppCompat must inflate vector drawables from resources
        // itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private fun initOptional() {
    }
}
