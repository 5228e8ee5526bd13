/*
 * Keeps the subscription price text as a read-only StateFlow for the screen. The text changes only
 * when the billing layer calls onSkuDetailsLoaded, which happens while this instance is registered
 * with PurchaseNotifier. startSubscription registers it, and restorePurchases unregisters it.
 */
package db

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseCallbacks
import app.billing.PurchaseCatalog
import app.billing.PurchaseNotifier
import com.lordevio.ui.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SubscriptionViewModel : ViewModel(), PurchaseCallbacks {

    /**
     * Starts as an empty string until the first price arrives.
     */
    private val mutablePurchaseDetail = MutableStateFlow("")
    private val purchaseDetail = mutablePurchaseDetail.asStateFlow()

    fun getPurchaseDetail(): StateFlow<String> = purchaseDetail

    fun startSubscription() = PurchaseNotifier.addListener(this)

    fun restorePurchases() = PurchaseNotifier.removeListener(this)

    // Publishes the premium price text once purchase details are available.
    override fun onSkuDetailsLoaded() {
        val repository = App.purchaseRepository
        // Launched in viewModelScope, so the emission is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            mutablePurchaseDetail.emit(repository.getPriceText(PurchaseCatalog.premiumSku))
        }
    }
}
