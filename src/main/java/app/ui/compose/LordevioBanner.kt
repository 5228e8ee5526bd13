/*
 * Renders a rounded, bordered banner with a bold title, a subtitle from string resources and a
 * pill-shaped button on the right, laid out with ConstraintLayout. Colours and padding come from
 * resources, and the button forwards clicks to the caller's onClick, which does nothing by
 * default.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import editor.video.motion.fast.slow.R

@Composable
fun LordevioBanner(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Border and clip use the same 25 percent corner shape, so the filled background matches the
    // stroke's outline; padding comes last, so it insets the children inside the background.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .border(
                BorderStroke(2.dp, SolidColor(colorResource(R.color.collage_main_lordevio_banner_border))),
                RoundedCornerShape(25)
            )
            .clip(RoundedCornerShape(25))
            .background(colorResource(R.color.collage_main_lordevio_banner_background))
            .padding(
                horizontal = dimensionResource(R.dimen.medium_up),
                vertical = dimensionResource(R.dimen.medium_up)
            )
    ) {
        val (title, subtitle, button) = createRefs()
        Text(
            "Lordevio",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.constrainAs(title) {
                // The title anchors the top-start corner, and the subtitle is positioned relative
                // to it.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )
        Text(
            text = stringResource(R.string.lordevio_banner_subtitle),
            color = Color.White,
            fontSize = 14.sp,
            modifier = Modifier.constrainAs(subtitle) {
                // The subtitle sits 12 dp below the title, and both are pinned to the start edge.
                top.linkTo(title.bottom, margin = 12.dp)
                start.linkTo(parent.start)
            }
        )
        Button(
            onClick = { onClick() },
            modifier = Modifier.constrainAs(button) {
                // Linking both top and bottom to the parent centres the button vertically at the
                // end edge, independent of the text column.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
            shape = RoundedCornerShape(50),
            border = null,
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.collage_main_lordevio_banner_button)),
            content = {
                Text(
                    stringResource(R.string.store_free),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        )
    }
}
