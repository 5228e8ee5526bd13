/*
 * Declares the app-wide singleton Dagger graph built from four modules. Its inject methods fill
 * the @Inject fields of the listed fragments, activity, dialog, receiver and service. Its getter
 * methods hand graph objects to code that is not injected directly. Singleton-scoped providers
 * return one shared instance per component.
 */
package editor.video.motion.fast.slow.core.injection

import dagger.Component
import editor.video.motion.fast.slow.core.analytics.TrackerPreferences
import editor.video.motion.fast.slow.core.data.PurchaseRepository
import editor.video.motion.fast.slow.core.firebase.PushManager
import editor.video.motion.fast.slow.core.firebase.RemoteConfig
import editor.video.motion.fast.slow.core.utils.AppPreferences
import editor.video.motion.fast.slow.core.utils.RatePreference
import editor.video.motion.fast.slow.ffmpeg.CommandPreference
import editor.video.motion.fast.slow.ffmpeg.service.CommandBroadcastReceiver
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService
import editor.video.motion.fast.slow.view.activity.DonationActivity
import editor.video.motion.fast.slow.view.fragment.BaseEditFragment
import editor.video.motion.fast.slow.view.fragment.ExecuteFragment
import editor.video.motion.fast.slow.view.fragment.InspirationFragment
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.widget.RateDialog
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, PlayerModule::class, YoutubeApiModule::class, FirebaseModule::class])
interface AppComponent {

    fun inject(inspirationFragment: InspirationFragment)

    fun player(): ImplPlayer

    fun inject(baseFragment: MainBaseFragment)

    fun inject(baseEditFragment: BaseEditFragment)

    fun inject(executeFragment: ExecuteFragment)

    fun inject(appRatingDialog: RateDialog)

    fun inject(donationActivity: DonationActivity)

    /**
     * The system creates receivers and services, not Dagger, so each must call its inject method
     * itself before it uses its injected fields.
     */
    fun inject(commandBroadcastReceiver: CommandBroadcastReceiver)

    fun inject(commandIntentService: CommandIntentService)

    fun purchaseRepository(): PurchaseRepository

    fun ratePreference(): RatePreference

    fun trackerPreference(): TrackerPreferences

    fun commandPreference() : CommandPreference


    fun remoteConfig() : RemoteConfig

    fun pushManager(): PushManager

    fun appPreferences(): AppPreferences
}
