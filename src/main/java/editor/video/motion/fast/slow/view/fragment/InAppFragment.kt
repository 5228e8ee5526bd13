/*
 * Shows a purchase screen for one in-app item: the item in the fragment's `info` decides which
 * frame or filter preview, title and prices appear, and two buttons buy either that item or the
 * PRO bundle. Setup happens in two stages. onViewCreated fills in the title, the preview and the
 * first price texts. onInAppsLoaded later wires the purchase buttons and fills in the prices
 * again. Both stages read info!!.inApp!!, so they throw if the fragment has no data carrying an
 * in-app.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.custom.RoundedImageLoader
import android.widget.ImageView
import android.widget.TextView
import org.solovyev.android.checkout.Inventory

@Back
@Layout(R.layout.fragment_inapp)
class InAppFragment : LandingBaseFragment {

    /**
     * Each accessor calls findViewById on every read, so it yields null before the view exists or
     * after it is gone, and the safe calls below then skip the update.
     */
    private val textItemName get() = view?.findViewById<TextView>(R.id.textItemName)
    private val textPricePro get() = view?.findViewById<TextView>(R.id.textPricePro)
    private val textPriceCross get() = view?.findViewById<TextView>(R.id.textPriceCross)
    private val buttonUnlockSimple get() = view?.findViewById<TextView>(R.id.buttonUnlockSimple)
    private val buttonUnlockPro get() = view?.findViewById<TextView>(R.id.buttonUnlockPro)
    private val buttonSkip get() = view?.findViewById<View>(R.id.buttonSkip)
    private val layout_item get() = view?.findViewById<View>(R.id.layout_item)
    private val imageItem get() = view?.findViewById<ImageView>(R.id.imageItem)

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Dependencies are injected here, which is before onViewCreated and its price lookups run.
        App.appComponent.inject(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textItemName?.text = resources.getString(R.string.inapp_frame)
        // initTextFields, called a few lines below, replaces this empty-price label with the
        // looked-up price.
        buttonUnlockSimple?.text = resources.getString(R.string.inapp_unlock, "")
        buttonSkip?.setOnClickListener { activity?.onBackPressed() }
        with(info!!.inApp!!) {
            initTextFields(this)
            // Picks the preview by sku. PRO has no single item, so the item block is hidden.
            // GRAYSCALE is a filter, not a frame. An sku not listed keeps the generic frame title
            // set above and loads no image.
            when (sku) {
                InApps.PRO.sku ->
                    layout_item?.visibility = View.GONE
                InApps.REC.sku -> {
                    initViews(Frame.REC)
                }
                InApps.REDPAINT.sku -> {
                    initViews(Frame.REDPAINT)
                }
                InApps.RAINBOW.sku -> {
                    initViews(Frame.RAINBOW)
                }
                InApps.DIGITALCLOCK.sku -> {
                    initViews(Frame.DIGITALCLOCK)
                }
                InApps.HELLOWINTER.sku -> {
                    initViews(Frame.WINTER)
                }
                InApps.GOLDENSTARS.sku -> {
                    initViews(Frame.GOLDENSTARS)
                }
                InApps.DOLLAR.sku -> {
                    initViews(Frame.DOLLAR)
                }
                InApps.GLITCH.sku -> {
                    initViews(Frame.GLITCH)
                }
                InApps.GRAYSCALE.sku -> {
                    initViews(Filter.GRAYSCALE)
                }
            }
        }
    }

    /**
     * Shows the frame's title and loads its preview with corners rounded by the inapp_image_radius
     * dimension; the Filter overload below does the same for filters.
     */
    private fun initViews(frame: Frame) {
        textItemName?.text = resources.getString(frame.titleRes)
        val radius = resources.getDimension(R.dimen.inapp_image_radius)
        val imageView = imageItem
        RoundedImageLoader(imageView, radius).setImage(frame.previewRes)
    }

    private fun initViews(filter: Filter) {
        textItemName?.text = resources.getString(filter.titleRes)
        val radius = resources.getDimension(R.dimen.inapp_image_radius)
        val imageView = imageItem
        RoundedImageLoader(imageView, radius).setImage(filter.previewRes)
    }

    override fun onInAppsLoaded(inApps: Inventory.Product) {
        super.onInAppsLoaded(inApps)
        // Runs once the store products arrive. The purchase buttons get their listeners only here,
        // and the price texts are filled again from the loaded products.
        with(info!!.inApp!!) {
            initInApp(this)
            initTextFields(this)
        }
    }

    private fun initInApp(inApp: InApp) {
        buttonUnlockSimple?.setOnClickListener {
            // Each button logs its own tracker event before it starts the purchase.
            Tracker.item()
            purchase(inApp)
        }
        buttonUnlockPro?.setOnClickListener {
            Tracker.pro()
            purchase(InApps.PRO)
        }
    }

    private fun initTextFields(inApp: InApp) {
        val proPrice = purchaseRepository.getPrice(InApps.PRO)
        val inAppPrice = purchaseRepository.getPrice(inApp)
        val inAppAmount = purchaseRepository.getAmount(inApp)

        textPricePro?.text = proPrice

        buttonUnlockSimple?.text = resources.getString(R.string.inapp_unlock, inAppPrice)
        // A zero amount falls back to DEFAULT_FULL_PRICE, and dividing by SALE gives the
        // crossed-out price: 3000000 / 600000 = 5.0, shown as "5.00". String.format uses the
        // default locale, so the decimal separator may be a comma.
        val fullPrice = if (inAppAmount == 0L) DEFAULT_FULL_PRICE else inAppAmount
        val overPrice = String.format("%.02f", fullPrice / SALE)
        textPriceCross?.text = overPrice
    }

    companion object {

        /**
         * SALE is a Float, so the Long amount is divided in floating point and keeps its fraction.
         */
        const val SALE = 600000f
        const val DEFAULT_FULL_PRICE = 3000000L
    }
}
