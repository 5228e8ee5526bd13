package editor.video.motion.fast.slow.core.billing

import androidx.fragment.app.Fragment
import org.solovyev.android.checkout.Billing
import org.solovyev.android.checkout.UiCheckout

/**
 * A Checkout session owned by a support (AndroidX) fragment: its purchase flows belong to the
 * fragment, whose onActivityResult hands the results back to it.
 */
class SupportFragmentCheckout(fragment: Fragment, billing: Billing) : UiCheckout(fragment, billing)
