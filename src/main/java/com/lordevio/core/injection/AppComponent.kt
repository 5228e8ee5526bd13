/*
 * Declares the app-wide Dagger graph, built from six modules, and the objects callers can pull
 * from it. Android-created classes such as activities, fragments, services and receivers cannot
 * use constructor injection, so they get their fields filled through the inject methods.
 * buildComponent is the single entry point: it wires the modules, builds the graph, and then
 * starts the remote config, store and push setup before returning. Singleton bindings live as long
 * as the returned component, so the app should keep one instance.
 */
package com.lordevio.core.injection

import android.app.Application
import android.content.Context
import android.os.Handler

import com.lordevio.core.data.StoreRepository
import com.lordevio.core.data.predict.PredictModule
import com.lordevio.core.data.predict.PredictRepository
import com.lordevio.core.ffmpeg.CommandPreference
import com.lordevio.core.ffmpeg.service.CommandBroadcastReceiver
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.core.filter.overlay.GlBitmapStorage
import com.lordevio.core.firebase.RemoteConfig
import com.lordevio.core.notify.NotificationManager
import com.lordevio.core.notify.push.PushManager
import com.lordevio.ui.audio.AudioLocalFragment
import com.lordevio.ui.audio.AudioRemoteFragment
import com.lordevio.ui.audio.library.DownloadAudioRepository
import com.lordevio.ui.audio.library.LibraryModule
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.billing.PurchaseClient
import com.lordevio.ui.base.billing.PurchaseRepository
import com.lordevio.ui.base.data.preferences.AppPreferences
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.base.data.preferences.RatePreference
import com.lordevio.ui.base.data.preferences.UiPreferences
import com.lordevio.ui.edit.player.VideoPlayer
import com.lordevio.ui.processing.ExecuteFragment
import com.lordevio.ui.stopmo.StopMotionFragment

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [
    AppModule::class, PlayerModule::class, FirebaseModule::class,
    PredictModule::class, PresenterModule::class, LibraryModule::class])
interface AppComponent {

    fun bitmapStorage(): GlBitmapStorage
    fun context(): Context
    fun handler(): Handler
    fun player(): VideoPlayer
    fun purchaseClient(): PurchaseClient
    fun purchaseRepository(): PurchaseRepository
    fun downloadRepository(): DownloadAudioRepository
    fun predictRepository(): PredictRepository
    fun pushManager(): PushManager
    fun notifyManager(): NotificationManager

    fun appPreferences(): AppPreferences
    fun configPreferences(): FirebasePreferences
    fun notifyPreferences(): NotifyPreferences
    fun ratePreference(): RatePreference
    fun tutorialPreferences(): UiPreferences
    fun commandPreference(): CommandPreference
    fun remoteConfig(): RemoteConfig
    fun storeRepository(): StoreRepository

    fun inject(baseActivity: BaseActivity)
    fun inject(commandIntentService: CommandIntentService)
    fun inject(commandBroadcastReceiver: CommandBroadcastReceiver)
    fun inject(audioLocalFragment: AudioLocalFragment)
    fun inject(audioRemoteFragment: AudioRemoteFragment)
    fun inject(executeFragment: ExecuteFragment)
    fun inject(stopMotionFragment: StopMotionFragment)

    companion object {
        // Every module is a default argument so a caller, such as a test, can swap one.
        // FirebaseModule has a no-arg constructor and is not passed here, so Dagger creates it
        // itself.
        fun buildComponent(app: Application,
                           appModule: AppModule = AppModule(app),
                           playerModule: PlayerModule = PlayerModule(),
                           presenterModule: PresenterModule = PresenterModule(),
                           predictModule: PredictModule = PredictModule(app),
                           libraryModule: LibraryModule = LibraryModule(app)): AppComponent {
            return DaggerAppComponent.builder()
                    .appModule(appModule)
                    .playerModule(playerModule)
                    .presenterModule(presenterModule)
                    .libraryModule(libraryModule)
                    .predictModule(predictModule)
                    .build()
                    .apply {
                        // These three calls run once per built component, before any caller sees
                        // it. remoteConfig() goes through an unscoped provider, so it hands out a
                        // new RemoteConfig each time, but all of them share
                        // FirebaseRemoteConfig.getInstance().
                        remoteConfig().init()
                        storeRepository().init()
                        pushManager().initTopics()
                    }
        }
    }
}
