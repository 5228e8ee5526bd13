/*
 * Hosts a two-page pager, with a remote music library at page 0 and local tracks at page 1, linked
 * to a tab strip and a toolbar search field. The pages report track selection back through onShow,
 * which shows either a plain add button or a rewarded-ad button. Tapping add sends the selection
 * through handleDownload, and a finished file is returned to AudioLibraryActivity by
 * addTrackFromFile. Views are looked up from the root on each use. The image store callbacks are
 * added in onViewCreated and must be removed in onDestroyView.
 */
package com.lordevio.ui.audio

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ads.AdUnitIds
import app.ads.AdManager
import app.annotation.LayoutRes
import app.annotation.Screen
import app.annotation.TitleRes
import app.audio.AudioResult
import app.audio.AudioSelection
import app.editor.util.CrashReporter
import app.logging2.FileLogger
import app.storage.FileUtils
import app.util.ViewUtils
import app.util.toggleKeyboard
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.tabs.TabsView
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.store.widget.MiniStoreRewardedViewWhite
import download.DownloadTaskInfo
import editor.video.motion.fast.slow.R
import app.audio.ui.AudioAdapterCallbacks
import downloader.DownloadManager

@Screen
@TitleRes(R.string.add_music_track_title)
@LayoutRes(R.layout.fragment_audio_pager)
class AudioPagerFragment : BaseFragment(), LazyToolbar.SearchListener, AudioAdapterCallbacks {

    /**
     * Acts only on FINISHED tasks. The task URL becomes the result's name, as in handleDownload.
     */
    fun onDownloadFinished(info: DownloadTaskInfo) {
        if (info.info == DownloadTaskInfo.DownloadStatus.FINISHED) {
            addTrackFromFile(info.filePath, info.url)
        }
    }

