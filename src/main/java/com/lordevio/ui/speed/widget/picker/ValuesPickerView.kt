/*
 * A horizontal RecyclerView picker for speed values, where the user scrolls labels until one sits
 * at the centre. Styled attributes choose a mode, and the mode sets both the label formatter and
 * the generated value list. Side padding lets the first and last items reach the centre, and a
 * snap helper settles the list on one item. The layout manager reports position changes, which are
 * turned into Float values for valueListener, while confirmed single taps reaching onTouchEvent go
 * to emptyTapListener.
 */
package com.lordevio.ui.speed.widget.picker

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import editor.video.motion.fast.slow.R
import ui.speed.SpeedGestureListener
import ui.speed.SpeedLabelAdapter
import ui.speed.SpeedLabels
import app.ui.util.getDimensionRounded
import app.ui.util.getScreenWidth
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sign

class ValuesPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val pickerLayoutManager = PickerLayoutManager(context)
    private val gestureDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                emptyTapListener?.invoke()
                return true
            }
        })

    lateinit var pickerAdapter: SpeedLabelAdapter

    var layoutCallback: (() -> Unit)? = null
        set(value) {
            field = value
            // The layout manager owns scroll-idle detection, so assigning this callback also
            // forwards it there.
            pickerLayoutManager.setScrollIdleListener(value)
        }
    var emptyTapListener: (() -> Unit)? = null
    var valueListener: ((Float) -> Unit)? = null

    init {
        // pickerAdapter is assigned only inside applyAttributes, so that call must come before
        // initRecyclerView reads it.
        applyAttributes(context, attrs, defStyleAttr, 0)
        initRecyclerView()
        applyPadding(context)
        addOnItemTouchListener(SpeedGestureListener(context,
            object : SpeedGestureListener.ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Tapping an item animates it to the centre, where the position listener
                    // reports its value.
                    smoothScrollToPosition(position)
                }
            })
        )
    }

    private fun applyAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        attrs ?: return
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.ValuesPickerView, defStyleAttr, defStyleRes
        ).also { a ->
            try {
                // 1 is used when the attribute is absent, and SpeedMode.fromValue maps the raw int
                // to a mode.
                val type = a.getInt(R.styleable.ValuesPickerView_pickerType, 1).let { SpeedMode.fromValue(it) }
                pickerAdapter = when (type) {
                    SpeedMode.SLOW -> SpeedLabelAdapter(context, SpeedLabels.multiplierFormatter)
                    SpeedMode.FAST -> SpeedLabelAdapter(context, SpeedLabels.multiplierFormatter)
                    SpeedMode.STOP -> SpeedLabelAdapter(context, SpeedLabels.intervalFormatter)
                }
                setType(type)
            } finally {
                a.recycle()
            }
        }
    }

    private fun initRecyclerView() {
        layoutManager = pickerLayoutManager
        // Positions from the layout manager are mapped through the adapter, so valueListener
        // receives the Float value and not the index.
        pickerLayoutManager.setPositionChangedListener { position ->
            valueListener?.invoke(pickerAdapter.getItem(position))
        }
        adapter = pickerAdapter
        // attach a snap helper so the list settles on a value
        LinearSnapHelper().attachToRecyclerView(this)
    }

    private fun applyPadding(context: Context) {
        val screenWidth = context.getScreenWidth()
        val valueWidth = context.getDimensionRounded(R.dimen.edit_speed_value_width)
        clipToPadding = false
        // Centres one value-width slot, for example 1080 / 2 - 200 / 2 = 440 px on each side, so
        // item 0 can scroll to the middle; clipToPadding false keeps neighbours drawn inside the
        // padding.
        val paddingEdge = (screenWidth / 2) - valueWidth / 2
        setPadding(paddingEdge, 0, paddingEdge, 0)
    }

    private fun setModels(list: List<Float>) {
        pickerAdapter.items = list
    }

    private fun setType(type: SpeedMode) {
        when (type) {
            SpeedMode.SLOW -> setModels(slowValues())
            SpeedMode.FAST -> setModels(fastValues())
            SpeedMode.STOP -> setModels(stopValues())
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The detector only watches events for taps, and super still handles scrolling and
        // flinging.
        gestureDetector.onTouchEvent(e)
        return super.onTouchEvent(e)
    }

    fun setValue(value: Float) {
        // The value must equal a stored entry exactly, including the one-decimal floor that
        // generateRange applies.
        val position = pickerAdapter.items?.indexOf(value) ?: return
        scrollToPosition(position)
    }

    fun setValueSmooth(value: Float) {
        val position = pickerAdapter.items?.indexOf(value) ?: return
        smoothScrollToPosition(position)
    }

    companion object {

        fun fastValues(): List<Float> {
            return generateRange(from = 1.25f, to = 10.00f)
        }

        fun slowValues(): List<Float> {
            return generateRange(from = -1.25f, to = -5.00f)
        }

        fun stopValues(): List<Float> {
            return (1..10).toList().map { it.toFloat() }
        }

        private fun generateRange(from: Float, to: Float): List<Float> {
            val list = mutableListOf<Float>()
            var value = from
            // Comparing magnitudes lets one loop count up for positive ranges and down for
            // negative ones, and both ends are inclusive.
            while (abs(value) <= abs(to)) {
                // Truncates to one decimal toward negative infinity: 1.25 becomes 1.2 and 1.75
                // becomes 1.7, while -1.25 becomes -1.3 and -1.75 becomes -1.8.
                list.add(floor(value * 10f) / 10f)
                // The step takes the sign of the current value, so it moves away from zero: 1.25 →
                // 1.5 and -1.25 → -1.5.
                value += value.sign * 0.25f
            }
            return list
        }
    }
}
