/*
 * Turns launch intents and screen names into calls on a MainRouter, and leaves back handling to a
 * subclass chosen by build flavor. handleIntent tries the screen extra first, then falls back to a
 * view or send action, and handleScreen maps each screen name to one or two router calls.
 * openToolsByFile builds the tools intent that handleScreen later reads, stamping it with a token
 * that lives only as long as this process.
 */
package editor.video.motion.fast.slow.view.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.activity.MainActivity

import java.io.File
import java.util.UUID

abstract class RouterController(
        val router: MainRouter
) {

    companion object {

        const val KEY_FILE = "FILE"

        const val KEY_SCREEN = "SCREEN"

        const val SCREEN_TOOLS = "tools"

        const val SCREEN_STORE = "store"

        const val SCREEN_MAIN = "main"

        const val SCREEN_CONTEST = "fifa"

        const val SCREEN_INSPIRATION = "inspiration"

        const val SCREEN_DONATION = "donation"

        const val KEY_IS_SOURCE_GALLERY = "GALLERY"

        private const val KEY_TOOLS_TOKEN = "TOOLS_TOKEN"

        /**
         * Generated once when the companion loads, so a token from another process or app never
         * matches it.
         */
        private val TOOLS_TOKEN = UUID.randomUUID().toString()

        /**
         * The build flavor alone decides the controller. Anything that is not Vivi gets the
         * Lordevio one.
         */
        fun getInstance(router: MainRouter): RouterController {
            val isVivi = Flavor.isVivi()
            return if (isVivi) {
                ViviRouterController(router)
            } else {
                LordevioRouterController(router)
            }
        }

        fun openToolsByFile(activity: Activity, file: File, isSourceFromGallery: Boolean = false) {
            val data = EditingData(effect = ActionType.FilterEffect, tempEffect = ActionType.FilterEffect).copy(source = Uri.fromFile(file))
            // Sends the tools screen with the file path, the gallery flag and the process token as
            // extras for handleIntent to route.
            activity.startActivity(Intent(activity, MainActivity::class.java)
                    .putExtra(RouterController.KEY_SCREEN, RouterController.SCREEN_TOOLS)
                    .putExtra(RouterController.KEY_FILE, file.toString())
                    .putExtra(RouterController.KEY_IS_SOURCE_GALLERY, isSourceFromGallery)
                    .putExtra(KEY_TOOLS_TOKEN, TOOLS_TOKEN))
        }
    }

    fun handleIntent(intent: Intent?): Boolean {
        var result = false
        // An intent without extras is never routed, even with a view action.
        if (intent?.extras == null) return result
        val params = intent.extras
        if (params.containsKey(RouterController.KEY_SCREEN)) {
            val screen = params.getString(RouterController.KEY_SCREEN)
            // A later call with the same Intent then skips screen routing, while the other extras
            // that handleScreen reads stay in params.
            intent.removeExtra(RouterController.KEY_SCREEN)
            if (screen != null) {
                // A named screen skips the action check below, and its result is always true.
                return handleScreen(screen, params)
            }
        }
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                router.openChooseEffect(EditingData(source = intent.data))
                result = true
            }
            Intent.ACTION_SEND -> {
                (intent.getParcelableExtra(Intent.EXTRA_STREAM) as Uri?)?.let {
                    // The router must be a Context or the cast throws; the send counts as handled
                    // only when a file path resolves, otherwise result stays false.
                    FileUtils.getMediaPath(router as Context, it)?.let { path ->
                        router.openChooseEffect(EditingData(source = Uri.parse(path)))
                        result = true
                    }
                }
            }
        }
        return result
    }

    open fun handleScreen(screenName: String, params: Bundle): Boolean {
        // Most entries first reset to the effect chooser and then lay a store, contest or donation
        // screen over it; unknown names just open the chooser.
        when (screenName) {
            SCREEN_CONTEST -> {
                router.openChooseEffect()
                router.showContest()
            }
            RouterController.SCREEN_TOOLS -> {
                val data = EditingData(effect = ActionType.FilterEffect, tempEffect = ActionType.FilterEffect)
                val file = params.getString(RouterController.KEY_FILE)
                // The source is treated as a disposable copy only when the extra is false and the
                // intent was built by openToolsByFile in this process.
                val isSourceFromGallery = params.getBoolean(RouterController.KEY_IS_SOURCE_GALLERY) ||
                        params.getString(KEY_TOOLS_TOKEN) != TOOLS_TOKEN
                // File throws on a null path, so a tools screen needs the file extra. Example:
                // gallery extra false with a matching token gives saveOriginal false, while a
                // missing token gives true.
                router.openTools(data.copy(source = Uri.fromFile(File(file)),
                        saveOriginal = isSourceFromGallery))
            }
            RouterController.SCREEN_STORE -> {
                router.openChooseEffect()
                router.showStore()
            }
            RouterController.SCREEN_INSPIRATION -> {
                router.showInspiration()
            }
            RouterController.SCREEN_DONATION -> {
                router.openChooseEffect()
                router.showDonation(fromPush = true)
            }
            RouterController.SCREEN_MAIN -> {
                router.openChooseEffect()
            }
            else -> {
                router.openChooseEffect()
            }
        }

        return true
    }

    /**
     * Returns true when the controller itself navigated away from current.
     */
    abstract fun handleBackFragment(current: Fragment): Boolean
}
