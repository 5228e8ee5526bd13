// Stand-in for the Checkout billing library (not served by the registry): requests that can be made once billing is ready.
package org.solovyev.android.checkout;

public interface BillingRequests {
    int purchase(String product, String sku, String payload, PurchaseFlow purchaseFlow);
}
