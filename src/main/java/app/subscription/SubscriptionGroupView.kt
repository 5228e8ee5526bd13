/*
 * Offers three subscription options, month, year and forever, as selectable items with a confirm
 * button. Tapping an item moves a single highlighted selection. Confirm turns that selection into
 * a product and an optional currently owned product to pass to `purchaseListener`. Prices and
 * owned-product visibility are loaded once in `init` and again whenever PurchaseNotifier calls
 * back. The view is registered with PurchaseNotifier only while it is attached to a window. When a
 * selected option becomes owned and hidden, the selection moves to the next option.
 */
package app.subscription

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.PurchaseCallbacks
import app.billing.PurchaseCatalog
import app.billing.PurchaseNotifier
import app.billing.SkuGroup
import app.util.ViewUtils
import com.lordevio.ui.App
import com.lordevio.ui.subscription.widget.PurchaseItemView
import editor.video.motion.fast.slow.R

class SubscriptionGroupView constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, PurchaseCallbacks {
  /**
   * The setter clears the highlight on the previous view and sets it on the new one, so at most
   * one item looks selected.
   */
  var selected: View? = null
    set(value) {
      field?.isSelected = false
      field = value?.apply {
        isSelected = true
      }
    }

  var purchaseListener: ((SkuGroup, SkuGroup?) -> Unit)? = null
  var style: PurchaseItemView.PurchaseStyle = PurchaseItemView.PurchaseStyle.Black
    set(value) {
      // Restyles the three items only when the value actually changes.
      if (field != value) {
        field = value
        applyStyle()
      }
    }

  init {
    // Must run before any findViewById, because the items exist only after the layout is inflated
    // into this view.
    View.inflate(context, R.layout.subscription_group_layout, this)
    applyStyle()

    // Year is the default choice.
    selected = findViewById(R.id.year)

    findViewById<PurchaseItemView>(R.id.month).setOnClickListener(this)
    findViewById<PurchaseItemView>(R.id.year).setOnClickListener(this)
    findViewById<PurchaseItemView>(R.id.forever).setOnClickListener(this)
    findViewById<AppCompatTextView>(R.id.confirm).setOnClickListener { onConfirmClick() }

    // Called directly because the PurchaseNotifier listener is added only when the view is
    // attached, and data already loaded would otherwise not show.
    onSkuDetailsLoaded()
    onPurchasesChanged()
  }

  private fun onConfirmClick() {
    val selected = selected
    // When nothing is selected, no branch matches and confirm does nothing.
    when {
      selected == findViewById<PurchaseItemView>(R.id.month) -> {
        val purchaseRepository = App.purchaseRepository()
        // Buying month passes the year product as `from` only if it is already owned, and `null`
        // otherwise.
        val from = PurchaseCatalog.premiumDiscountSku.takeIf { purchaseRepository.isProductOwned(it) }
        purchaseListener?.invoke(PurchaseCatalog.premiumSku, from)
      }

      selected == findViewById<PurchaseItemView>(R.id.year) -> {
        val purchaseRepository = App.purchaseRepository()
        // The mirror case: buying year passes the month product as `from` when it is owned.
        val from = PurchaseCatalog.premiumSku.takeIf { purchaseRepository.isProductOwned(it) }
        purchaseListener?.invoke(PurchaseCatalog.premiumDiscountSku, from)
      }

      selected == findViewById<PurchaseItemView>(R.id.forever) -> {
        purchaseListener?.invoke(PurchaseCatalog.baseSku, null)
      }
    }
  }

  private fun selectView(view: PurchaseItemView?) {
    selected?.isSelected = false
    view?.isSelected = true
    selected = view
  }

  private fun applyStyle() {
    findViewById<PurchaseItemView>(R.id.month)!!.style = style
    findViewById<PurchaseItemView>(R.id.year)!!.style = style
    findViewById<PurchaseItemView>(R.id.forever)!!.style = style
  }

  override fun onSkuDetailsLoaded() {
    val purchaseRepository = App.purchaseRepository()
    findViewById<PurchaseItemView>(R.id.month)
      .setPrice(purchaseRepository.getPriceText(PurchaseCatalog.premiumSku))
    findViewById<PurchaseItemView>(R.id.year)
      .setPrice(purchaseRepository.getPriceText(PurchaseCatalog.premiumDiscountSku))
    findViewById<PurchaseItemView>(R.id.forever)
      .setPrice(purchaseRepository.getPriceText(PurchaseCatalog.baseSku))
  }

  // Hides owned products and moves the selection from a hidden item to the next one.
  override fun onPurchasesChanged() {
    // Holds the selection as it is moved through month, year, forever. The checks run in that
    // order so one move can cascade. For example, with month selected and both premium products
    // owned, month moves to year and then year moves to forever.
    var isAnySelected = selected

    findViewById<PurchaseItemView>(R.id.month).let {
      // Only items that are currently visible are checked, so an item this method has hidden is
      // not checked here again.
      if (it!!.visibility == VISIBLE) {
        if (App.purchaseRepository().isProductOwned(PurchaseCatalog.premiumSku)) {
          if (isAnySelected == findViewById(R.id.month)) {
            isAnySelected = findViewById(R.id.year)
          }
          ViewUtils.hide(findViewById(R.id.month))
        } else {
          ViewUtils.show(findViewById(R.id.month))
        }
      }
    }
    findViewById<PurchaseItemView>(R.id.year).let {
      if (it!!.visibility == VISIBLE) {
        if (App.purchaseRepository().isProductOwned(PurchaseCatalog.premiumDiscountSku)) {
          if (isAnySelected == findViewById(R.id.year)) {
            isAnySelected = findViewById(R.id.forever)
          }
          ViewUtils.hide(findViewById(R.id.year))
        } else {
          ViewUtils.show(findViewById(R.id.year))
        }
      }
    }
    findViewById<PurchaseItemView>(R.id.forever).let {
      if (it!!.visibility == VISIBLE) {
        if (App.purchaseRepository().isProductOwned(PurchaseCatalog.baseSku)) {
          if (isAnySelected == findViewById(R.id.forever)) {
            // Forever is the last option, so the selection is dropped when it becomes owned.
            isAnySelected = null
          }
          ViewUtils.hide(findViewById(R.id.forever))
        } else {
          ViewUtils.show(findViewById(R.id.forever))
        }
      }
    }

    // Written back only on change, so the setter does not toggle highlights needlessly.
    if (selected != isAnySelected) {
      selected = isAnySelected
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    PurchaseNotifier.addListener(this)
  }

  override fun onClick(view: View?) {
    // The listener is set only on the three PurchaseItemViews. Any other view would cast to null
    // and clear the selection.
    val item = view as? PurchaseItemView
    if (selected != item) {
      selectView(item)
    }
  }

  override fun onDetachedFromWindow() {
    // Removed before super so no purchase callback reaches a detached view.
    PurchaseNotifier.removeListener(this)
    super.onDetachedFromWindow()
  }

}
