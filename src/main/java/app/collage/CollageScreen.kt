/*
 * Draws the collage start screen as layers in one full-size Box: a primary-colour background, a
 * cropped background image, a full-size gradient overlay, and a column on top. The column holds a
 * status-bar spacer, the banner, the main image and the title. Box children paint in the order
 * they are declared, so each later layer sits above the earlier ones. The onClick callback goes
 * only to the banner.
 */
package app.collage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.LordevioBanner
import app.ui.compose.GradientDivider
import app.insets.LocalInsets
import app.insets.rememberInsetsPadding
import editor.video.motion.fast.slow.R

@Composable
fun CollageContent(onClick: () -> Unit = {}) {
  val bg = colorResource(R.color.primary)

  Box(
      Modifier
          .fillMaxWidth()
          .fillMaxHeight()
          .background(bg)
  ) {

    // Declared first, so it sits beneath the divider and the column; Crop fills the height and
    // trims whatever overflows the width.
    Image(
        painterResource(R.drawable.collage_main_background), "",
        Modifier
            .fillMaxHeight(), contentScale = ContentScale.Crop
    )

    GradientDivider(Modifier.fillMaxSize())

    // matchParentSize sizes the column to the Box without changing how the Box measures itself,
    // and the 114dp bottom padding is space none of the children can use.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .matchParentSize()
            .padding(bottom = 114.dp)
    ) {

      // Spacer sized by the window insets
      Spacer(
          modifier = Modifier
              .composed {
                // The padding is built inside composed because reading LocalInsets and remembering
                // values both need a composable context; with applyTop the spacer's height tracks
                // the top status-bar inset.
                padding(rememberInsetsPadding(LocalInsets.current.statusBars, applyTop = true))
              }
              .fillMaxWidth()
      )

      LordevioBanner(modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp), onClick)

      // As the only weighted child it may use all the height left once the spacer, banner and
      // title are measured; fill=false lets it stay smaller, and Fit scales without cropping.
      Image(
          painterResource(R.drawable.collage_main_image), null,
          Modifier.weight(0.5f, false),
          contentScale = ContentScale.Fit
      )

      Text(
          "COLLAGE",
          Modifier.padding(start = dimensionResource(R.dimen.normal)),
          color = Color.White,
          fontSize = 48.sp,
          fontWeight = FontWeight.Bold,
          letterSpacing = 5.sp
      )
    }
  }
}
