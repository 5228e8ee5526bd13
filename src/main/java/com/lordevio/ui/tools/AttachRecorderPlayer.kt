package com.lordevio.ui.tools

import android.view.View
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.tools.record.BottomRecordView
import ids.ViewIds
internal class AttachRecorderPlayer(private val fragment: ToolsFragment) : () -> Unit {
    override fun invoke() {
        // Both views must exist, and the player must be a BasePlayerView, or the cast throws.
        fragment.view?.findViewById<BottomRecordView>(ViewIds.bottomRecord)!!.attachPlayerView(
            fragment.requireContext(),
            fragment.view?.findViewById<View>(ViewIds.player) as BasePlayerView
        )
    }
}
