/*
 * A callable action that reads the fragment's collage view, reports its current background to
 * analytics, then passes the collage's processing data to the fragment's router as the screen's
 * result.
 */
package com.lordevio.ui.collage

import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.widget.preview.CollageView
import editor.video.motion.fast.slow.R

internal class ApplyBackgroundAction(
        private val fragment: CollageVideoFragment
) : () -> Unit {

    override fun invoke() {
        val background = fragment.view?.findViewById<CollageView>(R.id.collage)!!.collageBackground
        Tracker.trackCollageApply(background)
        fragment.router?.applyResult(
                fragment,
                fragment.view?.findViewById<CollageView>(R.id.collage)!!.buildProcessingData()
        )
    }
}
