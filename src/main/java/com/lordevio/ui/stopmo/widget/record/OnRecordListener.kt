package com.lordevio.ui.stopmo.widget.record

/**
 * Every callback defaults to a no-op, so implementers override only what they need.
 */
interface OnRecordListener {
    fun onRecordLongTap() {}

    fun onRecord() {}

    fun onRecordFinish() {}

    fun onRecordCancel() {}

    fun onRecordStart() {}

    /** A frame is due: the button was tapped or a repeat interval is about to end. */
    fun onPlay() {}

    /** Each progress tick while the repeat button records. */
    fun onRecordPause() {}

    /** The button is pressed down and a repeat run starts. */
    fun onPress() {}

    fun onRelease() {}

    fun onReset() {}
}
