/*
 * Navigation contract that screens call on their host. Most members are empty no-op defaults, so a
 * host overrides only the routes it handles. A few defaults act on their own only when the
 * implementer is an activity of the matching type; on any other implementer they silently do
 * nothing.
 */
package app.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordevio.core.items.ItemPack
import com.lordevio.ui.audio.AudioLibraryActivity
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.v3.main.MainFragmentNew
import com.lordevio.v3.store.feedback.FeedbackActivity

/**
 * Only openUrl, openSubscription, runAfterAd and onScreenResumed must be implemented; every
 * other member has a default.
 */
interface AppNavigator {

    fun openProject(project: Project?) {}

    fun onProjectSelected(project: Project) {}

    fun openProjectPreview(project: Project) {}

    fun onProjectEdited(project: Project) {}

    fun openProjectExport(project: Project) {}

    fun openProjectPicker(project: Project) {}

    fun openProjectSettings(project: Project) {}

    fun onProjectDiscarded(project: Project) {}

    fun openProjectDetails(project: Project) {}

    fun onProjectShared(project: Project) {}

    fun onProjectDeleted(project: Project) {}

    fun onProjectClosed(project: Project) {}

    fun onProjectChanged(project: Project?) {}

    fun onProjectOpened(project: Project?) {}

    fun onProjectUpdated(project: Project?) {}

    fun openAction(
        project: Project?,
        action: Action
    ) {
    }

    /**
     * url is the class name of the screen to return to; without one, the home screen.
     */
    fun openUrl(url: String = MainFragmentNew::class.java.name)

    /**
     * animate defaults to false, so callers that omit it open the subscription screen without
     * animation.
     */
    fun openSubscription(bundle: Bundle, animate: Boolean = false)

    fun openItemPack(pack: ItemPack<*>, bundle: Bundle) {

    }

    fun openMain(project: Project? = null) {}

    /**
     * Starts FeedbackActivity only when the implementer is an AppCompatActivity; otherwise the
     * call has no effect.
     */
    fun openFeedback() {
        if (this is AppCompatActivity) {
            FeedbackActivity.start(this)
        }
    }

    /**
     * This overload taking a project is an empty default, while the no-argument overload below
     * starts the library activity, so the two behave differently unless the project version is
     * overridden.
     */
    fun openAudioLibrary(project: Project) {}

    /**
     * An empty default, unlike the no-argument showRateDialog below, which delegates to
     * RateDialog.showIfEligible.
     */
    fun showRateDialog(project: Project?) {}

    fun openAudioLibrary() {
        if (this is AppCompatActivity) {
            AudioLibraryActivity.start(this)
        }
    }

    fun showRateDialog() {
        if (this is AppCompatActivity) {
            RateDialog.showIfEligible(this)
        }
    }

    /**
     * This default needs no activity: it always passes the target fragment to PrivacyDialog.
     */
    fun showPrivacyDialog(target: Fragment) {
        PrivacyDialog.show(target)
    }

    fun closeOverlays() {}

    /**
     * Leaves the current screen the way the system back does when nothing else handles it.
     */
    fun closeScreen() {
        // popBackStack is asynchronous, so the screen is still present right after this returns;
        // non-fragment activities do nothing.
        if (this is FragmentActivity) supportFragmentManager.popBackStack()
    }

    /**
     * By default no screen is blocked, whatever class name is given.
     */
    fun isScreenBlocked(className: String): Boolean {
        return false
    }

    /**
     * Abstract, so every host decides whether and when the action runs.
     */
    fun runAfterAd(action: () -> Unit)

    fun onScreenPaused() {}

    fun onScreenResumed()

    fun onDialogDismissed(dialog: DialogFragment) {}
}
