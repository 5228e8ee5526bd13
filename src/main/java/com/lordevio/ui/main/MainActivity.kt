/*
 * Single host activity that turns each AppNavigator event into opening a fragment or starting
 * another activity. Most handlers wrap a new fragment with withProject and pass it to
 * openFragment. onCreate initializes the app and lets navigator handle the launch intent. On a
 * fresh start only, it records the launch, sends analytics and opens the start screen unless the
 * intent was a deep link. openAction is the common entry for edit actions: it starts an
 * EditSession and then chooses a screen from the project id and the action. Back presses go first
 * to the current fragment, then to navigator, then to the default handling.
 */
package com.lordevio.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import activity.FragmentHostActivity
import app.ads.AdManager
import app.analytics.AnalyticsTracker
import app.editor.util.AppFlavor
import app.editor.util.InAppUpdateHelper
import app.lordevio.collage.entity.CollageImageAsset
import app.navigation.AppNavigator
import app.navigation.BackPressListener
import app.navigation.ContextRouter
import session.EditSession
import com.lordevio.core.items.ItemPack
import com.lordevio.ui.App
import com.lordevio.ui.collage.CollageVideoFragment
import com.lordevio.ui.collage.image.CollagePhotoFragment
import com.lordevio.ui.collage.main.CollageNavHostFragment
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.processing.AdProcessingFragment
import com.lordevio.ui.refferal.ReferralActivity
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.sharing.SharingFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.stopmo.StopMotionGalleryFragment
import com.lordevio.ui.subscription.SubscriptionActivity
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.ui.tools.running.watermark.EvenBetterWatermarkFragment
import com.lordevio.ui.video.template.details.VideoTemplateDetailsFragment
import com.lordevio.ui.video.template.gallery.TemplateGalleryFragment
import com.lordevio.ui.video.template.list.VideoTemplatesListFragment
import com.lordevio.v3.main.MainFragmentNew
import com.lordevio.v3.store.PackActivity
import startup.Initializer
import editor.video.motion.fast.slow.R

