/*
 * Hooks the bottom record view up to the player view, passing the fragment's context; both views
 * are looked up in the fragment's current view tree each time this runs.
 */
package com.lordevio.ui.tools

import android.view.View
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.tools.record.BottomRecordView
import editor.video.motion.fast.slow.R
internal class AttachRecorderPlayer(private val fragment: ToolsFragment) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<BottomRecordView>(R.id.bottomRecord)!!.attachPlayerView(
            fragment.requireContext(),
            fragment.view?.findViewById<View>(R.id.player) as BasePlayerView
        )
    }
}
