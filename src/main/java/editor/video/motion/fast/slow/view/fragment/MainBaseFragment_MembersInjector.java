/*
 * Fills the tracker field of a MainBaseFragment from a Tracker provider. create() builds the
 * injector, and each injectMembers() call asks the provider once and assigns the result.
 */
package editor.video.motion.fast.slow.view.fragment;

import dagger.MembersInjector;

import editor.video.motion.fast.slow.core.analytics.Tracker;

import javax.inject.Provider;

public final class MainBaseFragment_MembersInjector implements MembersInjector<MainBaseFragment> {
  private final Provider<Tracker> trackerProvider;

  public MainBaseFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<MainBaseFragment> create(Provider<Tracker> trackerProvider) {
    return new MainBaseFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(MainBaseFragment instance) {
    // A null fragment throws instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
  }
}
