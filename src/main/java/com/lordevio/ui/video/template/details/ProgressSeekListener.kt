/*
 * Turns user drags on the video timer seek bar into seek positions in the bound player, and pauses
 * playback when a drag begins.
 */
package com.lordevio.ui.video.template.details

import android.widget.SeekBar
import app.ui.binding.FragmentVideoTemplateDetailsBinding

class ProgressSeekListener(
    private val binding: FragmentVideoTemplateDetailsBinding,

    ) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags seek, so progress that the fragment sets in code (fromUser false) moves
        // the bar without seeking the player.
        if (fromUser) {
            // Scales progress to the player's duration, for example progress 50 of max 100 over
            // duration 8000 gives 4000.
            val seekToPosition = progress * binding.player.player.duration / binding.videoTimerSeekBar.max
            binding.player.player.seekTo(seekToPosition)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        binding.player.player.pause()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
