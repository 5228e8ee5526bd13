package com.lordevio.ui

import android.app.Activity
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.lordevio.ui.EditingFixtures.descendants
import com.lordevio.ui.EditingFixtures.press
import com.lordevio.ui.EditingFixtures.settle

/**
 * Taps on the Compose parts of a screen as a finger does: a down and an up at the centre of a node.
 * The caller runs the looper after.
 */
object ComposeTaps {

    // What a recomposition adds (the nav host's start screen) Compose lays out on the next draw, and
    // Robolectric draws no frames: a root with layout pending is laid out here as that frame would,
    // then the looper runs so the new content's effects (its tap detectors) start before a finger comes.
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(view: View, merged: Boolean = true): List<SemanticsNode> {
        val roots = descendants(view).filterIsInstance<ViewRootForTest>()
        if (roots.any { it.hasPendingMeasureOrLayout }) {
            roots.forEach { it.measureAndLayoutForTest() }
            settle()
        }
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }
    }

    private fun tap(node: SemanticsNode) {
        val centre = node.boundsInRoot.center
        press((node.root as ViewRootForTest).view, centre.x, centre.y)
    }

    private fun SemanticsNode.shows(text: String) =
        config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /** Taps the clickable node that shows [text]. */
    fun tapText(view: View, text: String) = tap(nodes(view).first { node ->
        node.config.contains(SemanticsActions.OnClick) && node.shows(text)
    })

    /** The font size, in sp, that the text showing [text] is laid out in. */
    fun fontSize(view: View, text: String): Float {
        val node = nodes(view, merged = false).first { it.shows(text) }
        val layouts = mutableListOf<TextLayoutResult>()
        node.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts.single().layoutInput.style.fontSize.value
    }

    /** Picks a job on the home screen: taps the card titled [title] (a string resource) and lets its screen open. */
    fun tapHomeCard(activity: Activity, title: Int) {
        tapText(activity.window.decorView, activity.getString(title))
        settle()
    }

    /** Taps the bottom bar's tab at [index], counted from the left. */
    fun tapTab(view: View, index: Int) = tap(nodes(view)
        .filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }
        .sortedBy { it.boundsInRoot.left }[index])
}
