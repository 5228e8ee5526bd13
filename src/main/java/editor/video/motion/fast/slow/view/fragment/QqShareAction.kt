/*
 * Handles a QQ share click: records the share with the fragment's info, then passes the click's
 * video and tags built from its effect to the QQ share helper.
 */
package editor.video.motion.fast.slow.view.fragment

import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.utils.ResourcesUtils
import editor.video.motion.fast.slow.core.utils.Share

internal class QqShareAction(private val click: QqShareClick) : (() -> Unit) {

    override fun invoke() {
        share(click)
    }

    fun share(click: QqShareClick) {
        Tracker.share(click.fragment.info, Tracker.Social.QQ)
        // When the fragment is detached nothing is shared, though it is recorded.
        click.fragment.activity?.also {
            Share.shareQQVideo(it, click.video, ResourcesUtils.getCompleteTags(it, click.effect))
        }
    }
}
