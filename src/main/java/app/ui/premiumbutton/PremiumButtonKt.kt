/*
 * Provides Compose buttons styled from app resources and theme values. LabeledButtonBody keeps one
 * saved flag that turns false after its first click. That flag switches off its outer focusable
 * and clickable modifiers and, when the trailing slot is shown, swaps the premium icon for a
 * progress indicator. LabeledButtonBody and TextButton draw styled text when text is non-null and
 * use the content slot only when text is null. RotatedFab and ActionButton draw no content of
 * their own.
 */
package app.ui.premiumbutton

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import editor.video.motion.fast.slow.R
import app.tabs.RobotoFonts as AppFonts
import app.tabs.LordevioThemeAccessor as AppTheme

/**
 * An 8dp rounded square rotated 45 degrees, so it renders as a diamond; the click lambda only
 * forwards to onClick.
 */
@Composable
fun RotatedFab(onClick: () -> Unit = {}) {
    FloatingActionButton(
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.rotate(45f),
        backgroundColor = Color.White,
        onClick = { onClick() }
    ) {
    }
}

/**
 * The passed modifier is applied twice, once to the Button and again inside the Row via then, so
 * size modifiers affect both layers.
 */
@Composable
fun LabeledButtonBody(
    modifier: Modifier = Modifier,
    text: String? = "Button text",
    callback: () -> Unit = {},
    textColor: Color = AppTheme.colors().secondary,
    enabled: Boolean = false,
    content: @Composable RowScope.() -> Unit = {}
) {
    // The gradient runs left to right in the listed order: the end, center, then start color
    // resource.
    val brush = Brush.horizontalGradient(
        listOf(
            colorResource(R.color.sub_button_end),
            colorResource(R.color.sub_button_center),
            colorResource(R.color.sub_button_start)
        )
    )
    // true until the button is pressed; afterwards a progress indicator replaces the premium icon
    val isPresented = rememberSaveable { mutableStateOf(true) }
    // Zero content padding and a transparent background let the gradient Row fill the whole
    // clipped shape, and the Row adds the standard padding back itself; onClick runs callback
    // before clearing the flag.
    Button(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.upper)))
            .focusable(enabled = isPresented.value)
            .clickable(enabled = isPresented.value, onClick = {}),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp, 0.dp),
        onClick = {
            callback()
            isPresented.value = false
        }
    ) {
        Row(
            modifier = Modifier
                .height(dimensionResource(R.dimen.button_height))
                .background(brush)
                .then(modifier)
                .padding(ButtonDefaults.ContentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // let returns Unit here, never null, so content() runs only when text is null.
            text?.let {
                Text(
                    text = it,
                    color = textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.fontFamily,
                    letterSpacing = 0.sp
                )
                // Despite its name, enabled only decides whether the trailing icon slot is shown;
                // it does not enable or disable the button.
                if (enabled) {
                    Spacer(Modifier.width(8.dp))
                    // Before the first click the premium icon shows; after it the flag stays
                    // false, and rememberSaveable restores it across recreation, so the spinner
                    // remains.
                    if (isPresented.value) {
                        Image(painterResource(R.drawable.ic_premium), contentDescription = null)
                    } else {
                        CircularProgressIndicator(color = Color.White)
                    }
                }
            } ?: content()
        }
    }
}

/**
 * Solid-background counterpart of LabeledButtonBody with no click state: clip and height go on the
 * Button itself, and the default Button padding is kept.
 */
@Composable
fun TextButton(
    modifier: Modifier = Modifier,
    text: String? = "Button text",
    callback: () -> Unit = {},
    buttonBackground: Color = Color.White,
    textColor: Color = AppTheme.colors().primary,
    content: @Composable RowScope.() -> Unit = {}
) {
    Button(
        onClick = callback,
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.upper)))
            .height(dimensionResource(R.dimen.button_height)),
        colors = ButtonDefaults.buttonColors(backgroundColor = buttonBackground)
    ) {
        // As in LabeledButtonBody, content() is drawn only when text is null.
        text?.let {
            Text(
                text = it,
                color = textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.fontFamily,
                letterSpacing = 0.sp
            )
        } ?: content()
    }
}

/**
 * Full-width, 48dp tall button with a fixed ARGB background, white content color and the theme
 * card shape; its content lambda is empty, so it shows no label.
 */
@Composable
fun ActionButton(
    onClick: () -> Unit
) {
    Button(
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color(0xFF0077FF),
            contentColor = Color.White
        ),
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = AppTheme.shapes.card
    ) {

    }
}
