package app.di;

public final class EventBusFactory implements km.a_2 {
    private final AppModule component;

    public EventBusFactory(AppModule component) {
        this.component = component;
    }

    public static EventBusFactory create(AppModule component) {
        return new EventBusFactory(component);
    }

    /**
     * Built from createDelegateStore. The component hands this one lh.e_2 to the library, predict
     * and templates builder factories.
     */
    public static lh.e_2 provideEventBus(AppModule component) {
        return dk.b_2.c(component.createDelegateStore());
    }

    @Override
    public lh.e_2 get() {
        return provideEventBus(component);
    }
}
