/*
 * Decides where the app goes next: after a back press, after a screen hands back a result, and
 * when the activity is started with an intent. ContextRouter implements AppNavigator by forwarding
 * to the navigator it wraps, and adds calls on the hosting FragmentHostActivity. onFragmentBack
 * picks a target by the type of the current fragment. applyResult picks one by fragment type, the
 * project's action and its processing kind, and handleIntent by extras first and the intent action
 * second. Many moves are handed to runAfterAd as a callback, so they take effect only when that
 * callback runs; ProcessingRoute is one such callback.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import activity.FragmentHostActivity

import app.analytics.AnalyticsTracker
import app.editor.util.AppFlavor
import app.editor.util.UriResolver
import app.logging2.ScreenTracker
import app.storage.FileUtils
import app.util.markFinal
import notification.NotificationType
import premium.PremiumSource

import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.ItemPack
import com.lordevio.core.items.ProductItem
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.CollageVideoFragment
import com.lordevio.ui.collage.image.CollagePhotoFragment
import com.lordevio.ui.collage.main.CollageNavHostFragment
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.Source
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.MainRouter
import com.lordevio.ui.router.Project
import com.lordevio.ui.sharing.SharingFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.stopmo.StopMotionGalleryFragment
import com.lordevio.ui.subscription.SubscriptionFragment
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.ui.tools.running.watermark.EvenBetterWatermarkFragment
import com.lordevio.ui.video.template.details.VideoTemplateDetailsFragment
import com.lordevio.ui.video.template.gallery.TemplateGalleryFragment
import com.lordevio.ui.video.template.list.VideoTemplatesListFragment
import com.lordevio.v3.main.MainFragmentNew
import com.lordevio.v3.settings.SettingsFragment
import com.lordevio.v3.store.StoreFragment
import com.lordevio.v3.store.intent.FilterIntent

/**
 * Every AppNavigator member not written here goes to router, so calls below such as openUrl,
 * runAfterAd or isScreenBlocked reach the wrapped navigator. context starts activities and, when
 * it is a FragmentHostActivity, also serves as the host.
 */
class ContextRouter(val context: Context, router: AppNavigator) : AppNavigator by router {

    companion object {
        /**
         * Same as calling the constructor.
         */
        fun create(context: Context, router: AppNavigator): ContextRouter {
            return ContextRouter(context, router)
        }

        /**
         * For hosts that navigate as a MainRouter (settings, packs): each call is handed to it.
         */
        fun getInstance(context: Context, router: MainRouter): ContextRouter =
            ContextRouter(context, object : AppNavigator {
                // The adapter maps openUrl to backTo and runAfterAd to debounce, drops the animate
                // flag of openSubscription, and makes onScreenResumed do nothing.
                override fun openUrl(url: String) = router.backTo(url)
                override fun openSubscription(bundle: Bundle, animate: Boolean) = router.openSubscription(bundle)
                override fun runAfterAd(action: () -> Unit) = router.debounce(action)
                override fun onScreenResumed() {}
                override fun openMain(project: Project?) = router.openMain(project)
            })
    }

    /**
     * Null when the context is not a FragmentHostActivity; then openMainScreen, showDialog and
     * openStore(bundle) do nothing.
     */
    private val host: FragmentHostActivity?
        get() = context as? FragmentHostActivity

    /**
     * Opens the main screen with the subscription on top; the bundle names the premium source.
     */
    fun openMain(bundle: Bundle) {
        openMain()
        openSubscription(bundle)
    }

    fun openMainScreen() {
        host?.openMainScreen()
    }

    fun showDialog(dialog: DialogFragment) {
        host?.showDialog(dialog, null)
    }

    /**
     * Leaves the given screen by the same route as a back press on it.
     */
    fun closeScreen(current: Fragment) {
        // The navigator's closeScreen() runs only when onFragmentBack returns false, that is when
        // no branch there took over the back press.
        if (!onFragmentBack(current)) closeScreen()
    }

    fun cancel(current: Fragment) {
        // Unlike closeScreen, the result is ignored, so nothing closes the screen when no branch
        // handles the fragment.
        onFragmentBack(current)
    }

