package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory<Gson> {
    private final AppModule component;

    public EventBusFactory(AppModule component) {
        this.component = component;
    }

    public static EventBusFactory create(AppModule component) {
        return new EventBusFactory(component);
    }

    /**
     * Built from createGson. The component hands this one Gson to the library, predict
     * and templates builder factories.
     */
    public static Gson provideEventBus(AppModule component) {
        return Preconditions.checkNotNull(component.createGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Gson get() {
        return provideEventBus(component);
    }
}
