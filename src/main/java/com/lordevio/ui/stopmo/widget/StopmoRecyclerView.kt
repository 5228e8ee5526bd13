/*
 * A horizontal timeline list that is padded by half the screen width on each side and given a
 * TimelineLayoutManager. The layout manager's file listener forwards to pickerCallback. After
 * every measure pass the view asks the layout manager to report the centered file, so the callback
 * fires whenever a new file reaches the middle.
 */
package com.lordevio.ui.stopmo.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getScreenWidth
import com.lordevio.ui.stopmo.manager.TimelineLayoutManager
import java.io.File

class StopmoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    var pickerCallback: ((File) -> Unit)? = null

    init {
        applyHorizontalPadding(context)
        initLayoutManager()
        this.isNestedScrollingEnabled = false
    }

    private fun initLayoutManager() {
        val layoutManager = TimelineLayoutManager(context, HORIZONTAL, false)
        // The lambda reads pickerCallback each time it runs, so a callback assigned after
        // construction is still used.
        layoutManager.setFileListener { file ->
            pickerCallback?.invoke(file)
        }
        setLayoutManager(layoutManager)
    }

    /**
     * Pads both sides by half the screen width so the first and last items can reach the center.
     */
    private fun applyHorizontalPadding(context: Context) {
        val screenWidth = context.getScreenWidth()
        clipToPadding = false
        setPadding(screenWidth / 2, paddingTop, screenWidth / 2, paddingBottom)
    }


    /**
     * Measuring happens often, and TimelineLayoutManager suppresses repeats of the same file, so
     * pickerCallback sees only changes.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val lm = layoutManager
        if (lm is TimelineLayoutManager) {
            lm.dispatchCenteredFile()
        }
    }

}
