/*
 * Appends an in-app product's price to a label, setting the price in bold Roboto and the given
 * color. A blank price returns the label untouched.
 */
package app.price

import androidx.annotation.ColorRes
import app.billing.SkuGroup
import app.util.applyCustomFont
import app.util.highlightText
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

object PriceFormatter {
    fun formatPrice(
        text: CharSequence,
        inApp: SkuGroup,
        @ColorRes color: Int = R.color.purchase_btn_price
    ): CharSequence {
        val price = App.purchaseRepository.getInAppPriceText(inApp)
        return if (price.isBlank()) text else {
            val withPrice = "$text $price"
            withPrice.applyCustomFont(price, R.font.roboto_bold)
                .highlightText(price, color)
        }
    }
}
