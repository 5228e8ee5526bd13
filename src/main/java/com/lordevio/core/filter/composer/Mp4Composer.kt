/*
 * Wraps FilterComposer behind the older Listener API: the constructor builds the composer at once,
 * size, filter and listener configure it and return this for chaining, and start then launches the
 * job. The given listener is adapted into a FilterComposer.Listener.
 */
package com.lordevio.core.filter.composer

import android.content.Context
import android.net.Uri
import app.logging.LogcatLogger
import com.lordevio.core.filter.GlFilter
import java.io.File

/**
 * The older pipeline's composer: runs a GlFilter over the video at input into output through
 * FilterComposer, at size when one is given.
 */
class Mp4Composer(context: Context, input: String, output: String) {

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
    }

    /**
     * A string containing "://" is parsed as a URI; anything else is treated as a file path.
     */
    private val composer = FilterComposer(
        if (input.contains("://")) Uri.parse(input) else Uri.fromFile(File(input)), output, context, LogcatLogger
    )

    fun size(width: Int, height: Int) = apply { composer.size(width, height) }

    fun filter(filter: GlFilter?) = apply { composer.filter(filter) }

    fun listener(listener: Listener) = apply {
        composer.listener(object : FilterComposer.Listener {
            override fun onProgress(progress: Double) = listener.onProgress(progress)
            override fun onCanceled() = listener.onCanceled()
            override fun onFailed(exception: Exception) = listener.onFailed(exception)
            // The total duration is dropped, since the older Listener has no callback for it.
            override fun onDuration(totalTimeUs: Long) = Unit
            override fun onCompleted() = listener.onCompleted()
        })
    }

    fun start() = apply { composer.start() }

    fun cancel() = composer.cancel()
}
