/*
 * Image button that holds the panel's RecordState: setting the state repaints its icon and
 * notifies stateListener. Assigning a listener replays the current state at once, so the UI syncs
 * without waiting for a change.
 */
package com.lordevio.ui.tools.record

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.lordevio.ui.tools.record.RecordState.PLAYING
import com.lordevio.ui.tools.record.RecordState.PLAY_READY
import com.lordevio.ui.tools.record.RecordState.RECORDING
import com.lordevio.ui.tools.record.RecordState.RECORD_READY
import editor.video.motion.fast.slow.R

class RecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    var stateListener: ((RecordState) -> Unit)? = null
        set(value) {
            field = value
            value?.invoke(state)
        }

    var state = RecordState.RECORD_READY
        set(value) {
            field = value
            stateListener?.invoke(value)
            // RECORDING and PLAYING share the stop icon because a click in either state stops or
            // pauses.
            when (value) {
                RECORD_READY -> setImageResource(R.drawable.ic_record_mic)
                RECORDING -> setImageResource(R.drawable.ic_record_stop)
                PLAY_READY -> setImageResource(R.drawable.ic_record_play)
                PLAYING -> setImageResource(R.drawable.ic_record_stop)
            }
        }
}
