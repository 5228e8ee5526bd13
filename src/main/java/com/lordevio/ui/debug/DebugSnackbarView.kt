/*
 * Builds a debug panel, used as snackbar content, made of a grid of buttons. The buttons force or
 * clear purchase overrides for premium and watermark, pick or clear config variant overrides, and
 * in the debug flavor run helper actions such as resetting settings or copying identifiers. The
 * init block flattens titled sections into one item list, and in the same order builds a list of
 * span sizes. A RecyclerView with a GridLayoutManager reads both lists. Each button has a binder
 * that sets its enabled state from the stored state, and an action; after every press the adapter
 * calls dismiss on dialog, if one is set. While attached, the view listens for purchase changes
 * and billing update events and rebinds the buttons whose key matches.
 */
package com.lordevio.ui.debug

import ui.adapter.BaseListAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.billing.PurchaseCallbacks
import app.billing.PurchaseCatalog
import app.billing.PurchaseNotifier
import com.lordevio.ui.App
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.ContentViewCallback
import com.google.firebase.iid.FirebaseInstanceId
import app.ui.dimens.dpToPxInt
import app.ui.util.getDimensionRounded
import editor.video.motion.fast.slow.R
import app.editor.util.AppFlavor
import app.flags.BuildFlags
import app.logging2.FileLogger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.debug.DebugSnackbar
import util.applySchedulers
import app.util.copyToClipboard
import util.observeOnMain
import app.util.shareFile
import app.util.showToast
import variants.DonationPromoVariants
import app.experiments.ProductIds
import app.experiments.SettingVariants

class DebugSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ContentViewCallback,
    PurchaseCallbacks {

    /**
     * Captured once, when the view is constructed; every override write made by the buttons goes
     * through it or through App.feedbackStore.
     */
    private val preferences: OverridePreferences = App.feedbackStore

    /**
     * Both fields are read only when a button is pressed, so callers may assign them after
     * construction. While dialog is null, a press does not dismiss anything. While activity is
     * null, "Share logs" does nothing.
     */
    var dialog: DebugSnackbar? = null
    var activity: Activity? = null
    /**
     * Holds the update-event subscription opened in onAttachedToWindow so that
     * onDetachedFromWindow can dispose it.
     */
    var promoDisposable: Disposable? = null

    private val adapter: Adapter

    /**
     * Renders the four item kinds from a list fixed at construction. dismiss runs after every
     * ButtonItem or ActionItem press.
     */
    class Adapter(private val context: Context, items: List<Item>, val dismiss: () -> Unit)
        : BaseListAdapter<Item, ViewHolder>() {

        private val padding = context.getDimensionRounded(R.dimen.medium)
        private val dividerHeight = dpToPxInt(1)
        private val dividerColor = ContextCompat.getColor(context, R.color.settings_divider)

        init {
            this.items = items
        }

        /**
         * Preset text sizes from 5 to 14 sp inclusive, ten steps in all, so a one-line label
         * shrinks to fit a narrow span instead of wrapping.
         */
        private val autoSizeSteps = (5..14).toList().toIntArray()

        class TextViewHolder(val titleView: TextView) : ViewHolder(titleView)

        class ButtonViewHolder(val buttonView: MaterialButton) : ViewHolder(buttonView)

        class DividerViewHolder(divider: View) : ViewHolder(divider)

        /**
         * ButtonItem and ActionItem get separate view types but share the MaterialButton built in
         * onCreateViewHolder. Any Item subclass other than these four throws.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is HeaderItem -> TYPE_TITLE
                is ButtonItem -> TYPE_BUTTON
                is DividerItem -> TYPE_DIVIDER
                is ActionItem -> TYPE_BUTTON_FRAME
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Only headers and buttons need binding; divider holders are left as created.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            when (holder) {
                is TextViewHolder -> when (item) {
                    is HeaderItem -> holder.titleView.text = (item as HeaderItem).text
                }
                is ButtonViewHolder -> when (item) {
                    is ButtonItem -> {
                        val button = item as ButtonItem
                        holder.buttonView.text = button.text
                        holder.buttonView.setOnClickListener {
                            onButtonClicked(button, it)
                        }
                        // Holders are recycled, so a button without a binder is explicitly
                        // re-enabled. Otherwise a disabled state set by an earlier item's binder
                        // would carry over.
                        button.binder?.let {
                            it(holder.buttonView)
                        } ?: run {
                            holder.buttonView.isEnabled = true
                        }
                    }
                    is ActionItem -> {
                        val button = item as ActionItem
                        holder.buttonView.text = button.text
                        holder.buttonView.setOnClickListener {
                            onActionClicked(button, it)
                        }
                    }
                }
            }
        }

        /**
         * The action runs synchronously before dismiss. Work that the action starts
         * asynchronously, such as the AdId lookup, finishes after the panel closes and reports
         * only by toast.
         */
        private fun onButtonClicked(item: ButtonItem, view: View) {
            item.action()
            dismiss()
        }

        private fun onActionClicked(item: ActionItem, view: View) {
            item.action()
            dismiss()
        }

        /**
         * All views are built in code. Titles wrap their content and carry bottom padding; buttons
         * fill the width of their span; dividers are dividerHeight tall with padding as margin
         * above and below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                TYPE_TITLE -> AppCompatTextView(context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setTextColor(Color.WHITE)
                    setPadding(0, 0, 0, padding)
                }.run {
                    TextViewHolder(this)
                }
                TYPE_BUTTON, TYPE_BUTTON_FRAME -> MaterialButton(context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                        // One line together with the uniform auto-size presets makes long labels
                        // shrink rather than grow the row height.
                        maxLines = 1
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                            this, autoSizeSteps, TypedValue.COMPLEX_UNIT_SP
                        )
                    setPadding(0, 0, 0, 0)
                }.run {
                    ButtonViewHolder(this)
                }
                TYPE_DIVIDER -> View(context).apply {
                    setBackgroundColor(dividerColor)
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        dividerHeight
                    ).apply {
                        bottomMargin = padding
                        topMargin = padding
                    }
                }.run {
                    DividerViewHolder(this)
                }
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Rebinds every item whose key equals key, so its binder runs again and the enabled states
         * follow the new overrides. Returns without work while items is null. Items without a key
         * only match a null key.
         */
        fun refreshByKey(key: Any) {
            val items = items?.filter { it.key == key } ?: return
            items.forEach {
                // The index is looked up in the full list, because the filtered list's positions
                // do not match adapter positions.
                notifyItemChanged(this.items?.indexOf(it)!!)
            }
        }
    }

    /**
     * One button per variant name plus a trailing Clear button. A name's button is disabled while
     * billingManager already resolves that name. Clear is disabled while no override is stored.
     * labeler receives the index and the name and by default returns the name unchanged.
     */
    private fun buildVariantSection(
        variant: SettingVariants,
        title: String,
        key: Any,
        labeler: (Int, String) -> String = { _, name -> name }
    ): Section {
        val items = variant.variants.mapIndexed { idx, name ->
            ButtonItem( labeler(idx, name), key, binder = {
                it.isEnabled = App.billingManager.resolveVariant(variant) != name
            }, action = {
                App.feedbackStore.setConfigOverride(variant, name)
                "override ${variant.key} = $name".apply {
                    App.billingManager.emit(this)
                    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
                }
            })
        }

        val clearButton = ButtonItem("Clear", key, binder = {
            it.isEnabled = App.feedbackStore.getConfigOverride(variant) != null
        }, action = {
            preferences.setConfigOverride(variant, null)
            "override ${variant.key} is clean".apply {
                App.billingManager.emit(this)
                Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
            }
        })
        // Clear is appended last, so n variant names give n + 1 buttons, and that count becomes a
        // factor of the grid span.
        return Section(title, items + clearButton)
    }

    init {
        // Builds sections first, because the span count depends on all section sizes, then builds
        // items and spanMap in matching order.
        val sections = mutableListOf<Section>()
        val premiumSkus = PurchaseCatalog.premiumSkus
        // Resolved once here, so On and Clear in the premium section always use the SKU resolved
        // at construction.
        val baseSku = PurchaseCatalog.baseSku.resolveSku()
        // All three premium buttons share the key Variant.Premium, so onPurchasesChanged rebinds
        // them together. On and Off are enabled from hasPurchasedDefault, which makes them
        // mutually exclusive.
        sections.add(
            Section(
                "Change Premium", listOf(
                ButtonItem(
                    "On", Variant.Premium,
                    binder = { it.isEnabled = !App.adStore.hasPurchasedDefault() },
                    action = {
                        premiumSkus.forEach {
                            // Every premium SKU is forced false before baseSku is set true. If
                            // baseSku is one of them, the later true write is the one that stays.
                            preferences.setPurchaseOverride(it, false)
                        }
                        preferences.setPurchaseOverride(baseSku, true)
                        PurchaseNotifier.run {
                            onPurchaseCompleted(baseSku)
                            onPurchasesChanged()
                        }
                        Toast.makeText(context, "Premium On", Toast.LENGTH_SHORT).show()
                    }
                ),
                ButtonItem(
                    "Off", Variant.Premium,
                    binder = { it.isEnabled = App.adStore.hasPurchasedDefault() }, action = {
                        premiumSkus.forEach {
                            preferences.setPurchaseOverride(it, false)
                        }
                        PurchaseNotifier.onPurchasesChanged()
                        Toast.makeText(context, "Premium Off", Toast.LENGTH_SHORT).show()
                    }
                ), ButtonItem(
                    "Clear", Variant.Premium,
                    binder = { it.isEnabled = App.feedbackStore.getPurchaseOverride(baseSku) != null },
                    action = {
                        premiumSkus.forEach {
                            // Writing null removes the override for each premium SKU rather than
                            // storing false.
                            preferences.setPurchaseOverride(it, null)
                        }
                        PurchaseNotifier.onPurchasesChanged()
                        Toast.makeText(context, "Premium Clear", Toast.LENGTH_SHORT).show()
                    }
                )
            )
            )
        )

        // The watermark section follows the premium pattern over the discount SKUs. Here On
        // resolves the SKU when pressed, not at construction.
        val watermarkSkus = PurchaseCatalog.discountSku.skus
        sections.add(
            Section(
                "Change Watermark", listOf(
                ButtonItem("On", Variant.Watermark, binder = {
                    it.isEnabled = !App.adStore.isPurchased(PurchaseCatalog.discountSku)
                }, action = {
                    watermarkSkus.forEach {
                        preferences.setPurchaseOverride(it, false)
                    }
                    PurchaseCatalog.discountSku.resolveSku().let {
                        preferences.setPurchaseOverride(it, true)
                        PurchaseNotifier.run {
                            onPurchaseCompleted(it)
                            onPurchasesChanged()
                        }
                    }
                    Toast.makeText(context, "Watermark On", Toast.LENGTH_SHORT).show()
                }),
                ButtonItem("Off", Variant.Watermark, binder = {
                    it.isEnabled = App.adStore.isPurchased(PurchaseCatalog.discountSku)
                }, action = {
                    watermarkSkus.forEach {
                        preferences.setPurchaseOverride(it, false)
                    }
                    PurchaseNotifier.onPurchasesChanged()
                    Toast.makeText(context, "Watermark Off", Toast.LENGTH_SHORT).show()
                }),
                ButtonItem("Clear", Variant.Watermark, binder = {
                    it.isEnabled = App.feedbackStore.getPurchaseOverride(baseSku) != null
                }, action = {
                    watermarkSkus.forEach {
                        preferences.setPurchaseOverride(it, null)
                    }
                    PurchaseNotifier.onPurchasesChanged()
                    Toast.makeText(context, "Watermark Clear", Toast.LENGTH_SHORT).show()
                })
            )
            )
        )

        // Variant sections are shown only where config overrides are allowed. Without them, the grid
        // is sized from the two purchase sections.
        if (BuildFlags.overridesAllowed) {
            sections.add(buildVariantSection(DonationPromoVariants, "Variant Donation Promo", Variant.Promo))
            sections.add(buildVariantSection(ProductIds, "Variant Subscriptions", Variant.Subscriptions))
        }

        // The span count is the product of all section sizes, so every section's buttons split a row evenly.
        val columnsPerSection = sections.map { section -> section.buttons.size }.fold(1) { acc, i -> acc * i }
        val spanMap = mutableListOf<Int>()

        // Action items exist only in the debug flavor. Each one adds columnsPerSection / 2 to
        // spanMap right after it is added. With a span of 9 that is 4, so two actions fill 8 of
        // the 9 columns and a third starts a new row.
        val actions = if (AppFlavor.isDebug()) {
            mutableListOf<Item>(
                ActionItem("Reset settings") {
                    App.resetPreferences()
                    context.showToast("Reset settings")
                }
            ).also {
                spanMap.add(columnsPerSection / 2)
            }.apply {
                // The span entry is added inside the same branch as the item, so a skipped "Share
                // logs" leaves the two lists aligned.
                FileLogger.isEnabled().takeIf { it }?.let {
                    add(
                        ActionItem("Share logs") {
                            val file = FileLogger.getLogFile()
                            if (file == null) {
                                context.showToast("Log file is not created")
                            } else {
                                activity?.shareFile(file, "Share log", "Logs file")
                            }
                        }
                    )
                    spanMap.add(columnsPerSection / 2)
                }
            }.apply {
                add(ActionItem("AdId") {
                    // getAdvertisingIdInfo blocks and must not run on the main thread.
                    // fromCallable defers the call until subscription, so it runs wherever the
                    // schedulers place it.
                    Observable.fromCallable<String> {
                        AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
                    }.applySchedulers()
                        .applySchedulers()
                        .subscribe(
                            { adId ->
                                context.copyToClipboard("AdId", adId)
                                context.showToast("AdId is copied")
                            },
                            { throwable ->
                                context.showToast("Error copy of AdId")
                                FileLogger.logException(throwable)
                            }
                        )
                })
                spanMap.add(columnsPerSection / 2)
            }.apply {
                add(ActionItem("Firebase Token") {
                    // The instance ID task reports through its listeners; without an executor,
                    // those run on the main thread, where the toasts are shown.
                    FirebaseInstanceId.getInstance().instanceId
                        .addOnSuccessListener { token ->
                            context.copyToClipboard("Firebase Token", token.token)
                            context.showToast("Token is copied")
                        }
                        .addOnFailureListener { throwable ->
                            context.showToast("Error copy of Firebase Token")
                            FileLogger.logException(throwable)
                        }
                })
                spanMap.add(columnsPerSection / 2)
            }
        } else {
            null
        }

        // Outside the debug flavor actions is null, so the list starts empty and spanMap has no
        // action entries either.
        val items = actions
            ?.toMutableList()
            ?: mutableListOf()

        // Each section adds a header spanning the full row, then its buttons at columnsPerSection
        // / size each. Example: 9 / 3 = 3, so three buttons share one row. A full-row divider
        // separates sections, with none after the last.
        sections.forEachIndexed { idx, section ->
            items.run {
                add(HeaderItem(section.title))
                spanMap.add(columnsPerSection)

                section.buttons.forEach {
                    add(it)
                    spanMap.add(columnsPerSection / section.buttons.size)
                }
                if (idx != sections.size - 1) {
                    add(DividerItem())
                    spanMap.add(columnsPerSection)
                }
            }
        }

        // The lambda reads dialog at press time, not at construction.
        adapter = Adapter(context, items) { dialog?.dismiss() }

        RecyclerView(context).apply {
            val containerPadding = context.getDimensionRounded(R.dimen.normal)
            setPadding(containerPadding, containerPadding, containerPadding, containerPadding)
            // Lets the grid draw into the padding while scrolling instead of clipping at the
            // padded edge.
            clipToPadding = false
            layoutManager = GridLayoutManager(context, columnsPerSection).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Position indexes spanMap directly, so every item must have been added
                    // together with exactly one span entry in the same order. An item without its
                    // entry shifts all later spans.
                    override fun getSpanSize(position: Int): Int = spanMap[position]
                }
            }
            adapter = this@DebugSnackbarView.adapter
        }.also {
            addView(it)
        }
    }

    /**
     * Both callbacks are empty, so the content itself is not animated.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }

    /**
     * Registers for purchase changes and subscribes to billing update events. Each call must be
     * matched in onDetachedFromWindow, or the listener and subscription outlive the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PurchaseNotifier.addListener(this)
        promoDisposable = App
            .billingManager
            .updateEvents
            .observeOnMain()
            .subscribe(
                { this.refreshVariants(it) },
                { this.logError(it) }
            )
    }

    /**
     * Only items keyed Variant.Premium are rebound on a purchase change.
     */
    override fun onPurchasesChanged() {
        adapter.refreshByKey(Variant.Premium)
    }

    /**
     * Unregisters and disposes before the superclass detach, which is the reverse of attach.
     */
    override fun onDetachedFromWindow() {
        PurchaseNotifier.removeListener(this)
        promoDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * The event value is ignored; any update rebinds both variant sections.
     */
    private fun refreshVariants(it: Any?) = with(adapter) {
        refreshByKey(Variant.Promo)
        refreshByKey(Variant.Subscriptions)
    }

    private fun logError(throwable: Throwable) {
        // Errors from the update stream are only printed, and that subscription then ends.
        throwable.printStackTrace()
    }

    /**
     * buttons must not be empty: its size is multiplied into the span count and divides it in
     * spanMap.
     */
    class Section(val title: String, val buttons: List<ButtonItem>)

    /**
     * key groups items for refreshByKey; headers, dividers and action items keep the default null.
     */
    abstract class Item(val key: Any? = null)

    class ActionItem(val text: String, val action: () -> Unit) : Item()
    class HeaderItem(val text: String) : Item()
    /**
     * A null binder makes the button always enabled when bound.
     */
    class ButtonItem(val text: String, key: Any, val binder: ((MaterialButton) -> Unit)?, val action: () -> Unit) : Item(key)
    class DividerItem : Item()

    /**
     * Used as item keys, so one refresh call reaches every button of a section.
     */
    enum class Variant {
        None, Premium, Watermark, Promo, Subscriptions
    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_BUTTON = 1
        private const val TYPE_DIVIDER = 2
        private const val TYPE_BUTTON_FRAME = 3
    }
}
