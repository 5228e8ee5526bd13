/*
 * Supplies Compose padding built from two parts per side: a Dp value set through the setters, and
 * a fixed pixel inset converted with the given density. Every value is held in mutableStateOf, so
 * calling a setter recomposes readers of the padding. Each side's pixel part is gated by a flag:
 * the left and right flags for the sides, the IME visible flag for the top and the IME animating
 * flag for the bottom.
 */
package app.insets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class DensityInsets(private val insets: Insets, private val density: Density) : PaddingValues {

    /**
     * All flags start false, so until a setter runs only the stored Dp values count.
     */
    private val ltrLeftVisible = mutableStateOf(false)
    private val ltrRightVisible = mutableStateOf(false)
    private val imeVisible = mutableStateOf(false)
    private val imeAnimating = mutableStateOf(false)

    private val leftState = mutableStateOf(0f.dp)
    val left get() = leftState.value
    fun setLeftValue(value: Dp) {
        leftState.value = value
    }

    fun isLtrLeftVisible() = ltrLeftVisible.value


    private val rightState = mutableStateOf(0f.dp)
    val right get() = rightState.value
    fun setRightValue(value: Dp) {
        rightState.value = value
    }

    fun isLtrRightVisible() = ltrRightVisible.value


    private val topState = mutableStateOf(0f.dp)
    val top get() = topState.value
    fun setTopValue(value: Dp) {
        topState.value = value
    }


    private val bottomState = mutableStateOf(0f.dp)
    val bottom get() = bottomState.value
    fun setBottomValue(value: Dp) {
        bottomState.value = value
    }

    fun isImeVisible() = imeVisible.value
    fun isImeAnimating() = imeAnimating.value

    fun setImeAnimating(animating: Boolean) {
        imeAnimating.value = animating
    }

    fun setLtrLeftVisible(visible: Boolean) {
        ltrLeftVisible.value = visible
    }

    fun setLtrRightVisible(visible: Boolean) {
        ltrRightVisible.value = visible
    }

    fun setImeVisible(visible: Boolean) {
        imeVisible.value = visible
    }

    /**
     * Each result is a stored Dp plus the matching pixel inset turned into Dp with density. The
     * pixel part counts only while the paired flag is set, and is 0dp otherwise: the left and
     * right flags are start and end in a left-to-right layout and swap in a right-to-left one.
     */
    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp {
        return when (layoutDirection) {
            LayoutDirection.Ltr -> left + insets.left.let { if (isLtrLeftVisible()) with(density) { it.toDp() } else 0f.dp }
            LayoutDirection.Rtl -> left + insets.left.let { if (isLtrRightVisible()) with(density) { it.toDp() } else 0f.dp }
        }
    }

    /**
     * With density 2, insets.right 32px, right 4dp and the right flag set in Ltr, the result is
     * 4dp + 16dp = 20dp. In Rtl the left flag decides instead.
     */
    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp {
        return when (layoutDirection) {
            LayoutDirection.Ltr -> right + insets.right.let { if (isLtrRightVisible()) with(density) { it.toDp() } else 0f.dp }
            LayoutDirection.Rtl -> right + insets.right.let { if (isLtrLeftVisible()) with(density) { it.toDp() } else 0f.dp }
        }
    }

    override fun calculateTopPadding(): Dp {
        // The top gates on the IME visible flag, not a side flag: with top 0dp, insets.top 40px
        // and density 2, the result is 20dp only while that flag is set.
        return top + insets.top.let { if (isImeVisible()) with(density) { it.toDp() } else 0f.dp }
    }

    override fun calculateBottomPadding(): Dp {
        // The bottom pixel inset counts only while the IME animating flag is set. It drops to 0dp
        // once that flag is false, even if the IME visible flag stays true.
        return bottom + insets.bottom.let { if (isImeAnimating()) with(density) { it.toDp() } else 0f.dp }
    }
}
