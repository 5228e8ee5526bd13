/*
 * Lets the user pick one of three subscription options and buy it. Clicks on the month, year and
 * forever items move a single selection held in checkedItem. The unlock button hands the matching
 * product to purchaseClickListener.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.lordevio.core.extensions.disable
import com.lordevio.ui.base.billing.InApp
import com.lordevio.ui.base.billing.InApps

import editor.video.motion.fast.slow.R

import kotlinx.android.synthetic.main.v2_layout_subscribe_group.view.*

class SubscribeGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    // Called with the chosen product; if null, tapping unlock does nothing.
    var purchaseClickListener: ((InApp) -> Unit)? = null

    var checkedItem: SubscribeItemView? = null

    init {
        inflate(context, R.layout.v2_layout_subscribe_group, this)

        // Year becomes the selection without being toggled, so its own check state must already
        // show it as checked, or later toggles will leave the visuals inverted.
        checkedItem = year
        setButton(checkedItem)

        month?.setOnClickListener(this)
        year?.setOnClickListener(this)
        forever?.setOnClickListener(this)

        unlock.setOnClickListener { purchase() }
    }

    fun disableMethod(inApp: InApp) {
        when (inApp) {
            InApps.PRO_SUB_MONTH -> month?.disable()

            // Disabling year also moves the selection to forever so year is not left selected;
            // products other than these two are ignored.
            InApps.PRO_SUB_YEAR -> {
                year?.disable()
                changeSelected(forever)
            }
        }
    }

    fun setPrices(monthPrice: String, yearPrice: String, yearAmount: Long, foreverPrice: String) {
        month?.setContent(resources.getString(R.string.subscribe_month, monthPrice))
        year?.setContent(
                resources.getString(R.string.subscribe_free_week_trial),
                resources.getString(R.string.subscribe_year, yearPrice)
        )
        forever?.setContent(resources.getString(R.string.subscribe_forever, foreverPrice))
    }

    // Monthly share of the yearly amount (micros), followed by the currency symbols of the price
    private fun getMonthProfit(yearPrice: String, yearAmount: Long): String {
        return StringBuilder()
                .append(String.format("%.2f", yearAmount / 12_000_000.0))
                .append(yearPrice.filter { it !in '0'..'9' && it != ' ' && it != ',' }).toString()
    }

    private fun purchase() {
        when (checkedItem) {
            month -> purchaseClickListener?.invoke(InApps.PRO_SUB_MONTH)
            year -> purchaseClickListener?.invoke(InApps.PRO_SUB_YEAR)
            forever -> purchaseClickListener?.invoke(InApps.PRO)
        }
    }

    private fun setButton(item: SubscribeItemView?) {
        if (item != null) {
            unlock.text = resources.getString(R.string.subscribe_pro_continue)
        }
    }

    // Toggles the old item off and the new one on, relying on each item's check state matching
    // whether it is checkedItem; passing null just clears the selection.
    fun changeSelected(item: SubscribeItemView?) {
        checkedItem?.toggle()
        item?.toggle()
        checkedItem = item
        setButton(item)
    }

    override fun onClick(v: View?) {
        // A view that is not a SubscribeItemView becomes null. Clicking the item that is already
        // checked is ignored, because toggling it would uncheck it.
        val item = v as? SubscribeItemView
        if (checkedItem != item) changeSelected(item)
    }
}
