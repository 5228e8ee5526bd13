/*
 * Draws a clickable tile with an image above a centered caption, and adds a label from the
 * new_video string in the top-end corner when pro is true.
 */
package app.ui.premiumbutton

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.tabs.LordevioThemeAccessor as AppTheme

import editor.video.motion.fast.slow.R

/**
 * The content area's size comes from elevation: the Column is elevation minus 20.dp square, and
 * its padding lies outside that size, so elevation = 120.dp gives a 100.dp square inside a 108.dp
 * by 152.dp padded block.
 */
@Composable
fun ImageCard(
    modifier: Modifier = Modifier,
    color: Color,
    shape: Shape,
    painter: Painter,
    text: String,
    onClick: () -> Unit = {},
    elevation: Dp,
    pro: Boolean = false,
) {
    // The click handler is added to the caller's modifier, so the whole surface takes taps.
    Surface(
        modifier = modifier.clickable(onClick = { onClick() }),
        color = color,
        shape = shape,
    ) {
        // The Box lets the label and the Column overlap; the Column comes later, so it draws over
        // the label where they meet.
        Box {
            if (pro) {
                Text(
                    text = stringResource(id = R.string.new_video),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 6.dp),
                    color = Color(0xFF21CFFF),
                    style = AppTheme.typography.body,
                )
            }
            Column(
                modifier = Modifier
                    .padding(start = 4.dp, top = 26.dp, end = 4.dp, bottom = 26.dp)
                    .size(elevation - 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // With a null contentDescription, accessibility services skip the image and read
                // only the caption.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.padding(bottom = 16.dp),
                )
                // The caption wraps within the Column width less 8.dp, and each line is centered.
                Text(
                    text = text,
                    modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body,
                )
            }
        }
    }
}