    /**
     * Switches to page 1, the local page, which is the only page bound to the search field.
     */
    override fun onSearchShown() {
        toggleKeyboard()
        requireView().findViewById<TabsView>(R.id.tabs).selectTab(1, true)
        requireView().findViewById<ViewPager>(R.id.pager)?.setCurrentItem(1, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchView = requireView().findViewById<LazyToolbar>(R.id.toolbar).searchEdit

        // Clears any key listener already set on the search field before the local page is bound
        // to it.
        searchView.setOnKeyListener(null)

        requireView().findViewById<TabsView>(R.id.tabs).run {
            titles = listOf(
                getString(R.string.library_music_tab),
                getString(R.string.local_music_tab),
            )

            requireView().findViewById<ViewPager>(R.id.pager).run {
                // This fragment is passed as the callbacks for both pages, so their selections
                // come back to onShow and onHide.
                adapter = AudioPagerAdapter(childFragmentManager, searchView, this@AudioPagerFragment)
                // For tab 0, search is restarted only if the toolbar has already inflated its
                // field. The pager lookup uses safe calls, so a late tab event after the view is
                // gone does nothing.
                selectListener = {
                    if (it == 0) {
                        val lazyToolbar = requireView().findViewById<LazyToolbar>(R.id.toolbar)
                        if (lazyToolbar!!.isSearchFieldInflated) lazyToolbar.startSearch()
                    }
                    this@AudioPagerFragment.view?.findViewById<ViewPager>(R.id.pager)?.setCurrentItem(it, true)
                }
                // Matches the highlighted tab to the pager's current page, without animation,
                // before the two are linked.
                selectTab(currentItem, false)
                setupWithViewPager(this)
            }
        }

        requireView().findViewById<LazyToolbar>(R.id.toolbar).searchListener = this
        requireView().findViewById<LazyToolbar>(R.id.toolbar).findViewById<CircleActionButton>(R.id.searchButton)
            .setOnClickListener { onToolbarButtonClicked(it) }

        App.imageStore.addCallbacks(this)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while requireView still returns the root. The pager is
        // detached from the tabs and the callbacks added in onViewCreated are removed.
        val tabLayout = requireView().findViewById<TabsView>(R.id.tabs)
        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        tabLayout!!.detachViewPager(viewPager!!)
        App.imageStore.removeCallbacks()
        super.onDestroyView()
    }

    private fun onToolbarButtonClicked(view: View) {
        requireView().findViewById<LazyToolbar>(R.id.toolbar).showSearch()
    }

    /**
     * Swaps the add button for a progress indicator, then saves a signature under the entry URL
     * with its title.
     */
    private fun onAddClicked(entry: AudioSelection, view: View) {
        ViewUtils.hide(this.view?.findViewById(R.id.add))
        ViewUtils.show(this.view?.findViewById(R.id.progress))
        handleDownload(entry)
        App.preferenceStore.saveSignature(entry.entryUrl, entry.entry.title)
        Tracker.trackMusicLibraryOpen(entry)
    }

    /**
     * A tap acts as a toggle on an existing task. For example, a RUNNING task is paused and a
     * PAUSED, STOPPED or FAILED one is resumed. A FINISHED task is returned at once, and any other
     * status is ignored. With no task, an auto-play entry uses its URL directly as the file path,
     * and other entries start a new download.
     */
    private fun handleDownload(selection: AudioSelection) {
        val entry = selection.entry
        val task = selection.state
        if (task != null) {
            when (task.info) {
                DownloadTaskInfo.DownloadStatus.STOPPED,
                DownloadTaskInfo.DownloadStatus.PAUSED,
                DownloadTaskInfo.DownloadStatus.FAILED -> {
                    DownloadManager.resumeTask(task.name)
                }
                DownloadTaskInfo.DownloadStatus.RUNNING -> {
                    DownloadManager.pauseTask(task.name)
                }
                DownloadTaskInfo.DownloadStatus.FINISHED -> addTrackFromFile(task.filePath, task.url)
                else -> {
                }
            }
        } else {
            if (selection.isAutoPlay)
                addTrackFromFile(entry.url, entry.url)
            else
                DownloadManager.createTask(entry.url)
        }
    }

    /**
     * name is a URL from both callers. The file is only returned when the host is an
     * AudioLibraryActivity; otherwise nothing happens.
     */
    private fun addTrackFromFile(filePath: String, name: String) {
        val file = FileUtils.newFileInstance(filePath)
        if (file.exists()) {
            val result = AudioResult(Uri.fromFile(file), name)
            val activity = activity as? AudioLibraryActivity
            activity?.finishWithResult(result)
        } else {
            // A missing file is logged to both the file log and the crash reporter. The toast is
            // shown only while the fragment still has a context.
            val message = "AudioPagerFragment: Loading error: File not exists $filePath"
            FileLogger.error(message)
            CrashReporter.log(message)
            if (context != null) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onHide() {
        ViewUtils.fadeOut(requireView().findViewById(R.id.add))
        ViewUtils.fadeOut(requireView().findViewById(R.id.addRewarded))
    }

    override fun onShow(entry: AudioSelection, rewardedListener: () -> Unit) {
        val adStore = App.adStore
        // Offer the rewarded unlock only when the track isn't owned and an ad can be shown
        if (adStore.hasPurchasedDefault() || App.syncStore.isEntryRewarded(entry)
            || !AdUnitIds.isAnyAvailable()
        ) {
            // Plain add path: the rewarded button is hidden and the add button is wired to this
            // entry.
            ViewUtils.fadeIn(requireView().findViewById(R.id.add))
            ViewUtils.fadeOut(requireView().findViewById(R.id.addRewarded))
            requireView().findViewById<LazyToolbar>(R.id.toolbar).hideKeyboard()
            requireView().findViewById<AppCompatTextView>(R.id.add).setOnClickListener { onAddClicked(entry, it) }
        } else {
            ViewUtils.fadeIn(requireView().findViewById(R.id.addRewarded))
            ViewUtils.fadeOut(requireView().findViewById(R.id.add))
            requireView().findViewById<LazyToolbar>(R.id.toolbar).hideKeyboard()
            // The premium option opens the subscription screen with the music source only after
            // screenTracker's runAfterAd step. Nothing happens if screenTracker is null.
            requireView().findViewById<MiniStoreRewardedViewWhite>(R.id.addRewarded).premiumListener = {
                screenTracker?.runAfterAd {
                    val bundle = Tracker.ScreenSource.MUSIC.createBundle()
                    screenTracker?.openSubscription(bundle)
                    ViewUtils.fadeOut(requireView().findViewById(R.id.addRewarded))
                }
            }
            // The rewarded flow waits until a rewarded ad is ready, then shows it for this entry.
            // On reward it marks the returned entry as rewarded, so the next onShow for it takes
            // the plain add path. It also calls the page's rewardedListener and hides the button.
            requireView().findViewById<MiniStoreRewardedViewWhite>(R.id.addRewarded).rewardedListener = {
                App.effectStore.recordAction("rewarded")
                Tracker.trackRewardedAdsForMusic(entry.entry)
                activity?.let { activity ->
                    AdManager.instance
                        .addRewardedReadyListener(activity) {
                            AdManager.instance.showRewardedEntry(activity, entry) { rewarded ->
                                App.syncStore.setEntryRewarded(rewarded)
                                Tracker.trackRewardedVideoForMusic(rewarded.entry)
                                rewardedListener()
                                ViewUtils.fadeOut(requireView().findViewById(R.id.addRewarded))
                            }
                        }
                }
            }
        }
    }

    // 1: only the current page's fragment is resumed
    class AudioPagerAdapter(fm: FragmentManager, private val searchView: EditText, private val addCallback: AudioAdapterCallbacks) : FragmentStatePagerAdapter(fm, 1) {

        /**
         * Fixed at two pages, to match the two tab titles set in onViewCreated.
         */
        override fun getCount(): Int {
            return 2
        }

        /**
         * Only page 1 receives the search field. Any position other than 0 or 1 throws.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> AudioRemoteFragment().also {
                    it.playbackController = addCallback
                }
                1 -> AudioLocalFragment().also {
                    it.bindSearch(searchView)
                    it.listener = addCallback
                }
                else -> throw IllegalArgumentException()
            }
        }
    }

    companion object
}
