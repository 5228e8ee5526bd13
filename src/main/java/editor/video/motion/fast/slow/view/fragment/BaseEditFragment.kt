/*
 * Base fragment for editing screens that ties together in-app billing through the Checkout
 * library, showing or hiding a watermark, a tutorial view stub and runtime permission requests
 * through RxPermissions. The lifecycle sets things up in order: onCreate injects dependencies and
 * builds the checkout when the flavor sells in-apps, onCreateView creates rxPermissions, and
 * onViewCreated starts the checkout, loads the inventory and registers the purchase flow under
 * request code 1070. purchase() and onActivityResult rely on that flow, onLoaded and onSuccess
 * write to purchaseRepository and then refresh the watermark, and onDestroyView stops the
 * checkout.
 */
package editor.video.motion.fast.slow.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.google.android.material.snackbar.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout

import com.crashlytics.android.Crashlytics
import com.ironsource.mediationsdk.IronSource
import com.my.tracker.MyTracker
import com.tbruyelle.rxpermissions2.RxPermissions

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.billing.SupportFragmentCheckout
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.data.PurchaseRepository
import com.lordevio.core.extensions.show
import com.lordevio.core.extensions.showSnackBar
import com.lordevio.core.utils.Flavor

import io.reactivex.functions.Consumer

import javax.inject.Inject

import org.solovyev.android.checkout.Billing
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.ProductTypes
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.RequestListener
import org.solovyev.android.checkout.UiCheckout

abstract class BaseEditFragment : MainBaseFragment, RequestListener<Purchase>, Inventory.Callback {

    /**
     * Stays null when the flavor has no in-apps, so every use goes through a safe call or follows
     * a null check.
     */
    var checkout: UiCheckout? = null

    /**
     * Assigned only inside the in-app branch of onViewCreated.
     */
    private lateinit var inventory: Inventory

    @Inject lateinit var billing: Billing
    @Inject lateinit var purchaseRepository: PurchaseRepository

    /**
     * Built in onCreateView, so the permission helpers below must not run before the view exists.
     */
    lateinit var rxPermissions: RxPermissions

    constructor() : super() {

    }

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because the Checkout constructed next takes the injected
        // billing.
        App.appComponent.inject(this)
        if (Flavor.hasInApps()) {
            checkout = SupportFragmentCheckout(this, billing)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Throws if the fragment is not attached to an activity at this point.
        rxPermissions = RxPermissions(activity!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Flavor.hasInApps() && checkout != null) {
            // checkout.start() to begin working with Checkout
            checkout?.start()

            // create Checkout's inventory and initiate async request for some info
            inventory = checkout!!.makeInventory()

            // Asks for all existing purchases plus the "inapp" SKUs listed by InApps.names(), and
            // the result arrives asynchronously in onLoaded because this fragment is passed as the
            // callback.
            inventory.load(
                    Inventory.Request.create()
                            .loadAllPurchases()
                            .loadSkus("inapp", InApps.names()),

                    this)

            // In this case we specify requestCode that will show that we are waiting for a result of purchase
            checkout!!.createPurchaseFlow(1070, this)
        }
    }

    /**
     * Runs on resume, after the inventory loads and after a successful purchase, so the watermark
     * follows the repository's current state. On a tap it offers a rewarded video if IronSource
     * has one ready, otherwise it starts the WATERMARK purchase.
     */
    private fun checkWatermark() {
        if (purchaseRepository.hasWatermark()) {
            view?.findViewById<LinearLayout>(R.id.watermark)?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    Tracker.watermark()
                    if (IronSource.isRewardedVideoAvailable()) {
                        router?.showRewordedWatermark()
                    } else {
                        purchase(InApps.WATERMARK)
                    }
                }
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.watermark)?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * Matches the start() in onViewCreated, so each created view starts the checkout once and
     * stops it once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (Flavor.hasInApps()) {
            checkout?.stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only code 1070, the code of the flow registered in onViewCreated, is passed on to the
        // checkout and MyTracker.
        if (Flavor.hasInApps() && requestCode == 1070) {
            checkout?.onActivityResult(requestCode, resultCode, data)
            MyTracker.onActivityResult(resultCode, data)
        }
    }

