/*
 * Supplies Tracker instances by calling AppModule.provideTracker() on each get().
 */
package editor.video.motion.fast.slow.core.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import editor.video.motion.fast.slow.core.analytics.Tracker;

public final class AppModule_ProvideTrackerFactory implements Factory<Tracker> {
  private final AppModule module;

  public AppModule_ProvideTrackerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Tracker get() {
    // A null from the module throws, since the provider method is not marked nullable.
    return Preconditions.checkNotNull(
        module.provideTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Tracker> create(AppModule module) {
    return new AppModule_ProvideTrackerFactory(module);
  }
}
