// Stand-in for the Checkout billing library (not served by the registry): a bought product.
package org.solovyev.android.checkout;

public final class Purchase {
    public final String sku;
    public final String orderId;
    public final String packageName;
    public final long time;
    public final State state;
    public final String payload;
    public final String token;
    public final boolean autoRenewing;
    public final String signature;

    public Purchase(String sku, String orderId, String packageName, long time, State state, String payload,
                    String token, boolean autoRenewing, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.packageName = packageName;
        this.time = time;
        this.state = state;
        this.payload = payload;
        this.token = token;
        this.autoRenewing = autoRenewing;
        this.signature = signature;
    }

    /**
     * Order id, package name, token and signature are left empty, where the library's purchases
     * take these from the store's purchase data.
     */
    static Purchase owned(String sku, String payload) {
        return new Purchase(sku, "", "", System.currentTimeMillis(), State.PURCHASED, payload == null ? "" : payload,
                "", false, "");
    }

    public enum State {
        PURCHASED(0), CANCELLED(1), REFUNDED(2), EXPIRED(3);

        public final int id;

        State(int id) {
            this.id = id;
        }
    }
}
