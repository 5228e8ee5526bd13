// Stand-in for Compose ConstraintLayout (androidx.constraintlayout.compose, not served by the registry): ConstraintLayout, createRefs and constrainAs with start/end/top/bottom links, placing each child by its links.
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A start or end line of a child or of the parent. */
class VerticalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val atEnd: Boolean)

/** A top or bottom line of a child or of the parent. */
class HorizontalAnchor internal constructor(internal val ref: ConstrainedLayoutReference, internal val atEnd: Boolean)

class ConstrainedLayoutReference internal constructor() {
    val start = VerticalAnchor(this, false)
    val end = VerticalAnchor(this, true)
    val top = HorizontalAnchor(this, false)
    val bottom = HorizontalAnchor(this, true)
}

internal class Link(val ref: ConstrainedLayoutReference, val atEnd: Boolean, val margin: Dp)

class VerticalAnchorable internal constructor() {
    internal var link: Link? = null
    fun linkTo(anchor: VerticalAnchor, margin: Dp = 0.dp) {
        link = Link(anchor.ref, anchor.atEnd, margin)
    }
}

class HorizontalAnchorable internal constructor() {
    internal var link: Link? = null
    fun linkTo(anchor: HorizontalAnchor, margin: Dp = 0.dp) {
        link = Link(anchor.ref, anchor.atEnd, margin)
    }
}

class ConstrainScope internal constructor(val parent: ConstrainedLayoutReference) {
    val start = VerticalAnchorable()
    val end = VerticalAnchorable()
    val top = HorizontalAnchorable()
    val bottom = HorizontalAnchorable()
}

class ConstrainedLayoutReferences internal constructor() {
    private val refs = List(3) { ConstrainedLayoutReference() }
    operator fun component1() = refs[0]
    operator fun component2() = refs[1]
    operator fun component3() = refs[2]
}

private class ChildSpec(val ref: ConstrainedLayoutReference, val block: ConstrainScope.() -> Unit)

class ConstraintLayoutScope internal constructor() {
    internal val parent = ConstrainedLayoutReference()

    fun createRefs() = ConstrainedLayoutReferences()

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        layoutId(ChildSpec(ref, constrainBlock))
}

/** Edge of one child along one axis: [target] is the index of the linked child, -1 for the parent. */
private class Edge(val target: Int, val atEnd: Boolean, val margin: Int)

/**
 * Positions along one axis. A child linked on both sides is centred between them, on one side sits
 * at that link plus its margin, on none sits at 0. With [wrap] the parent's far side is not known
 * yet, so links to it are left out and the child only asks for room.
 */
private fun positions(lead: List<Edge?>, trail: List<Edge?>, size: IntArray, parentSize: Int, wrap: Boolean): IntArray {
    val pos = arrayOfNulls<Int>(size.size)
    val busy = BooleanArray(size.size)
    fun usable(e: Edge?) = e?.takeUnless { wrap && it.target < 0 && it.atEnd }
    lateinit var place: (Int) -> Int
    fun line(e: Edge): Int =
        if (e.target < 0) (if (e.atEnd) parentSize else 0)
        else place(e.target) + if (e.atEnd) size[e.target] else 0
    place = { i ->
        pos[i] ?: run {
            if (busy[i]) return@run 0 // links that loop back leave the child at the start
            busy[i] = true
            val l = usable(lead[i])?.let { line(it) + it.margin }
            val t = usable(trail[i])?.let { line(it) - it.margin }
            val p = when {
                l != null && t != null -> l + (t - l - size[i]) / 2
                l != null -> l
                t != null -> t - size[i]
                else -> 0
            }
            pos[i] = p
            p
        }
    }
    return IntArray(size.size) { place(it) }
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    val scope = ConstraintLayoutScope()
    Layout(content = { scope.content() }, modifier = modifier) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val specs = measurables.map { m ->
            (m.layoutId as? ChildSpec)?.let { spec -> spec.ref to ConstrainScope(scope.parent).apply(spec.block) }
        }
        val index = HashMap<ConstrainedLayoutReference, Int>()
        specs.forEachIndexed { i, spec -> if (spec != null) index[spec.first] = i }
        fun edge(link: Link?): Edge? = link?.let {
            val target = if (it.ref === scope.parent) -1 else index[it.ref] ?: return@let null
            Edge(target, it.atEnd, it.margin.roundToPx())
        }
        val startEdges = specs.map { edge(it?.second?.start?.link) }
        val endEdges = specs.map { edge(it?.second?.end?.link) }
        val topEdges = specs.map { edge(it?.second?.top?.link) }
        val bottomEdges = specs.map { edge(it?.second?.bottom?.link) }
        val widths = IntArray(placeables.size) { placeables[it].width }
        val heights = IntArray(placeables.size) { placeables[it].height }
        fun needed(lead: List<Edge?>, trail: List<Edge?>, size: IntArray): Int {
            val pos = positions(lead, trail, size, 0, wrap = true)
            return size.indices.maxOfOrNull { i ->
                pos[i] + size[i] + (trail[i]?.takeIf { it.target < 0 && it.atEnd }?.margin ?: 0)
            } ?: 0
        }
        val width = needed(startEdges, endEdges, widths).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = needed(topEdges, bottomEdges, heights).coerceIn(constraints.minHeight, constraints.maxHeight)
        val xs = positions(startEdges, endEdges, widths, width, wrap = false)
        val ys = positions(topEdges, bottomEdges, heights, height, wrap = false)
        layout(width, height) {
            placeables.forEachIndexed { i, placeable -> placeable.placeRelative(xs[i], ys[i]) }
        }
    }
}
