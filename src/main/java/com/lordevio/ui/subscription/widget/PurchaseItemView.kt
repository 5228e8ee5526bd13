/*
 * Shows one purchase option as a card inflated from the subscription item layout, with a title,
 * subtitle, price and selection icon. Title and subtitle can come from XML attributes and later be
 * replaced by the setters. The background comes from the style enum, and the selected state swaps
 * the icon.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.getDimensionRounded
import editor.video.motion.fast.slow.R

class PurchaseItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The setter skips equal values, so init calls applyStyle itself to draw the default Black
     * background.
     */
    var style: PurchaseStyle = PurchaseStyle.Black
        set(value) {
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    init {
        View.inflate(context, R.layout.subscription_item_layout, this)
        applyAttributes(
            context = context,
            attrs = attrs,
            defStyleAttr = defStyleAttr,
            defStyleRes = 0
        )
        // The same medium dimension, rounded, pads all four sides.
        val padding = context.getDimensionRounded(R.dimen.medium)
        setPadding(padding, padding, padding, padding)
        applyStyle()
    }

    private fun applyAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Without attrs, as when built from code, the texts keep whatever the inflated layout
        // defines.
        if (attrs != null) {
            val arr = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.PurchaseItemView,
                defStyleAttr,
                defStyleRes
            )
            try {
                // A missing attribute gives empty text.
                findViewById<TextView>(R.id.title)
                    .text = arr.getString(R.styleable.PurchaseItemView_purchaseTitle).orEmpty()
                findViewById<TextView>(R.id.subtitle)
                    .text = arr.getString(R.styleable.PurchaseItemView_purchaseSubtitle).orEmpty()
            } finally {
                // Recycling in finally returns the typed array even if a lookup throws.
                arr.recycle()
            }
        }
    }

    private fun applyStyle() {
        setBackgroundResource(style.backgroundRes)
    }

    /**
     * The super call keeps the framework's selected state, and the icon below mirrors it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<ImageView>(R.id.selectionIcon)
            .setImageResource(if (selected) R.drawable.ic_subscribe_select else R.drawable.ic_subscribe_unselect)
    }

    fun setSubtitle(subtitle: String?) {
        findViewById<TextView>(R.id.subtitle).text = subtitle
    }

    fun setPrice(price: String?) {
        findViewById<AppCompatTextView>(R.id.price).text = price?.removeSuffix("\u00A0.")
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.title).text = title
    }

    /**
     * Each style maps to the background drawable that applyStyle sets.
     */
    enum class PurchaseStyle(@DrawableRes val backgroundRes: Int) {
        Black(R.drawable.subscription_item_black), Pink(R.drawable.subscription_item_purple)
    }
}
