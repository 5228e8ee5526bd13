/*
 * Shows a settings screen by embedding an inflated view-binding layout inside Compose.
 * SettingsScreen pads that view by the system-bar insets and hands the binding to
 * setupSettingsViews. That function sets which purchase views are visible from App.adStore and
 * routes each button click to the caller's matching lambda.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidViewBinding
import app.billing.PurchaseCatalog
import app.insets.LocalInsets
import app.insets.rememberInsetsPadding
import app.util.ViewUtils
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.ui.binding.SettingsFragmentBinding

@Composable
fun SettingsScreen(
    onInstagramClick: () -> Unit = {},
    onPremiumChanged: (Boolean) -> Unit = {},
    onShareClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
    onProClick: () -> Unit = {},
    onManagePriceClick: () -> Unit = {},
    onManageSubClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // These are read here because stringResource and LocalContext can only be called in
    // composition, not inside the non-composable update lambda.
    val vkTitle = stringResource(R.string.social_title_vk)
    val facebookTitle = stringResource(R.string.social_title_facebook)
    val context = LocalContext.current
    // The factory inflates the layout once, while update runs after inflation and again on
    // recomposition, so the visibility and listener setup below is repeated each time.
    AndroidViewBinding(
        factory = SettingsFragmentBinding::inflate,
        modifier = Modifier
            .composed {
                // pad the content by the window insets on all four sides
                padding(rememberInsetsPadding(LocalInsets.current.bars, true, true, true, true))
            }
            .fillMaxWidth()
            .then(modifier),
        update = {
            setupSettingsViews(
                binding = this,
                instagramCallback = onInstagramClick,
                onPremiumChanged = onPremiumChanged,
                shareCallback = onShareClick,
                feedbackCallback = onFeedbackClick,
                privacyCallback = onPrivacyClick,
                onProClickListener = onProClick,
                managePriceCallback = onManagePriceClick,
                manageSubCallback = onManageSubClick,
                vkTitle = vkTitle,
                facebookTitle = facebookTitle,
                context = context,
            )
        }
    )
}

/**
 * Sets the purchase-dependent visibility first, then attaches click listeners that forward to the
 * given callbacks.
 */
private fun setupSettingsViews(
    binding: SettingsFragmentBinding,
    instagramCallback: () -> Unit,
    onPremiumChanged: (Boolean) -> Unit,
    shareCallback: () -> Unit,
    feedbackCallback: () -> Unit,
    privacyCallback: () -> Unit,
    onProClickListener: () -> Unit,
    managePriceCallback: () -> Unit,
    manageSubCallback: () -> Unit,
    vkTitle: String,
    facebookTitle: String,
    context: Context,
) {

    // There are three cases. With no default purchase, the upsell banner shows and both manage
    // entries hide. With a default purchase but baseSku not owned, the banner hides and both
    // manage entries show. Otherwise only the banner is hidden, and the manage entries keep
    // whatever visibility they already had.
    if (App.adStore.hasPurchasedDefault().not()) {
        ViewUtils.show(binding.banner)

        ViewUtils.hide(binding.managePricing)
        ViewUtils.hide(binding.manageSubscription)
    } else if (App.adStore.hasPurchasedDefault() && App.adStore.isProductOwned(PurchaseCatalog.baseSku).not()) {
        ViewUtils.hide(binding.banner)

        ViewUtils.show(binding.managePricing)
        ViewUtils.show(binding.manageSubscription)
    } else ViewUtils.hide(binding.banner)

    // Listeners are reassigned on every update, so each click calls the lambdas from the latest
    // composition.
    binding.banner.setOnClickListener { onProClickListener() }
    binding.manageSubscription.setOnClickListener { manageSubCallback() }
    binding.managePricing.setOnClickListener { managePriceCallback() }

    binding.instagram.setOnClickListener { instagramCallback() }
    binding.share.setOnClickListener { shareCallback() }
    binding.mail.setOnClickListener { feedbackCallback() }
    binding.privacy.setOnClickListener { privacyCallback() }
}
