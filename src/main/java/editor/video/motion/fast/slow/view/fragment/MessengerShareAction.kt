/*
 * Handles a Messenger share click: records the share with the fragment's info, then passes the
 * click's video and tags built from its effect to the Messenger share helper.
 */
package editor.video.motion.fast.slow.view.fragment

import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.utils.ResourcesUtils
import editor.video.motion.fast.slow.core.utils.Share

internal class MessengerShareAction(private val click: MessengerShareClick) : (() -> Unit) {

    override fun invoke() {
        share(click)
    }

    fun share(click: MessengerShareClick) {
        Tracker.share(click.fragment.info, Tracker.Social.MESSENGER)
        // When the fragment is detached nothing is shared, though the share was already recorded.
        click.fragment.activity?.also {
            Share.shareMessengerVideo(it, click.video, ResourcesUtils.getCompleteTags(it, click.effect))
        }
    }
}
