// Stand-in for the Checkout billing library (not served by the registry): result callback of a billing request.
package org.solovyev.android.checkout;

public interface RequestListener<R> {
    void onSuccess(R result);

    void onError(int response, Exception e);
}
