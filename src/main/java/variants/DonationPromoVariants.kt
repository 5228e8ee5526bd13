package variants

import app.experiments.SettingVariants

/**
 * The donation promo experiment: which promo screen is shown; the first value is the default until
 * the remote config says otherwise. The debug panel overrides it.
 */
object DonationPromoVariants : SettingVariants("donation_promo", listOf("square", "circle"))
