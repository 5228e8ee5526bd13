// Stand-in for the Checkout billing library (not served by the registry): billing response codes.
package org.solovyev.android.checkout;

public final class ResponseCodes {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private ResponseCodes() {
    }
}