    /**
     * The tap is tracked even when checkout is null, and in that case nothing else happens.
     * whenReady waits until billing is ready, and getPurchaseFlow(1070) finds the flow created in
     * onViewCreated, so this only works after the view has been created.
     */
    fun purchase(inApp: InApp) {
        Tracker.purchaseTap(inApp.sku, this)
        checkout?.whenReady(object : Checkout.EmptyListener() {
            override fun onReady(requests: BillingRequests) {
                val purchaseFlow = checkout!!.getPurchaseFlow(1070)
                requests.purchase(ProductTypes.IN_APP, inApp.sku, null, purchaseFlow)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        checkWatermark()
    }

    /**
     * If billing is unsupported, only the repository flag is cleared. Otherwise the products are
     * saved before subclasses are told about them and before the watermark is checked again.
     */
    override fun onLoaded(products: Inventory.Products) {
        val product = products[ProductTypes.IN_APP]
        if (!product.supported) {
            // billing is not supported, user can't purchase anything
            purchaseRepository.supported = false
        } else {
            purchaseRepository.saveInApps(product)
            onInAppsLoaded(product)
            checkWatermark()
        }
    }

    /**
     * Empty hook that subclasses can override to react to the loaded products.
     */
    open fun onInAppsLoaded(inApps: Inventory.Product) {
    }

    /**
     * Empty hook, called from onSuccess only while the fragment is added and visible.
     */
    open fun updatePurchases() {

    }

    override fun onSuccess(result: Purchase) {
        // purchase was successful
        val sku = result.sku
        // Saved first, so the checkWatermark call at the end sees the new purchase.
        purchaseRepository.savePurchase(sku)

        val remoteConfig = App.appComponent.remoteConfig()
        remoteConfig.trackSku(sku)

        Tracker.purchaseComplete(sku, this)

        // These screens exist only to sell, so they close themselves after a successful purchase
        // (RewardedWatermarkFragment, the other one, stays out of the build).
        if (this is InAppFragment) {
            activity?.onBackPressed()
        }

        if (isAdded && isVisible) {
            updatePurchases()
        }

        checkWatermark()
    }

    /**
     * Billing errors are only logged, and no callback or UI reacts to them.
     */
    override fun onError(response: Int, e: Exception) {
        Crashlytics.logException(e)
    }

    /**
     * Reads the boolean preference "tutorial_" plus the mode. For example, if "tutorial_speed" is
     * true, it calls itself with "moment", and if "tutorial_moment" is also true the tutorial view
     * is hidden. The recursion stops after one step because "moment" does not equal "speed". A
     * false flag inflates the stub instead.
     */
    fun showTutorial(mode: String) {
        if (App.appComponent.appPreferences().getBoolean("tutorial_$mode")) {
            if (mode == "speed") {
                // after the speed tutorial comes the moment tutorial
                showTutorial("moment")
                return
            }
            view?.findViewById<View>(R.id.tutorial)?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<ViewStub>(R.id.tutorialStub)?.show()
            // The stub's TutorialView (showTutorial(mode, EditAction?)) is another version built on
            // missing classes, and no layout holds the stub, so nothing more is set up here.
        }
    }

    /**
     * Passes a null cancel callback, so a denial always ends with a retry snackbar.
     */
    fun withStoragePermission(callback: () -> Unit) {
        withStoragePermission(callback, null)
    }

    fun withCameraStoragePermission(callback: () -> Unit) {
        withCameraStoragePermission(callback, null)
    }

    /**
     * Requests read and write access to external storage together, with storage-specific messages.
     */
    fun withStoragePermission(grantedCallback: () -> Unit, cancelCallback: (() -> Unit)? = null) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val messageDenied = getString(R.string.permissions_denied_write_external)
        val messageDeniedRational = getString(R.string.permissions_denied_write_external_rationale)
        val actionName = getString(R.string.permissions_retry)

        invokeWithRequest(permissions, messageDenied, messageDeniedRational, actionName, grantedCallback, cancelCallback)
    }

    /**
     * Same flow as the storage request with CAMERA added, using the camera messages.
     */
    fun withCameraStoragePermission(grantedCallback: () -> Unit, cancelCallback: (() -> Unit)? = null) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
        val messageDenied = getString(R.string.permissions_denied_camera)
        val messageDeniedRational = getString(R.string.permissions_denied_camera_rationale)
        val actionName = getString(R.string.permissions_retry)

        invokeWithRequest(permissions, messageDenied, messageDeniedRational, actionName, grantedCallback, cancelCallback)
    }

    protected fun invokeWithRequest(permissions: Array<String>, messageDenied: String, messageDeniedRational: String,
                                    actionName: String, grantedCallback: () -> Unit, cancelCallback: (() -> Unit)?) {
        // requestEach emits one result per permission, and toList gathers them so the decision is
        // made once. The first permission not granted picks the branch. For example, if storage is
        // granted but camera is denied, the camera result decides. If every permission is granted,
        // grantedCallback runs.
        rxPermissions.requestEach(*permissions)
                .toList()
                .subscribe(Consumer {
                    // first permission that was not granted, if any
                    val permission = it.firstOrNull { permission ->
                        !permission.granted
                    }
                    if (permission != null) {
                        // A denial with no rationale to show leads to an indefinite snackbar with
                        // the rationale text, whose action asks again with the same arguments.
                        if (!permission.shouldShowRequestPermissionRationale) {
                            view.showSnackBar(messageDeniedRational, actionName, View.OnClickListener {
                                invokeWithRequest(permissions, messageDenied, messageDeniedRational, actionName, grantedCallback, cancelCallback)
                            }, Snackbar.LENGTH_INDEFINITE)
                        } else {
                            // A denial that can still be asked again calls cancelCallback if one
                            // was given, otherwise it shows a short retry snackbar.
                            if (cancelCallback != null) {
                                cancelCallback.invoke()
                            } else {
                                view.showSnackBar(messageDenied, actionName, View.OnClickListener {
                                    invokeWithRequest(permissions, messageDenied, messageDeniedRational, actionName, grantedCallback, cancelCallback)
                                }, Snackbar.LENGTH_SHORT)
                            }
                        }
                    } else {
                        grantedCallback.invoke()
                    }
                }, Consumer {
                    // Errors are only printed, so neither callback runs.
                    it.printStackTrace()
                })
    }
}
