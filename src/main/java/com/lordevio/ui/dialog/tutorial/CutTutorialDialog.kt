/*
 * Shows a two-step tutorial for the cut timeline, but only while the preferences still allow it.
 * show() checks the preference key and puts the frame Uri into the arguments. onViewCreated loads
 * that frame into the timeline in edit mode. The first tap on the understand button switches to
 * replace mode and its title. The second tap marks the tutorial as ended and closes the dialog.
 */
package com.lordevio.ui.dialog.tutorial

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.lordevio.core.extensions.show
import com.lordevio.ui.App
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.dialog.tutorial.widget.CutTimeline

import editor.video.motion.fast.slow.R

class CutTutorialDialog : BaseDialog() {
    // Kept in the arguments, so a dialog that the fragment manager rebuilds still has it.
    val frame: Uri? get() = arguments?.getParcelable("frame")

    /**
     * Not saved in any instance state, so a recreated dialog starts again at the edit step.
     */
    var firstPartDone = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v2_tutorial_cut_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEdit()
        requireView().findViewById<CutTimeline>(R.id.timeline).setFrames(frame)
        requireView().findViewById<CutTimeline>(R.id.timeline).show()
        requireView().findViewById<TextView>(R.id.understand).setOnClickListener {
            if (!firstPartDone) {
                firstPartDone = true
                initReplace()
            } else {
                // Ends the same key that show() checks through isShow() before it displays the
                // dialog.
                App.uiPreferences().end(TUTORIAL_CUT_DIALOG)
                dismiss()
            }
        }
    }

    private fun initEdit() {
        requireView().findViewById<CutTimeline>(R.id.timeline).timelineReplaceMode(false)
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial_cut_edit)
    }

    private fun initReplace() {
        requireView().findViewById<CutTimeline>(R.id.timeline).timelineReplaceMode(true)
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial_cut_replace)
    }

    companion object {
        const val TUTORIAL_CUT_DIALOG = "tutorial_cut_dialog"
        /**
         * Nothing happens unless isShow() returns true. The fragment is added under the class's
         * simple name as its tag.
         */
        fun show(activity: AppCompatActivity, frame: Uri?) {
            if (App.uiPreferences().isShow(TUTORIAL_CUT_DIALOG)) {
                CutTutorialDialog().apply { arguments = bundleOf("frame" to frame) }.show(
                        activity.supportFragmentManager,
                        CutTutorialDialog::class.java.simpleName
                )
            }
        }
    }
}
