/*
 * Dagger module that exposes the BaseActivity passed to its constructor, scoped once per activity
 * component.
 */
package editor.video.motion.fast.slow.core.injection

import dagger.Module
import dagger.Provides
import editor.video.motion.fast.slow.view.activity.BaseActivity

@Module
class ActivityModule(private val activity: BaseActivity) {

    @Provides
    @PerActivity
    internal fun activity() = activity
}
