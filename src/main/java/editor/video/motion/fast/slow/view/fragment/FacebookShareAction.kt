/*
 * Handles a Facebook share click: records the share with the fragment's info, then passes the
 * click's video and tags built from its effect to the Facebook share helper.
 */
package editor.video.motion.fast.slow.view.fragment

import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.utils.ResourcesUtils
import editor.video.motion.fast.slow.core.utils.Share

internal class FacebookShareAction(private val click: FacebookShareClick) : (() -> Unit) {

    override fun invoke() {
        share(click)
    }

    fun share(click: FacebookShareClick) {
        Tracker.share(click.fragment.info, Tracker.Social.FACEBOOK)
        // When the fragment is detached nothing is shared, but the share is still recorded.
        click.fragment.activity?.also {
            Share.shareFacebookVideo(it, click.video, ResourcesUtils.getCompleteTags(it, click.effect))
        }
    }
}
