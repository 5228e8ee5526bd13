/*
 * Draws two stacked full-width bands, each 250 dp tall, whose horizontal black-to-transparent
 * gradients run in opposite directions.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun GradientDivider(modifier: Modifier = Modifier) {
    Column(modifier) {
        // The upper band is black at the start edge and fades to transparent at the end.
        Spacer(
            Modifier
                .background(Brush.horizontalGradient(listOf(Color.Black, Color.Transparent)))
                .fillMaxWidth()
                .height(250.dp)
        )
        // The lower band mirrors the upper one, so black sits at the end edge; together the bands
        // take 500 dp of height.
        Spacer(
            Modifier
                .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.Black)))
                .fillMaxWidth()
                .height(250.dp)
        )
    }
}
