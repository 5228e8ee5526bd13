/*
 * Carries progress, error and success results of a processing command to UI listeners through
 * LocalBroadcastManager, filtered by command id. The companion's broadcast functions send the
 * intents. Error and success also persist the result in the command preferences first, so register
 * can replay a finished result to a listener that subscribes late. In that case no receiver is
 * registered and null is returned, which unregister accepts.
 */
package com.lordevio.core.ffmpeg.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lordevio.core.ffmpeg.entity.State
import app.processing.CommandStateStore
import com.lordevio.ui.App

import editor.video.motion.fast.slow.R

/**
 * Forwards to listener only intents whose id extra equals id; intents for other commands are
 * ignored.
 */
class CommandBroadcastReceiver(
        var id: Long,
        val listener: CommandListener
) : BroadcastReceiver() {

    interface CommandListener {
        fun onProgress(progress: Int, part: Int, countParts: Int)
        fun onError(@StringRes errorMsg: Int)
        fun onSuccess(output: String?)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // An intent without the id extra yields -1, so it matches only a receiver whose id is -1.
        if (intent != null && intent.getLongExtra(KEY_ID_VALUE, -1L) == id) {
            when (intent.action) {
                // Missing extras arrive as -1; broadcastProgress defaults make a single-part
                // command report part 1 of 1.
                ACTION_RESULT_PROGRESS -> listener.onProgress(
                        intent.getIntExtra(KEY_PROGRESS_VALUE, -1),
                        intent.getIntExtra(KEY_PROGRESS_NUM_PART, -1),
                        intent.getIntExtra(KEY_PROGRESS_COUNT_PARTS, -1)
                )
                ACTION_RESULT_ERROR -> listener.onError(
                        intent.getIntExtra(KEY_ERROR_VALUE, R.string.error_unknown)
                )
                ACTION_RESULT_SUCCESS -> listener.onSuccess(
                        intent.getStringExtra(KEY_SUCCESS_OUTPUT)
                )
            }
        }
    }

    companion object {
        private const val ACTION_RESULT_PROGRESS = "action.ACTION_CMD_RESULT_PROGRESS"
        private const val ACTION_RESULT_ERROR = "action.ACTION_CMD_RESULT_ERROR"
        private const val ACTION_RESULT_SUCCESS = "action.ACTION_CMD_RESULT_SUCCESS"

        private const val KEY_ID_VALUE = "key.ID"
        private const val KEY_PROGRESS_VALUE = "key.PROGRESS_VALUE"
        private const val KEY_PROGRESS_NUM_PART = "key.PROGRESS_NUM_PART"
        private const val KEY_PROGRESS_COUNT_PARTS = "key.PROGRESS_COUNT_PART"
        private const val KEY_ERROR_VALUE = "key.ERROR"
        private const val KEY_SUCCESS_OUTPUT = "key.OUTPUT"

        fun broadcastProgress(context: Context, id: Long, progress: Int, part: Int = 1, countParts: Int = 1) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(ACTION_RESULT_PROGRESS).apply {
                        putExtra(KEY_ID_VALUE, id)
                        putExtra(KEY_PROGRESS_VALUE, progress)
                        putExtra(KEY_PROGRESS_NUM_PART, part)
                        putExtra(KEY_PROGRESS_COUNT_PARTS, countParts)
                    }
            )
        }

        /**
         * The error is saved before sending, so a listener that registers after this broadcast
         * still receives it through register.
         */
        fun broadcastError(context: Context, id: Long, @StringRes errorMsg: Int) {
            App.commandPreferences().saveError(id, errorMsg)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(ACTION_RESULT_ERROR).apply {
                        putExtra(KEY_ID_VALUE, id)
                        putExtra(KEY_ERROR_VALUE, errorMsg)
                    }
            )
        }

        /**
         * The output is saved before sending for the same late-listener replay as errors; output
         * may be null.
         */
        fun broadcastSuccess(context: Context, id: Long, output: String? = null) {
            App.commandPreferences().saveOutput(id, output)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(ACTION_RESULT_SUCCESS).apply {
                        putExtra(KEY_ID_VALUE, id)
                        putExtra(KEY_SUCCESS_OUTPUT, output)
                    }
            )
        }

        /**
         * When the stored state already holds a final result for this id, the listener is called
         * synchronously and null is returned instead of a receiver.
         */
        fun register(context: Context, listener: CommandListener, id: Long): BroadcastReceiver? {
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_RESULT_SUCCESS)
            intentFilter.addAction(ACTION_RESULT_ERROR)
            intentFilter.addAction(ACTION_RESULT_PROGRESS)

            val preferences: CommandStateStore = App.commandPreferences()
            val state: State? = preferences.getState()
            // Only one state is stored, and it is not keyed; if it belongs to another id it is
            // wiped by clear below.
            if (state != null  && state.id == id ) {
                if (state.isSuccess) {
                    listener.onSuccess(state.output)
                } else {
                    // Any stored state that is not a success is replayed as an error.
                    listener.onError(state.errorMessage)
                }

                return null
            }

            preferences.clear()

            val receiver: BroadcastReceiver = CommandBroadcastReceiver(id, listener)
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    receiver,
                    intentFilter
            )
            return receiver
        }

        /**
         * A null receiver, as returned by register after a replay, is skipped.
         */
        fun unregister(context: Context, broadcastReceiver: BroadcastReceiver?) {
            broadcastReceiver?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(
                        broadcastReceiver
                )
            }
        }
    }
}
