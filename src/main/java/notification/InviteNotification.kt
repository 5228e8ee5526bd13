/*
 * Holds a fixed list of three invite notifications, each pairing a title and a subtitle string
 * resource id, and a count of that list.
 */
package notification

import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

/**
 * This is not a data class, so two instances with equal ids still compare unequal.
 */
class InviteNotification(
        @StringRes override val title: Int,
        @StringRes override val text: Int
) : NotificationRes(title, text) {
    companion object {
        val invites = arrayListOf<NotificationRes>(
                InviteNotification(
                        R.string.push_invite_title_1,
                        R.string.push_invite_subtitle_1
                ),
                InviteNotification(
                        R.string.push_invite_title_2,
                        R.string.push_invite_subtitle_2
                ),
                InviteNotification(
                        R.string.push_invite_title_3,
                        R.string.push_invite_subtitle_3
                )
        )

        /**
         * As a getter, it reads the size on each call and follows later changes to the mutable
         * list.
         */
        val count get() = invites.size
    }
}
