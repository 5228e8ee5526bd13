/*
 * Shows the purchase options for one filter pack. The pro button always asks for the base catalog
 * SKU. bindPack sets the buy button either to a priced purchase of the pack's own in-app SKU or to
 * an inert unlocked label, and in the unlocked case it also hides the pro button and moves the
 * unlock view. Every purchase request leaves as a resolved SKU string through purchaseListener, so
 * the host does the actual billing.
 */
package com.lordevio.ui.store.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.emoji.widget.EmojiAppCompatTextView
import app.billing.PurchaseCatalog
import app.util.setGone
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

class PackPurchasesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the resolved SKU of whichever purchase the user tapped.
     */
    var purchaseListener: ((sku: String)->Unit)? = null

    init {
        View.inflate(context, R.layout.layout_pack_purchase, this)
        findViewById<ButtonProView>(R.id.proButton).setOnClickListener(::onDefaultPurchaseClicked)
    }

    private fun onDefaultPurchaseClicked(view: View) {
        // Independent of any bound pack, this always requests the base SKU from the catalog.
        purchaseListener?.invoke(PurchaseCatalog.baseSku.resolveSku())
    }

    private fun onPackPurchaseClicked(pack: FilterPack, view: View) {
        purchaseListener?.invoke(pack.inApp.resolveSku())
    }

    @SuppressLint("StringFormatInvalid")
    private fun setBuyTextButton(pack: FilterPack){
        val formattedPrice = App.purchaseRepository.getInAppPriceText(pack.inApp)
        // A blank price, whether empty or only whitespace, falls back to the buy text without a
        // price.
        if (!formattedPrice.isBlank()){
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).text =
                resources.getString(R.string.store_buy_button, formattedPrice)
        } else {
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setText(R.string.store_buy_button_empty)
        }
    }

    /**
     * When locked, the buy button shows the pack's price and tapping it buys that pack.
     */
    fun bindPack(pack: FilterPack, locked: Boolean) {
        if (locked) {
            setBuyTextButton(pack)
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setBackgroundResource(R.drawable.v2_button_white_shape)
            findViewById<TextView>(R.id.buyButton).setTextColor(ContextCompat.getColor(context!!, R.color.main_back))
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setOnClickListener { onPackPurchaseClicked(pack, it) }
        } else {
            // Clones the current constraints so that only the unlock view's end anchor changes; it
            // is pinned to the layout's end with the normal dimension as margin.
            ConstraintSet()
                .also {
                    it.clone(findViewById<ConstraintLayout>(R.id.purchasesLayout))
                    it.connect(
                        R.id.unlock, ConstraintSet.END, R.id.purchasesLayout, ConstraintSet.END,
                        resources.getDimension(R.dimen.normal).toInt()
                    )
                    it.applyTo(findViewById<ConstraintLayout>(R.id.purchasesLayout))
                }
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setText(R.string.store_unlocked)
            setGone(findViewById<ButtonProView>(R.id.proButton))
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setBackgroundResource(R.drawable.btn_inapp_shape_unlocked)
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setTextColor(Color.WHITE)
            // Clearing the listener turns the unlocked buy button into a plain label.
            findViewById<EmojiAppCompatTextView>(R.id.buyButton).setOnClickListener(null)
        }
    }
}
