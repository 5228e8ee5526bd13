/*
 * Sets up a vertical list for the audio library: construction installs a LinearLayoutManager and a
 * LineDividerDecoration built from the library divider color, SPACE_LINE and the normal dimension
 * twice, so layouts need not configure either.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.dimen
import ui.decoration.LineDividerDecoration
import editor.video.motion.fast.slow.R

class LibraryRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Runs for every constructor path, including XML inflation, because @JvmOverloads routes
        // each overload through this class.
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            LineDividerDecoration(
                ContextCompat.getColor(context, R.color.library_divider),
                SPACE_LINE,
                context.dimen(R.dimen.normal),
                context.dimen(R.dimen.normal)
            )
        )
    }

    companion object {
        private const val SPACE_LINE = 1f
    }

}
