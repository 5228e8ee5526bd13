/*
 * Handles the generic share click and passes the click's video and effect-based tags to the common
 * share helper.
 */
package editor.video.motion.fast.slow.view.fragment

import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.utils.ResourcesUtils
import editor.video.motion.fast.slow.core.utils.Share

internal class MoreShareAction(private val click: MoreShareClick) : (() -> Unit) {

    override fun invoke() {
        share(click)
    }

    fun share(click: MoreShareClick) {
        // Unlike the other share actions, this one records the share without naming a social
        // network.
        Tracker.share(click.fragment.info)
        click.fragment.activity?.also {
            Share.shareCommonVideo(it, click.video, ResourcesUtils.getCompleteTags(it, click.effect))
        }
    }
}
