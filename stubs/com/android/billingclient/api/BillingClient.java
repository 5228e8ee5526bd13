// Stand-in for Google Play Billing (not served by the registry): the store connection; it connects at once, knows the SKUs asked for (with no price), owns nothing and ends every purchase as cancelled, unless a test lists SKUs in ownedSkus.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingClient {
    /**
     * SKUs that count as bought. Always empty in the app (every answer is "not paid"); only test code
     * adds to it, to play a paid user.
     */
    public static final Set<String> ownedSkus = new CopyOnWriteArraySet<>();

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers OK at once, unlike Play Billing, which binds to the store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every SKU asked for, known or not, comes back at once and without a price, while Play
     * Billing answers later and only for products that exist.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(SkuDetails.unpriced(sku, params.getSkuType()));
        }
        responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedSkus) {
            purchases.add(ownedPurchase(sku));
        }
        responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), purchases);
    }

    /**
     * No purchase screen is shown, and the listener hears the outcome before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (ownedSkus.contains(sku)) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(ownedPurchase(sku));
            listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), purchases);
        } else {
            listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null);
        }
        return BillingResult.of(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK));
    }

    private static Purchase ownedPurchase(String sku) {
        try {
            JSONObject json = new JSONObject()
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseState", 0)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", "token-" + sku)
                    .put("acknowledged", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here, and build does not need it, unlike Play Billing, whose build throws
         * IllegalArgumentException when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
