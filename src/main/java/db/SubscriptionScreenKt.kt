/*
 * Draws a subscription sale screen: a cropped background image at the top, a 150dp gradient strip
 * over it, and a sheet anchored to the bottom with the offer, a continue button and the terms
 * links. SubscriptionScreen collects the price text from SubscriptionViewModel and hands it to
 * SaleSheetContent, so each new value recomposes the sheet. Both click callbacks are passed
 * through unchanged, and the screen never calls the view model's listener methods itself.
 */
package db

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.premiumbutton.gradientBackground as GradientBackground
import app.ui.premiumbutton.LabeledButtonBody
import app.ui.premiumbutton.TimeRow
import app.ui.premiumbutton.subscriptionTerms
import editor.video.motion.fast.slow.R
import app.tabs.LordevioThemeAccessor as AppTheme

@Composable
private fun SaleSheetContent(
    modifier: Modifier = Modifier,
    onContinueClick: () -> Unit = {},
    onTermsLinkClick: (String) -> Unit = {},
    purchaseDetail: String,
) {
    // The same radius is applied to the top two corners only, so the sheet's square bottom edge
    // sits flush with the screen bottom.
    val modal = dimensionResource(R.dimen.bottom_sheet_radius_top_sale)

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = modal, topEnd = modal),
        color = colorResource(R.color.sale_subscription_bottom_background)
    ) {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 25.dp, end = 20.dp)
        ) {
            // This colour is used only by TimeRow below.
            val indicatorColor = Color(0xFFC13BF0)

            Text(
                text = stringResource(R.string.low_prices),
                modifier = Modifier.padding(horizontal = 75.dp),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            Spacer(modifier = Modifier.height(30.dp))
            TimeRow(colour = indicatorColor)
            // The price text fills the format argument of premium_sale; until the view model
            // emits, it is the flow's initial empty string.
            Text(
                text = stringResource(R.string.premium_sale, purchaseDetail),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                fontSize = 27.sp,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            LabeledButtonBody(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.subscribe_pro_continue),
                callback = { onContinueClick() },
                enabled = true,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Terms link clicks are forwarded with their string argument as received.
            subscriptionTerms(
                onLinkClick = onTermsLinkClick
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

}

@Composable
fun SubscriptionScreen(
    viewModel: SubscriptionViewModel = viewModel(),
    onContinueClick: () -> Unit = {},
    onTermsLinkClick: (String) -> Unit = {},
) {
    // Property delegation reads the StateFlow's current value, and each emission triggers
    // recomposition of this screen.
    val purchaseDetail by viewModel.getPurchaseDetail().collectAsState()

    // Box draws its children in declaration order, so the gradient paints over the image and the
    // sale sheet paints over both.
    Box(modifier = Modifier.fillMaxSize()) {
        // Crop scales the image to fill its bounds while keeping its aspect ratio, cutting off
        // whatever overflows.
        Image(
            painter = painterResource(R.drawable.subscription_background_image),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopCenter),
            contentScale = ContentScale.Crop
        )

        GradientBackground(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .align(Alignment.TopCenter)
        )

        // The sheet is aligned to the bottom, so any part of the image taller than the space above
        // the sheet is covered by it.
        SaleSheetContent(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            onContinueClick = onContinueClick,
            onTermsLinkClick = onTermsLinkClick,
            purchaseDetail = purchaseDetail,
        )
    }
}
