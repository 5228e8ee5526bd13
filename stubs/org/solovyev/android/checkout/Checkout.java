// Stand-in for the Checkout billing library (not served by the registry): a billing session; it is ready at once and its requests go to the purchase flows.
package org.solovyev.android.checkout;

public class Checkout {
    protected final Object tag;
    protected final Billing billing;
    private boolean started;

    protected Checkout(Object tag, Billing billing) {
        this.tag = tag;
        this.billing = billing;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public Inventory makeInventory() {
        return new CheckoutInventory();
    }

    /**
     * Calls the listener at once, on the calling thread, with billing supported for both product
     * types, whereas Checkout first connects to the store's billing service.
     */
    public void whenReady(Listener listener) {
        BillingRequests requests = new BillingRequests() {
            @Override
            public int purchase(String product, String sku, String payload, PurchaseFlow purchaseFlow) {
                purchaseFlow.purchase(product, sku, payload);
                return 0;
            }
        };
        listener.onReady(requests);
        listener.onReady(requests, ProductTypes.IN_APP, true);
        listener.onReady(requests, ProductTypes.SUBSCRIPTION, true);
    }

    public interface Listener {
        void onReady(BillingRequests requests);

        void onReady(BillingRequests requests, String product, boolean billingSupported);
    }

    public abstract static class EmptyListener implements Listener {
        @Override
        public void onReady(BillingRequests requests) {
        }

        @Override
        public void onReady(BillingRequests requests, String product, boolean billingSupported) {
        }
    }
}
