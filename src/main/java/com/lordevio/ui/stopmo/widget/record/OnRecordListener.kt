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
}
