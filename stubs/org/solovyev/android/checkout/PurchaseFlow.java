// Stand-in for the Checkout billing library (not served by the registry): a purchase; it ends as cancelled by the user unless a test listed the SKU in Billing.ownedSkus.
package org.solovyev.android.checkout;

public final class PurchaseFlow {
    private final RequestListener<Purchase> listener;

    PurchaseFlow(RequestListener<Purchase> listener) {
        this.listener = listener;
    }

    void purchase(String product, String sku, String payload) {
        if (Billing.ownedSkus.contains(sku)) {
            listener.onSuccess(Purchase.owned(sku, payload));
        } else {
            listener.onError(ResponseCodes.USER_CANCELED, new BillingException(ResponseCodes.USER_CANCELED));
        }
    }
}
