/*
 * Wraps one MediaRecorder that captures microphone audio as AAC in an MPEG-4 file and reports
 * progress through a State value. Every assignment to currentState is forwarded to stateListener.
 * A successful record passes through PREPARING, PREPARED and RECORDING, and stop then reaches
 * RECORDED; any failure lands in ERROR. record can be called from any state because it resets
 * first, while stop acts only during RECORDING.
 */
package com.lordevio.ui.tools.record

import android.content.Context
import android.media.MediaRecorder
import android.os.Build

import com.lordevio.core.storage.Directory

import java.io.File

class Recorder : MediaRecorder.OnErrorListener {

    val recorder = MediaRecorder()
    var file: File? = null
    var startTime = 0L
    var endTime = 0L
    var stateListener: ((state: State) -> Unit)? = null
    var maxTime = 9000L

    var currentState: State = State.IDLE
        set(value) {
            field = value
            stateListener?.invoke(currentState)
        }
    /**
     * MediaRecorder returns the peak amplitude sampled since the previous read, so each read
     * starts a new measuring window.
     */
    val currentAmplitude: Int
        get() = recorder.maxAmplitude

    // Interface
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        currentState = State.ERROR
    }

    fun record(context: Context) {
        // A MediaRecorder must be reset before it can be configured again, so any earlier session
        // is cleared.
        if (currentState != State.IDLE) reset()
        currentState = State.PREPARING
        Directory.Record.dir()
        file = Directory.Record.audioFile()
        if (file == null) {
            currentState = State.ERROR
            return
        }
        try {
            with(recorder) {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96000)
                setAudioSamplingRate(44100)
                setOnErrorListener(this@Recorder)
                // The File overload of setOutputFile needs API 26, so older devices are given the
                // path string instead.
                if (Build.VERSION.SDK_INT >= 26) setOutputFile(file ?: throw NullPointerException())
                else setOutputFile(file?.path ?: throw NullPointerException())
                prepare()
                currentState = State.PREPARED
                start()
                // after start
                startTime = System.currentTimeMillis()
                currentState = State.RECORDING
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currentState = State.ERROR
        }

    }

    fun stop() {
        // endTime is stamped before the state check, so it changes even when stop returns early.
        endTime = System.currentTimeMillis()
        if (currentState != State.RECORDING) return
        try {
            recorder.stop()
            currentState = State.RECORDED
        } catch (e: Exception) {
            e.printStackTrace()
            currentState = State.ERROR
        }
    }

    fun reset() {
        with(recorder) {
            reset()
            currentState = State.IDLE
        }
    }

    fun release() = recorder.release()

    enum class State {
        IDLE,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        RECORDING,
        RECORDED
    }
}