    /**
     * Both navigate and withConfirmation only defer the action through runAfterAd.
     */
    fun navigate(action: () -> Unit) = runAfterAd(action)

    fun withConfirmation(action: () -> Unit) = runAfterAd(action)

    /**
     * Reaches the SpeedFragment branch of applyResult only when current is a SpeedFragment; there
     * an empty list leads to the audio library instead of speed processing.
     */
    fun onSpeedEdited(current: Fragment, speeds: List<*>) = applyResult(current, speeds)

    /**
     * With a null result, ToolsFragment and EvenBetterWatermarkFragment fall to
     * openProcessedProject and SpeedFragment to the audio library. Branches that cast result to a
     * non-null type, such as GalleryFragment's, need a real result.
     */
    fun finishProject(current: Fragment) = applyResult(current)

    /**
     * The pack is opened with an empty Bundle.
     */
    fun openStore(pack: ItemPack<*>) = openItemPack(pack, Bundle())

    // A locked item of the tools screen (the multiscreen) opens the subscription.
    fun openPremium(item: ProductItem) =
        openSubscription(Tracker.ScreenSource.MULTISCREEN.createBundle())

    fun openStore(bundle: Bundle) {
        host?.openFragment(StoreFragment().apply { arguments = bundle })
    }

    /**
     * Returns false after openUrl when isScreenBlocked reports the target; otherwise it closes
     * overlays and returns true. Callers in onFragmentBack then return false, so closeScreen falls
     * back to the navigator's closeScreen() only in the second case.
     */
    private fun navigateOrBack(screenClassName: String): Boolean {
        return if (isScreenBlocked(screenClassName)) {
            openUrl(screenClassName)
            false
        } else {
            closeOverlays()
            true
        }
    }

    /**
     * Always returns true, whatever the route. "sale" passes true as the second openSubscription
     * argument where "pro" leaves it out; "main" and any unknown route only open main.
     */
    private fun routeNotification(route: String, bundle: Bundle): Boolean {
        when (route) {
            "pro" -> {
                openMain()
                openSubscription(PremiumSource.Notification.toBundle())
            }
            "sale" -> {
                openMain()
                openSubscription(PremiumSource.Notification.toBundle(), true)
            }
            "referral" -> {
                // The referral route also calls onScreenResumed and records the invitation open.
                openMain()
                onScreenResumed()
                AnalyticsTracker.trackInvitationOpen()
            }
            "main" -> {
                openMain()
            }
            else -> {
                openMain()
            }
        }
        return true
    }

    /**
     * Sends the project to export with the composite's single Uri, passed through markFinal, as
     * output path and isMainTool set. applyResult uses this when the tools screens return no
     * changes.
     */
    private fun openProcessedProject(project: Project) {
        val sourceComposite = project.sourceComposite
        openProjectExport(
            project.copy(
                outputFilePath = markFinal(sourceComposite?.getSingleUri()),
                isMainTool = true
            )
        )
    }

    /**
     * Example: a standalone build that is neither the stop-motion nor the collage flavor starts at
     * GalleryFragment, and a non-standalone build always starts at MainFragmentNew. The
     * stop-motion check comes first, so a flavor reporting both gets StopMotionFragment.
     */
    private fun startClassName(): String {
        return  if (AppFlavor.isStandaloneApp()) {
            when {
                AppFlavor.isStopMotionApp() -> StopMotionFragment::class.java.name
                AppFlavor.isCollageApp() -> CollageNavHostFragment::class.java.name
                else -> GalleryFragment::class.java.name
            }
        } else {
            MainFragmentNew::class.java.name
        }
    }

