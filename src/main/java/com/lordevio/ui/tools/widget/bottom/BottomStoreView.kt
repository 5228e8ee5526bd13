/*
 * Bottom sheet that offers a filter pack for purchase. showPack sets the title, rebuilds the
 * rounded gradient background and binds the pack into the nested PackPurchasesView. Purchase
 * callbacks live on that child view, while store button taps go to storeListener. When
 * AppFlavor.HIDE is set, the store button is disabled and dimmed with no click handler, and the
 * purchases view's emoji text is hidden.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.store.widget.PackPurchasesView
import app.editor.util.AppFlavor
import editor.video.motion.fast.slow.R
import app.util.ViewUtils

class BottomStoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LazyBottomSheetView(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.v2_layout_tools_store, this)

        if (AppFlavor.HIDE) {
            ViewUtils.disable(findViewById<AppCompatTextView>(R.id.storeButton))
            ViewUtils.dim(findViewById<AppCompatTextView>(R.id.storeButton))
            ViewUtils.gone(
                findViewById<PackPurchasesView>(R.id.packPurchases)
                    .findViewById<TextView>(R.id.emojiText)
            )
        } else {
            // The lambda reads storeListener when tapped, so a listener assigned after
            // construction is still used.
            findViewById<AppCompatTextView>(R.id.storeButton)?.setOnClickListener { storeListener?.invoke() }
        }
    }

    /**
     * This initializer runs after the init block above, which is harmless because the click lambda
     * only reads the property later.
     */
    var storeListener: (() -> Unit)? = null
    /**
     * There is no backing field: the value is stored on the child view, so it reads and writes
     * nothing if that view is absent.
     */
    var purchaseListener: ((String) -> Unit)?
        get() = findViewById<PackPurchasesView>(R.id.packPurchases)?.purchaseListener
        set(value) {
            findViewById<PackPurchasesView>(R.id.packPurchases)?.purchaseListener = value
        }

    private fun updateBackground() {
        // The resource must inflate to a GradientDrawable, or the cast throws.
        val background = ContextCompat.getDrawable(context, R.drawable.store_bottom_shape) as GradientDrawable
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(Color.RED)

        val accent = ContextCompat.getColor(context, R.color.accent)
        val mainBack = ContextCompat.getColor(context, R.color.main_back)
        // The weight 0.25 gives a colour that is 75% main background and 25% accent.
        val blend = ColorUtils.blendARGB(mainBack, accent, 0.25f)
        // Rebuilding from RGB drops the blended alpha, so the gradient end is fully opaque.
        val blendRgb = Color.rgb(Color.red(blend), Color.green(blend), Color.blue(blend))

        val gradient = intArrayOf(
            mainBack,
            blendRgb
        )
        background.colors = gradient

        val size = resources.getDimension(R.dimen.big)
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        background.cornerRadii = floatArrayOf(size, size, size, size, 0f, 0f, 0f, 0f)

        findViewById<ConstraintLayout>(R.id.storeContainer).background = background
    }

    fun setPack(pack: FilterPack) {
        findViewById<PackPurchasesView>(R.id.packPurchases)?.bindPack(pack, true)
    }

    private fun setTitle(title: String) {
        findViewById<TextView>(R.id.title)?.text = title
    }

    fun showPack(pack: FilterPack) {
        setTitle(pack.title)
        updateBackground()
        setPack(pack)
    }
}
