package com.lordevio.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.lordevio.ui.EditingFixtures.descendants

/**
 * Taps on the Compose parts of a screen as a finger does: a down and an up at the centre of a node.
 * The caller runs the looper after.
 */
object ComposeTaps {

    private fun nodes(view: View): List<SemanticsNode> = descendants(view).filterIsInstance<ViewRootForTest>()
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    private fun tap(node: SemanticsNode) {
        val target = (node.root as ViewRootForTest).view
        val centre = node.boundsInRoot.center
        val now = SystemClock.uptimeMillis()
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre.x, centre.y, 0))
    }

    /** Taps the clickable node that shows [text]. */
    fun tapText(view: View, text: String) = tap(nodes(view).first { node ->
        node.config.contains(SemanticsActions.OnClick) &&
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    })

    /** Taps the bottom bar's tab at [index], counted from the left. */
    fun tapTab(view: View, index: Int) = tap(nodes(view)
        .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }
        .sortedBy { it.boundsInRoot.left }[index])
}