    /**
     * Only the first item of the pack goes into the FilterIntent, so the pack needs at least one
     * item. The extra key matches the one handleIntent reads, which opens the audio library when
     * uri is set and onProjectShared otherwise.
     */
    fun openFilterPack(packFilter: FilterPack, uri: Uri?) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("pack_use_intent", FilterIntent((packFilter.items[0]), uri))
        context.startActivity(intent)
    }

    /**
     * Returns true when a branch has taken over the back press, false when the caller should close
     * the screen itself. Each back press is logged through ScreenTracker before the type checks.
     * Branches that use runAfterAd only schedule the move. The ToolsFragment branch and the
     * template screens navigate at once.
     */
    fun onFragmentBack(current: Fragment): Boolean {
        ScreenTracker.logBackFromScreen(current)
        when (current) {
            is SettingsFragment -> {

            }
            is SubscriptionFragment -> {
                // Leaving the subscription returns to the main screen once runAfterAd's callback
                // runs.
                runAfterAd {
                    openMainScreen()
                }
            }
            is SharingFragment -> {
                // If the start screen is not blocked, overlays are closed and false is returned,
                // so closeScreen also runs. If it is blocked, the start screen is opened and true
                // is returned.
                if (navigateOrBack(startClassName())) return false
            }
            is GalleryFragment -> {
                // A standalone build schedules the collage host and also returns false, so
                // closeScreen calls closeScreen() as well. Otherwise MainFragmentNew is scheduled
                // and true is returned.
                if (AppFlavor.isStandaloneApp()) {
                    runAfterAd {
                        openUrl(CollageNavHostFragment::class.java.name)
                    }
                    return false
                } else {
                    runAfterAd {
                        openUrl(MainFragmentNew::class.java.name)
                    }
                }
            }
            is CutFragment,
            is MergeFragment -> {
                runAfterAd {
                    // Goes back to the gallery when isScreenBlocked reports it, and to the
                    // flavor's start screen otherwise.
                    if (isScreenBlocked(GalleryFragment::class.java.name)) {
                        openUrl(GalleryFragment::class.java.name)
                    } else {
                        openUrl(startClassName())
                    }
                }
            }
            is CollageVideoFragment,
            is CollagePhotoFragment -> {
                runAfterAd {
                    // Collage screens follow the same pattern: the collage host when
                    // isScreenBlocked reports it, else MainFragmentNew.
                    if (isScreenBlocked(CollageNavHostFragment::class.java.name)) {
                        openUrl(CollageNavHostFragment::class.java.name)
                    } else {
                        openUrl(MainFragmentNew::class.java.name)
                    }
                }
            }
            is ProcessingFragment -> {
                // The processing kind is read before cancelProcessing, and the project must be
                // non-null. Example: a cancelled Merge run leads to MergeFragment once runAfterAd
                // calls the ProcessingRoute.
                val processing = current.project!!.processing

                (current as ProcessingFragment).cancelProcessing()

                runAfterAd(ProcessingRoute(processing, this))
            }
            is SpeedFragment -> {
                // Back from the speed screen goes to the screen of the project's action: Merge to
                // MergeFragment, StopMotion to StopMotionFragment, and any other action to
                // CutFragment.
                val type = (current as SpeedFragment).project!!.action
                when (type) {
                    Action.Merge -> {
                        runAfterAd {
                            openUrl(MergeFragment::class.java.name)
                        }
                    }
                    Action.StopMotion -> {
                        runAfterAd {
                            openUrl(StopMotionFragment::class.java.name)
                        }
                    }
                    else -> {
                        runAfterAd {
                            openUrl(CutFragment::class.java.name)
                        }
                    }
                }

            }
            is StopMotionFragment -> {
                if (navigateOrBack(startClassName())) return false
            }
            is StopMotionGalleryFragment -> {
                runAfterAd {
                    openUrl(StopMotionFragment::class.java.name)
                }
            }
            is ToolsFragment -> {
                // Example: Action.Fast goes back to SpeedFragment and Action.Music to CutFragment.
                // An action not listed goes to the gallery when skipCut is set and to CutFragment
                // otherwise.
                val project = (current as ToolsFragment).project!!
                val type = project.action

                when (type) {
                    Action.Merge,
                    Action.Slow,
                    Action.Fast,
                    Action.SlowFast,
                    Action.StopMotion -> {
                        openUrl(SpeedFragment::class.java.name)
                    }
                    Action.Effects -> {
                        openUrl(MainFragmentNew::class.java.name)
                    }
                    Action.Collage -> {
                        openUrl(CollageVideoFragment::class.java.name)
                    }
                    Action.Music -> {
                        openUrl(CutFragment::class.java.name)
                    }
                    else -> {
                        if (project.skipCut) {
                            // With skipCut the target is the gallery instead of CutFragment;
                            // navigateOrBack decides between opening it and falling back to
                            // closeScreen.
                            if (navigateOrBack(GalleryFragment::class.java.name)) return false
                        } else {
                            openUrl(CutFragment::class.java.name)
                        }
                    }
                }
            }
            is VideoTemplatesListFragment -> {
                openMainScreen()
            }
            is VideoTemplateDetailsFragment -> {
                openMainScreen()
            }
            is TemplateGalleryFragment -> {
                openMainScreen()
            }
            else -> {
                // For any other fragment, overlays are closed and false tells closeScreen to close
                // the screen.
                closeOverlays()
                return false
            }
        }
        return true
    }

    /**
     * Returns false for a null intent or one without extras before the action is checked, so
     * ACTION_VIEW and ACTION_SEND are routed only when extras exist. Branches are tried in this
     * order: notification key, filter pack, shared stream, viewed data.
     */
    fun handleIntent(intent: Intent?): Boolean {
        val bundle = intent?.extras ?: return false
        when {
            bundle.containsKey("notify_key") -> {
                Log.d("ROUTER", "extra_not")
                // The int extra is used as an index into NotificationType.values(), so it must be
                // the ordinal of an existing entry.
                val key = NotificationType.values()[bundle.getInt("notify_key", -1)]

                // After removal, a later handleIntent call on the same Intent skips this branch.
                // bundle was read before, so the routing below is unaffected.
                intent?.removeExtra("notify_key")
                Tracker.trackPushOpen(key)

                // RETENTION opens the subscription, PREMIUM_SALE opens it with the second argument
                // true, and REFERRAL runs the referral route; each returns true.
                return when (key) {
                    NotificationType.RETENTION -> routeNotification("pro", bundle)
                    NotificationType.PREMIUM_SALE -> routeNotification("sale", bundle)
                    NotificationType.REFERRAL -> routeNotification("referral", bundle)
                }
            }
            bundle.containsKey("pack_use_intent") -> {
                // Inside the lambda, intent is the FilterIntent and shadows the Intent parameter.
                // A missing parcelable makes the branch return false.
                return bundle.getParcelable<FilterIntent>("pack_use_intent")?.let { intent ->
                    if (intent.uri != null) {
                        val source = intent.uri!!
                        openAudioLibrary(Project(sourceComposite = SourceComposite(source), filterPackIntent = intent))
                    } else {
                        onProjectShared(Project(filterPackIntent = intent))
                    }
                    true
                } ?: false
            }
            intent?.action == Intent.ACTION_SEND -> {
                intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { mediaUri ->
                    UriResolver.resolvePath(context, mediaUri)?.let {
                        val sourceComposite = SourceComposite(FileUtils.toUri(it))
                        openMain(Project(sourceComposite = sourceComposite))
                        return true
                    }
                }
            }
            intent?.action == Intent.ACTION_VIEW -> {
                val data = intent.data
                // Missing data still opens main, with a project that has no source, and returns
                // true.
                val sourceComposite = if (data != null) SourceComposite(data) else null

                openMain(Project(sourceComposite = sourceComposite))

                return true
            }
        }

        return false
    }

    /**
     * The type of result depends on the fragment: a Uri for the photo collage, a media list for the
     * galleries, a SourceComposite for cut and merge, a path String for processing, and optional
     * tools data for the tools screens.
     */
    fun applyResult(current: Fragment, result: Any? = null) {
        // The photo collage is handled before the cast to MainBaseFragment below and returns
        // early. Here result must be a Uri and the project non-null.
        if (current is CollagePhotoFragment) {
            val project = current.project!!.copy(
                photoCollageUri = result as Uri
            )
            openProjectExport(project)
            return
        }

        // Every other fragment must be a MainBaseFragment with a project. isPending is cleared on
        // the fragment's own project object before any copy is made.
        val project = (current as MainBaseFragment).project!!
        project.isPending = false
        val type = project.action
        val processing = project.processing

        // Fragment types are checked in order; a fragment that matches none only has isPending
        // cleared.
        when {
            current is TemplateGalleryFragment -> {
                // The picked media replace templateData's media list and the project continues
                // with VideoTemplates processing; templateData must be non-null.
                onProjectDiscarded(project.copy(
                        processing = Project.Processing.VideoTemplates,
                        templateData = project.templateData!!.copy(
                                mediaItems = result as List<MediaItem>
                        )
                ))
            }
            current is GalleryFragment -> {
                val mediaList = result as List<MediaItem>
                // Example: Merge with three picked clips builds one composite of three segments.
                // Effects and the default branch use only the first item, so the list must not be
                // empty.
                when (type) {
                    Action.Merge -> {
                        val segments = mediaList.map { Segment(Source(it.uri)) }.toList()
                        openProjectSettings(project.copy(
                            sourceComposite = SourceComposite(segments)
                        ))
                    }
                    Action.Effects -> {
                        openAudioLibrary(project.copy(
                            sourceComposite = SourceComposite(mediaList[0].uri)
                        ))
                    }
                    Action.Collage -> {
                        val filterImages = ArrayList<MediaItem>()
                        for (media: MediaItem in mediaList) {
                            if (media.type == MediaType.Image) {
                                filterImages.add(media)
                            }
                        }

                        // A collage of images only opens the details screen. One non-image, as
                        // with 3 photos and 1 video (3 != 4), instead gives a looping state passed
                        // to onProjectClosed.
                        if (filterImages.size == mediaList.size) {
                            val cells = mediaList.map {
                                CellModel(item = it)
                            }.toMutableList()
                            openProjectDetails(project.copy(
                                collageState = CollageState(cells)
                            ))
                        } else {
                            val cells = mediaList.map {
                                CellModel(item = it)
                            }.toMutableList()
                            val state = CollageState(cells, isLoop = true)

                            onProjectClosed(project.copy(
                                collageState = state
                            ))
                        }
                    }
                    else -> {
                        val project1 = project.copy(
                            sourceComposite = SourceComposite(mediaList[0].uri)
                        )
                        // skipCut sends the project to the audio library, otherwise to
                        // onProjectEdited.
                        if (project.skipCut) {
                            openAudioLibrary(project1)
                        } else {
                            onProjectEdited(project1)
                        }
                    }
                }

            }
            current is CutFragment -> {
                val composite = (result as SourceComposite).deepCopy()

                // A single source is routed by action: Reverse gets Reverse processing, Music goes
                // to the audio library and Slow, Fast or SlowFast to onProjectSelected, both with
                // Cut processing. Other actions do nothing. trackTrim records which of the two
                // paths ran.
                if (composite.isSingleSource()) {
                    Tracker.trackTrim(true)

                    val source = composite.getSingleUri()

                    when (type) {
                        Action.Reverse -> {
                            onProjectDiscarded(project.copy(
                                sourceUri = source,
                                processing = Project.Processing.Reverse
                            ))
                        }
                        Action.Music -> {
                            openAudioLibrary(project.copy(
                                sourceUri = source,
                                isMainTool = true,
                                processing = Project.Processing.Cut
                            ))
                        }
                        Action.Slow,
                        Action.Fast,
                        Action.SlowFast -> {
                            onProjectSelected(project.copy(
                                sourceUri = source,
                                isMainTool = true,
                                processing = Project.Processing.Cut
                            ))

                        }
                        else -> {}
                    }

                } else {
                    // Several segments are kept as cutComposite; Reverse uses CutReverse
                    // processing and every other action uses Cut.
                    Tracker.trackTrim(false)

                    if (type == Action.Reverse) {
                        onProjectDiscarded(project.copy(
                            cutComposite = composite,
                            processing = Project.Processing.CutReverse
                        ))
                    } else {
                        onProjectDiscarded(project.copy(
                            cutComposite = composite,
                            processing = Project.Processing.Cut
                        ))
                    }
                }
            }
            current is MergeFragment -> {
                onProjectDiscarded(project.copy(
                    cutComposite = (result as SourceComposite).deepCopy(),
                    processing = Project.Processing.Merge
                ))
            }
            current is CollageVideoFragment -> {
                onProjectDiscarded(project.copy(
                    processing = Project.Processing.VideoCollage,
                    collageData = result as CollageProcessingData
                ))
            }
            current is ProcessingFragment -> {
                // result is the output file path. It is converted to a Uri and placed in the
                // project field that matches the finished processing kind.
                val outputPath = FileUtils.toUri(result as String)
                // Each finished kind writes outputPath to its own field: sourceUri for Cut, Merge,
                // VideoCollage and Speed, stopMotionUri for StopMotion, reverseUri for Reverse and
                // CutReverse, and the final output path for Tools and VideoTemplates. Other kinds
                // do nothing.
                when (processing) {
                    Project.Processing.Cut -> {
                        // Flavors that skip the speed step, and actions without one, open the cut
                        // result directly.
                        if (AppFlavor.skipsSpeedStep() ||
                            (type != Action.Slow && type != Action.Fast && type != Action.SlowFast)) {
                            // Example: Action.Music always opens the audio library with the cut
                            // file. Action.Slow does so only when the flavor skips the speed step,
                            // and otherwise reaches onProjectSelected.
                            openAudioLibrary(project.copy(
                                sourceUri = outputPath
                            ))
                        } else {
                            onProjectSelected(project.copy(
                                sourceUri = outputPath
                            ))
                        }
                    }
                    Project.Processing.Tools,
                    Project.Processing.VideoTemplates -> {
                        // Only these two kinds pass through markFinal before export.
                        openProjectExport(project.copy(
                            outputFilePath = markFinal(outputPath)
                        ))
                    }
                    Project.Processing.StopMotion -> {
                        onProjectSelected(project.copy(
                            stopMotionUri = outputPath
                        ))
                    }
                    Project.Processing.Reverse,
                    Project.Processing.CutReverse -> {
                        openAudioLibrary(project.copy(
                            reverseUri = outputPath
                        ))
                    }
                    Project.Processing.Merge -> {
                        onProjectSelected(project.copy(
                            sourceUri = outputPath
                        ))
                    }
                    Project.Processing.VideoCollage -> {
                        openAudioLibrary(project.copy(
                            sourceUri = outputPath
                        ))
                    }
                    Project.Processing.Speed -> {
                        openAudioLibrary(project.copy(
                            sourceUri = outputPath
                        ))
                    }
                    else -> { }
                }
            }
            current is SpeedFragment -> {
                // A result that is not a List becomes null and is handled like an empty list: the
                // audio library opens with isMainTool set. A non-empty list starts Speed
                // processing with those speeds.
                val variations = result as? List<Nothing>
                if (variations.isNullOrEmpty()) {
                    openAudioLibrary(project.copy(isMainTool = true))
                } else {
                    onProjectDiscarded(project.copy(
                        processing = Project.Processing.Speed,
                        speeds = variations
                    ))
                }
            }
            current is StopMotionFragment || current is StopMotionGalleryFragment -> {
                if (result is List<*>) {
                }
                // Both stop-motion screens continue with StopMotion processing, whatever result
                // holds.
                onProjectDiscarded(project.copy(
                        processing = Project.Processing.StopMotion
                ))
            }
            current is ToolsFragment -> {
                val data = result as? ToolsProcessingData
                // Watermark is checked first, so a watermarked result goes to preview even with a
                // non-default canvas. Filters are resolved for the action before Tools processing.
                // A null or default-canvas result exports the project as it is.
                if (data != null && data.watermark) {
                    openProjectPreview(project.copy(
                        processing = Project.Processing.Tools,
                        toolsData = data
                    ))
                } else if (data != null && !data.isCanvasDefault()){
                    App.filterResolver().resolveFilters(type, data.filters)
                    onProjectDiscarded(project.copy(
                        processing = Project.Processing.Tools,
                        toolsData = data
                    ))
                } else {
                    openProcessedProject(project)
                }
            }
            current is EvenBetterWatermarkFragment -> {
                val data = result as? ToolsProcessingData
                when {
                    // This works like the tools screen without the watermark case: a non-default
                    // canvas starts Tools processing, and anything else, null included, exports
                    // the project as it is.
                    data != null && !data.isCanvasDefault() -> {
                        App.filterResolver().resolveFilters(type, data.filters)
                        onProjectDiscarded(project.copy(
                            processing = Project.Processing.Tools,
                            toolsData = data
                        ))
                    }
                    else -> {
                        openProcessedProject(project)
                    }
                }
            }
        }
    }
}
