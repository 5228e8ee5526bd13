// Stand-in for the Checkout billing library (not served by the registry): the billing service; there is no store, so nothing is owned unless a test lists it in ownedSkus.
package org.solovyev.android.checkout;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Billing {
    /**
     * SKUs that count as bought. Always empty in the app (every answer is "not paid"); only test code
     * adds to it, to play a paid user.
     */
    public static final Set<String> ownedSkus = new CopyOnWriteArraySet<>();

    private final Context context;
    private final Configuration configuration;

    public Billing(Context context, Configuration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configuration = configuration;
    }

    public Context getContext() {
        return context;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public interface Configuration {
        String getPublicKey();
    }

    public abstract static class DefaultConfiguration implements Configuration {
    }
}