class MainActivity : FragmentHostActivity(),
    AppNavigator, RateDialog.RatingListener {

    /**
     * Created in onCreate, so the lifecycle callbacks reach it through safe calls.
     */
    private var activityHelper: InAppUpdateHelper? = null

    /**
     * Built with this activity for both arguments. It handles the launch intent, closes screens
     * after a rating and takes part in back handling.
     */
    val navigator = ContextRouter.create(this, this)

    private fun initTracking() {
        // Runs on every onCreate, including recreation, unlike the launch tracking.
        AdManager.instance.preload(this)
    }

    override fun showRateDialog(project: Project?) {
        openFragment(VideoTemplateDetailsFragment().withProject(project))
    }

    override fun openProjectPreview(project: Project) {
        openFragment(EvenBetterWatermarkFragment().withProject(project))
    }

    /**
     * Kotlin requires an override that names one supertype when more than one inherited
     * implementation exists; the qualified super picks the implementation that runs here and in
     * the similar overrides below.
     */
    override fun onScreenPaused() {
        super<AppNavigator>.onScreenPaused()
    }

    override fun openProject(project: Project?) {
        openFragment(VideoTemplatesListFragment().withProject(project))
    }

    override fun onProjectSelected(project: Project) {
        openFragment(SpeedFragment().withProject(project))
    }

    override fun openProjectSettings(project: Project) {
        openFragment(MergeFragment().withProject(project))
    }

    override fun openSubscription(bundle: Bundle, showForResult: Boolean) {
        SubscriptionActivity.start(this, bundle, showForResult)
    }

    override fun openUrl(url: String) {
        // A screen still on the back stack is returned to; otherwise the start screen opens.
        if (isScreenBlocked(url)) popBackStackTo(url) else openMain()
    }

    /**
     * True when the fragment manager holds a fragment tagged with this name. openUrl uses that to
     * choose between popping back to it and opening the start screen.
     */
    override fun isScreenBlocked(className: String): Boolean {
        return supportFragmentManager.findFragmentByTag(className) != null
    }

    override fun openProjectExport(project: Project) {
        openFragment(SharingFragment().withProject(project))
    }

    override fun openProjectPicker(project: Project) {
        // Numbered selection limited to 2 to 9 items. openAction sends new Collage projects here.
        openFragment(GalleryFragment.newInstance(project, CheckboxMode.Number, minCount = 2, maxCount = 9))
    }

    override fun openProjectDetails(project: Project) {
        // The project must carry a collageState, or the non-null assertion throws.
        val collageState = project.collageState!!
        val images = collageState.models.map {
            // The item URI fills both fields of each asset.
            CollageImageAsset(it.item.uri, it.item.uri)
        }
        openFragment(CollagePhotoFragment.newInstance(images, project))
    }

    override fun onProjectClosed(project: Project) {
        openFragment(CollageVideoFragment().withProject(project))
    }

    override fun openItemPack(pack: ItemPack<*>, purchaseBundle: Bundle) {
        PackActivity.start(this, pack, purchaseBundle)
    }

    override fun onProjectDeleted(project: Project) {
        openFragment(StopMotionGalleryFragment().withProject(project))
    }

    /**
     * The rating value is not used, and any selection closes the current screen.
     */
    override fun onRatingSelected(rating: Int) {
        navigator.closeScreen()
    }

    override fun onProjectEdited(project: Project) {
        openFragment(CutFragment().withProject(project))
    }

    override fun onProjectChanged(project: Project?) {
        // Requires both the project and its templateData to be non-null. The gallery limits are
        // taken from the template's media type and item count bounds.
        with(project!!.templateData!!.videoTemplate) {
            openFragment(
                TemplateGalleryFragment.newInstance(
                    project, CheckboxMode.Number, mediaType.type, minItemCount, maxItemCount
                )
            )
        }
    }

    override fun onProjectShared(project: Project) {
        // Picks exactly one video. openAction sends new projects here for every action without a
        // dedicated branch.
        openFragment(GalleryFragment.newInstance(project, type = MediaType.Video, minCount = 1, maxCount = 1))
    }

    override fun closeOverlays() {
        super<FragmentHostActivity>.closeOverlays()
    }

    override fun closeScreen() {
        super<AppNavigator>.closeScreen()
    }

    override fun onProjectDiscarded(project: Project) {
        openFragment(AdProcessingFragment().withProject(project))
    }

    override fun onDialogDismissed(dialog: DialogFragment) {
        // Passes the dismissed dialog to showDialog together with the current fragment.
        showDialog(dialog, currentFragment)
    }

    override fun onResume() {
        super.onResume()
        activityHelper?.observeInstallStatus()
    }

    override fun openAudioLibrary(project: Project) {
        openFragment(ToolsFragment().withProject(project))
    }

    override fun onScreenResumed() {
        ReferralActivity.start(this)
    }

    override fun openFeedback() {
        super<AppNavigator>.openFeedback()
    }

    /**
     * Each call starts an EditSession. A project that has an id is copied with the new action and
     * edited in CutFragment. Otherwise a new Project is routed by action. For example,
     * openAction(null, Action.Reverse) builds Project(action = Reverse) and falls through to the
     * single-video gallery.
     */
    override fun openAction(project: Project?, action: Action) {
        EditSession.start()
        if (project?.id != null) {
            onProjectEdited(project.copy(action = action))
        } else {
            val selectedProject = Project(action = action)
            when (action) {
                Action.Merge -> openVideoGallery(selectedProject)
                Action.Collage -> openProjectPicker(selectedProject)
                Action.StopMotion -> openStopMotion(selectedProject)
                else -> onProjectShared(selectedProject)
            }
        }
    }

    override fun showPrivacyDialog(fragment: Fragment) {
        super<AppNavigator>.showPrivacyDialog(fragment)
    }

    fun openStopMotion(project: Project) {
        openFragment(StopMotionFragment().withProject(project))
    }

    fun openVideoGallery(project: Project) {
        // Checkbox selection of videos, with the default range of 1 to Integer.MAX_VALUE items.
        openFragment(GalleryFragment.newInstance(project, CheckboxMode.CheckBox, MediaType.Video))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityHelper?.onActivityResult(requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Initializer.init(this)
        setContentView(R.layout.v2_activity_main)
        // The result is used only on a fresh start, to skip the start screen when the intent was a
        // deep link.
        val isDeeplink = navigator.handleIntent(intent)
        initTracking()
        activityHelper = InAppUpdateHelper(this)
        // savedInstanceState is null only on a fresh creation, so the launch bookkeeping and the
        // start screen are skipped when the activity is recreated with its restored fragments.
        if (savedInstanceState == null) {
            App.preferenceStore.recordLaunch()
            App.licensePrefs.clearShowedInLaunch()
            // isFirstLaunch is read after recordLaunch has run for this start.
            if (App.preferenceStore.isFirstLaunch()) AnalyticsTracker.trackLaunch()
            AnalyticsTracker.trackSessionStart()

            if (!isDeeplink) openUrl()
        }
    }

    /**
     * For the classic flavor, collage opens its own navigation host. Otherwise each true flag
     * calls openAction in turn, and both isSlowFast and isFast lead to Action.SlowFast. The flags
     * are checked independently, so several true flags call openAction several times.
     */
    override fun openMain(project: Project?) {
        val flavor = AppFlavor
        if (flavor.isClassic) {
            if (flavor.isCollage) {
                openFragment(CollageNavHostFragment())
            } else {
                if (flavor.isStopMotion) openAction(project, Action.StopMotion)
                if (flavor.isSlowFast) openAction(project, Action.SlowFast)
                if (flavor.isReverse) openAction(project, Action.Reverse)
                if (flavor.isFast) openAction(project, Action.SlowFast)
                if (flavor.isMusic) openAction(project, Action.Music)
            }
        } else openFragment(MainFragmentNew().withProject(project))
    }

    override fun onDestroy() {
        super.onDestroy()
        activityHelper?.unregister()
    }

    /**
     * A fragment that implements BackPressListener decides for itself and never reaches
     * navigator.onFragmentBack. Default back handling runs only when neither the fragment nor
     * navigator handles the press.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        when {
            fragment == null -> super.onBackPressed()
            fragment is BackPressListener -> {
                val isHandled = fragment.onBackPressed()
                if (!isHandled) super.onBackPressed()
            }
            !navigator.onFragmentBack(fragment) -> super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button acts as a back press and counts as handled.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
