/*
 * Builds a NotificationManagerProvider for Dagger from a Context provider; create() and the
 * constructor are two ways to get the same kind of factory.
 */
package app.notification;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationManagerProviderFactory implements Factory<NotificationManagerProvider> {
    private final Provider<Context> contextProvider;

    public NotificationManagerProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public NotificationManagerProvider get() {
        return new NotificationManagerProvider(contextProvider.get());
    }

    public static NotificationManagerProviderFactory create(Provider<Context> contextProvider) {
        return new NotificationManagerProviderFactory(contextProvider);
    }
}
