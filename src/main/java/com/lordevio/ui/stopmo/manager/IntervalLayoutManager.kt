/*
 * Turns the picker's settled item into an interval callback: when scrolling stops, it reads the
 * centered IntervalView's time in milliseconds and passes it to timeListener.
 */
package com.lordevio.ui.stopmo.manager

import android.view.View
import com.lordevio.ui.stopmo.widget.IntervalView

class IntervalLayoutManager : PickerLayoutManager(), PickerLayoutManager.OnItemSelectedListener {


    var timeListener: ((Long) -> Unit)? = null


    override fun onItemSelected(view: View) {
        timeListener?.invoke((view as IntervalView).time)
    }
}
