/*
 * Animates a GPU filter by sweeping an offset from -10 to 10 in steps of 0.015, one step per
 * delayed TICK message on this handler's looper. setTarget resets the offset and starts the loop,
 * each message applies the offset and re-arms itself only while a target is set, and stop removes
 * the pending message.
 */
package app.store

import android.os.Handler
import android.os.Message
import target.TargetFilter
import callback.OffsetCallback
import jp.co.cyberagent.android.gpuimage.GPUImageView

class FilterAnimHandler(private val interval: Long = INTERVAL_FILTER_ANIM) : Handler() {

    private var offset: Float = 0f
    var target: GPUImageView? = null

    private fun hasTarget() = target != null

    private fun cancelTick() {
        removeMessages(TICK)
    }

    private fun tick() {
        if (hasTarget()) scheduleTick()
        else cancelTick()
    }

    private fun scheduleTick() {
        // The hasMessages check keeps at most one TICK queued, so repeated start or setTarget
        // calls do not speed up the animation.
        if (!hasMessages(TICK)) {
            sendMessageDelayed(obtainMessage(TICK), interval)
        }
    }

    private fun applyOffset() {
        val gpuImageView = target ?: return

        // A failed cast returns early and skips the render, but handleMessage still calls tick
        // afterwards, so the loop keeps running.
        val targetFIlter = gpuImageView.filter as? TargetFilter ?: return
        val filter2 = targetFIlter.asFilter2()
        val offsetFilter = filter2 as? OffsetCallback ?: return
        offsetFilter.setOffset(offset)

        gpuImageView.requestRender()
    }

    override fun handleMessage(msg: Message) {
        // Advance the offset and wrap it back to the start of its range
        offset += 0.015f
        if (offset > 10f) offset = -10f
        applyOffset()
        tick()
    }

    @JvmName("attachTarget")
    fun setTarget(gpuImageView: GPUImageView?) {
        target = gpuImageView
        offset = -10f
        tick()
    }

    fun start() {
        tick()
    }

    fun stop() {
        cancelTick()
    }

    companion object {
        private const val TICK = 1024
        private const val INTERVAL_FILTER_ANIM = 16L
    }
}
