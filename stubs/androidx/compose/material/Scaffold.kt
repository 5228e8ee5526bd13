// Stand-in for Compose Material 2 (androidx.compose.material, not served by the registry): Scaffold, FabPosition, BottomAppBar, BottomNavigationItem, built on foundation.
package androidx.compose.material

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** Where the floating action button of a [Scaffold] sits horizontally. */
enum class FabPosition { Center, End }

private enum class ScaffoldSlot { Body, BottomBar, Fab }

/**
 * Lays out [content] over the whole area, [bottomBar] at the bottom and [floatingActionButton]
 * above it (or, when docked, centred on the bar's top edge). The content gets the bottom bar's
 * height as bottom padding. This scaffold has no drawer, so [drawerGesturesEnabled] has nothing
 * to act on.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    isFloatingActionButtonDocked: Boolean = false,
    drawerGesturesEnabled: Boolean = true,
    backgroundColor: Color = Color.White,
    contentColor: Color = contentColorFor(backgroundColor),
    content: @Composable (PaddingValues) -> Unit
) {
    Surface(modifier = modifier, color = backgroundColor, contentColor = contentColor) {
        SubcomposeLayout { constraints ->
            val width = constraints.maxWidth
            val height = constraints.maxHeight
            val loose = constraints.copy(minWidth = 0, minHeight = 0)

            val barPlaceables = subcompose(ScaffoldSlot.BottomBar, bottomBar).map { it.measure(loose) }
            val barHeight = barPlaceables.maxOfOrNull { it.height } ?: 0
            val fabPlaceables = subcompose(ScaffoldSlot.Fab, floatingActionButton).map { it.measure(loose) }
            val fabWidth = fabPlaceables.maxOfOrNull { it.width } ?: 0
            val fabHeight = fabPlaceables.maxOfOrNull { it.height } ?: 0

            val bottomPadding = barHeight.toDp()
            val bodyPlaceables = subcompose(ScaffoldSlot.Body) {
                content(PaddingValues(bottom = bottomPadding))
            }.map { it.measure(loose.copy(maxHeight = height)) }

            layout(width, height) {
                bodyPlaceables.forEach { it.place(0, 0) }
                barPlaceables.forEach { it.place(0, height - barHeight) }
                if (fabWidth > 0 && fabHeight > 0) {
                    val margin = 16.dp.roundToPx()
                    val x = when (floatingActionButtonPosition) {
                        FabPosition.Center -> (width - fabWidth) / 2
                        FabPosition.End -> width - fabWidth - margin
                    }
                    val y = if (isFloatingActionButtonDocked && barHeight > 0) {
                        height - barHeight - fabHeight / 2
                    } else {
                        height - barHeight - fabHeight - margin
                    }
                    fabPlaceables.forEach { it.place(x, y) }
                }
            }
        }
    }
}

@Composable
fun BottomAppBar(
    modifier: Modifier = Modifier,
    backgroundColor: Color = DefaultPrimary,
    contentColor: Color = contentColorFor(backgroundColor),
    contentPadding: PaddingValues = PaddingValues(horizontal = 4.dp),
    content: @Composable RowScope.() -> Unit
) {
    Surface(modifier = modifier, color = backgroundColor, contentColor = contentColor, elevation = 8.dp) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(contentPadding),
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

/**
 * One tab of a bottom bar: takes an equal share of the row, shows [icon] and, when
 * [alwaysShowLabel] is set or the item is selected, [label], in the selected or unselected colour.
 */
@Composable
fun RowScope.BottomNavigationItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: (@Composable () -> Unit)? = null,
    alwaysShowLabel: Boolean = true,
    selectedContentColor: Color = LocalContentColor.current,
    unselectedContentColor: Color = selectedContentColor.copy(alpha = 0.74f)
) {
    Box(
        modifier
            .selectable(selected = selected, onClick = onClick, enabled = enabled, role = Role.Tab)
            .weight(1f)
            .fillMaxHeight(),
        contentAlignment = Alignment.Center
    ) {
        val color = if (selected) selectedContentColor else unselectedContentColor
        CompositionLocalProvider(LocalContentColor provides color) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                icon()
                if (label != null && (alwaysShowLabel || selected)) label()
            }
        }
    }
}
