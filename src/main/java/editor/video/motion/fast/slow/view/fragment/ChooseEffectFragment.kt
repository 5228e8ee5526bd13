/*
 * Shows a set of effect cards and passes the chosen effect to the router, asking for the needed
 * permissions first. If the fragment already holds a source video, the stop-motion card is hidden
 * and a chosen effect goes straight to trimming. If it holds none, the user is first sent to pick
 * a video. An options menu adds social links whose visibility depends on the build flavor.
 * onCreate turns the menu on, which is what makes onCreateOptionsMenu and onPrepareOptionsMenu run
 * at all.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.extensions.gone
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.core.utils.Share
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.widget.RateDialog

@Layout(layout = R.layout.fragment_choose_effect)
@Title(title = R.string.title_choose_effect)
class ChooseEffectFragment : BaseEditFragment {
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(R.color.primary_dark)
        // Stop motion asks for camera permission and starts without the source, so it is not
        // offered once a video has already been chosen.
        if (info?.source != null) {
            requireView().findViewById<CardView>(R.id.stopmotion).gone()
        }
        requireView().findViewById<CardView>(R.id.slow).setOnClickListener { chooseEffect(ActionType.Slow) }
        requireView().findViewById<CardView>(R.id.fast).setOnClickListener { chooseEffect(ActionType.Fast) }
        requireView().findViewById<CardView>(R.id.reverse).setOnClickListener { chooseEffect(ActionType.Reverse) }
        requireView().findViewById<CardView>(R.id.stopmotion).setOnClickListener { chooseEffect(ActionType.StopMotion) }
        // Runs on every view creation, but only when Flavor.isLordevio() is true.
        showAlertReview()
    }

    private fun chooseEffect(action: ActionType) {
        // The choice is tracked before any permission check, so it counts even when the permission
        // is then denied.
        Tracker.chooseEffect(action)
        when (action) {
            ActionType.Slow,
            ActionType.Fast,
            ActionType.Reverse -> {
                // The data carries the effect together with the existing source, which is null
                // when no video has been picked yet.
                val data = EditingData.create(action, info?.source)
                if (data.source != null) {
                    // isAdded guards the callback because the permission result can arrive after
                    // the fragment is detached. The empty second lambda means a denial does
                    // nothing.
                    withStoragePermission({ if (isAdded) router?.openCut(data, true) }, {})
                } else {
                    // With no source yet, the video list opens first and the chosen effect travels
                    // with it in data.
                    router?.openVideos(data, true)
                }
            }

            ActionType.StopMotion -> {
                // Stop motion starts from fresh EditingData that holds only the effect, never the
                // current source.
                withCameraStoragePermission({ if (isAdded) router?.openStopMotion(EditingData.create(action), true) }, {})
            }
        }
    }

    private fun showAlertReview() {
        if (Flavor.isLordevio()) {
            activity?.let { RateDialog.showRate(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_choose, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        val instagram = menu?.findItem(R.id.action_instagram)
        val vk = menu?.findItem(R.id.action_vk)
        // Outside this flavor only the Instagram item is hidden. The VK item keeps whatever
        // visibility the menu resource gives it.
        if (!Flavor.isLordevio()) {
            instagram?.isVisible = false
        } else {
            activity?.let {
                // VK is only ever switched on here, never off, so when canShowVK is false it stays
                // as the menu resource defines it.
                if (Share.canShowVK(it) && vk != null) vk.isVisible = true
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_instagram -> {
                router?.openInstagram()
            }
            R.id.action_vk -> {
                router?.openVk()
            }
        }
        // The superclass result is returned even for handled items, so this method does not itself
        // report the event as consumed.
        return super.onOptionsItemSelected(item)
    }
}
