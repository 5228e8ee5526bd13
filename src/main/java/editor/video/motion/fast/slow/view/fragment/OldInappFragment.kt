/*
 * Shows a purchase screen for the single in-app item held in info: it names and previews the
 * matching frame or filter, shows prices, and wires unlock buttons to buy that item or PRO.
 * onViewCreated fills names, preview and price text first. onInAppsLoaded refreshes the prices
 * once the inventory arrives and only then attaches the purchase click handlers. Prices come from
 * purchaseRepository. The crossed-out price is computed from the item's amount, or from a fixed
 * fallback when that amount is zero.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.annotations.Title
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.custom.RoundedImageLoader
import editor.video.motion.fast.slow.view.widget.SquareTextView

import org.solovyev.android.checkout.Inventory

@Back
@Title(title = R.string.title_in_app)
@Layout(layout = R.layout.layout_inapp_old)
class OldInappFragment : LandingBaseFragment {
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The cast makes the inject overload for BaseEditFragment the one that is called; it runs
        // after super has built the view.
        App.appComponent.inject(this as BaseEditFragment)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val textItemName = requireView().findViewById<TextView?>(R.id.textItemName)
        textItemName?.text = resources.getString(R.string.inapp_frame)

        val buttonUnlockSimple = requireView().findViewById<TextView?>(R.id.buttonUnlockSimple)
        // The price argument is empty here; initTextFields, called a few lines below, overwrites
        // this label with the repository price.
        buttonUnlockSimple?.text = resources.getString(R.string.inapp_unlock, "")

        val buttonSkip = requireView().findViewById<ImageView?>(R.id.buttonSkip)
        buttonSkip?.setOnClickListener { activity?.onBackPressed() }

        // Both info and its inApp must be non-null here, otherwise this throws a
        // NullPointerException.
        val inApp = info!!.inApp!!

        initTextFields(inApp)

        // PRO hides the item block entirely, and GRAYSCALE is the only filter case. A sku not
        // listed keeps the generic frame name set above and gets no preview.
        when (inApp.sku) {
            InApps.PRO.sku -> requireView().findViewById<FrameLayout?>(R.id.layout_item)?.visibility = View.GONE
            InApps.REC.sku -> initViews(Frame.REC)
            InApps.REDPAINT.sku -> initViews(Frame.REDPAINT)
            InApps.RAINBOW.sku -> initViews(Frame.RAINBOW)
            InApps.DIGITALCLOCK.sku -> initViews(Frame.DIGITALCLOCK)
            InApps.HELLOWINTER.sku -> initViews(Frame.WINTER)
            InApps.GOLDENSTARS.sku -> initViews(Frame.GOLDENSTARS)
            InApps.DOLLAR.sku -> initViews(Frame.DOLLAR)
            InApps.GLITCH.sku -> initViews(Frame.GLITCH)

            InApps.GRAYSCALE.sku -> initViews(Filter.GRAYSCALE)
        }

        // super runs last, after the item views are already filled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Overloaded for Frame and Filter with identical steps: it sets the item title and loads the
     * preview into imageItem with corners rounded by the inapp_image_radius dimension.
     */
    private fun initViews(frame: Frame) {
        requireView().findViewById<TextView?>(R.id.textItemName)?.text = resources.getString(frame.titleRes)

        val roundRadius = resources.getDimension(R.dimen.inapp_image_radius)
        RoundedImageLoader(requireView().findViewById(R.id.imageItem), roundRadius).setImage(frame.previewRes)
    }

    private fun initViews(filter: Filter) {
        requireView().findViewById<TextView?>(R.id.textItemName)?.text = resources.getString(filter.titleRes)

        val roundRadius = resources.getDimension(R.dimen.inapp_image_radius)
        RoundedImageLoader(requireView().findViewById(R.id.imageItem), roundRadius).setImage(filter.previewRes)
    }

    /**
     * Inventory data is now available, so the prices are re-read and the buttons get their
     * purchase handlers.
     */
    override fun onInAppsLoaded(inApps: Inventory.Product) {
        super.onInAppsLoaded(inApps)

        val inApp = info!!.inApp!!

        initInApp(inApp)
        initTextFields(inApp)
    }

    /**
     * Each tap logs a Tracker event before starting the purchase. The simple button buys the shown
     * item, and the pro button always buys InApps.PRO.
     */
    private fun initInApp(inApp: InApp) {
        requireView().findViewById<TextView?>(R.id.buttonUnlockSimple)?.setOnClickListener {
            Tracker.item()
            purchase(inApp)
        }

        requireView().findViewById<TextView?>(R.id.buttonUnlockPro)?.setOnClickListener {
            Tracker.pro()
            purchase(InApps.PRO)
        }
    }

    /**
     * Example: amount 1200000 gives 1200000 / 6E5 = 2.0, shown as "2.00". Amount 0 falls back to
     * 3000000 / 6E5 = 5.0, shown as "5.00". String.format uses the default locale, so the decimal
     * separator can vary.
     */
    private fun initTextFields(inApp: InApp) {
        val fullPrice = purchaseRepository.getPrice(InApps.PRO)
        val price = purchaseRepository.getPrice(inApp)
        val amount = purchaseRepository.getAmount(inApp)

        requireView().findViewById<SquareTextView?>(R.id.textPricePro)?.text = fullPrice
        requireView().findViewById<TextView?>(R.id.buttonUnlockSimple)?.text = resources.getString(R.string.inapp_unlock, price)

        // A zero amount is replaced with the fallback so the crossed-out price is never shown as
        // 0.
        val finalAmount = if (amount == 0L) DEFAULT_FULL_PRICE else amount
        val crossedPrice = String.format("%.02f", (finalAmount / SALE))
        requireView().findViewById<TextView?>(R.id.textPriceCross)?.text = crossedPrice
    }

    companion object {
        /**
         * Float divisor, so the Long amount divides as a Float and keeps its fraction.
         */
        const val SALE = 6E5f

        /**
         * Amount used for the crossed-out price when the repository reports zero.
         */
        const val DEFAULT_FULL_PRICE = 3000000L
    }
}
