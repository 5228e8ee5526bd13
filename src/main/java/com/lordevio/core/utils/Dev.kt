package com.lordevio.core.utils

import android.util.Log

/**
 * The developers' log: messages go to logcat under the tag "Dev".
 */
object Dev {
    private const val TAG = "Dev"

    fun e(message: Any?) {
        Log.e(TAG, message.toString())
    }

    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }
}
