// Stand-in for the Checkout billing library (not served by the registry): a billing session tied to a screen, which keeps its purchase flows by request code.
package org.solovyev.android.checkout;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class UiCheckout extends Checkout {
    private final Map<Integer, PurchaseFlow> flows = new HashMap<>();

    protected UiCheckout(Object tag, Billing billing) {
        super(tag, billing);
    }

    public PurchaseFlow createPurchaseFlow(int requestCode, RequestListener<Purchase> listener) {
        if (flows.containsKey(requestCode)) {
            throw new IllegalArgumentException("Purchase flow for request code " + requestCode + " already exists");
        }
        PurchaseFlow flow = new PurchaseFlow(listener);
        flows.put(requestCode, flow);
        return flow;
    }

    public PurchaseFlow getPurchaseFlow(int requestCode) {
        PurchaseFlow flow = flows.get(requestCode);
        if (flow == null) {
            throw new IllegalArgumentException("Purchase flow doesn't exist. Have you forgotten to create it?");
        }
        return flow;
    }

    public void destroyPurchaseFlow(int requestCode) {
        flows.remove(requestCode);
    }

    /** No store screen is ever opened, so no result belongs to a flow. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void stop() {
        flows.clear();
        super.stop();
    }
}
