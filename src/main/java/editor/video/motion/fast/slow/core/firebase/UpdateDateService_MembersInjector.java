/*
 * Fills the interactor field of an existing UpdateDateService from a stored YoutubeInteractor
 * provider; create and the constructor only capture the provider, and injectMembers does the work.
 */
package editor.video.motion.fast.slow.core.firebase;

import dagger.MembersInjector;

import editor.video.motion.fast.slow.core.data.YoutubeInteractor;

import javax.inject.Provider;

public final class UpdateDateService_MembersInjector implements MembersInjector<UpdateDateService> {
  private final Provider<YoutubeInteractor> interactorProvider;

  public UpdateDateService_MembersInjector(Provider<YoutubeInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<UpdateDateService> create(
      Provider<YoutubeInteractor> interactorProvider) {
    return new UpdateDateService_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(UpdateDateService instance) {
    // A null target is rejected up front with an explicit message rather than failing on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is overwritten on each call with whatever the provider returns at that moment.
    instance.interactor = interactorProvider.get();
  }
}
