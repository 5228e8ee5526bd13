// Stand-in for the Checkout billing library (not served by the registry): a billing request that ended with an error response.
package org.solovyev.android.checkout;

public class BillingException extends Exception {
    private final int response;

    public BillingException(int response) {
        super("Billing response: " + response);
        this.response = response;
    }

    public int getResponse() {
        return response;
    }
}
