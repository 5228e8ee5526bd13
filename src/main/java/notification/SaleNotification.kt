/*
 * Defines premium sale notifications as a data class of two string resource ids, with a shared
 * list of 13 of them in the companion. Entry n pairs premium title n with premium subtitle n, and
 * count gives the list size.
 */
package notification

import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

/**
 * As with the retention class, equality and hashCode come from the two ids.
 */
data class SaleNotification(
    @StringRes override val title: Int,
    @StringRes override val text: Int
) : NotificationRes(title, text) {

    companion object {
        /**
         * Index i holds pair i + 1, so index 12 is the thirteenth and last pair. The list is an
         * ArrayList typed as NotificationRes, so callers can change it and can mix it with other
         * lists of that type.
         */
        val sales = arrayListOf<NotificationRes>(
            SaleNotification(
                R.string.push_premium_title_1,
                R.string.push_premium_subtitle_1
            ),
            SaleNotification(
                R.string.push_premium_title_2,
                R.string.push_premium_subtitle_2
            ),
            SaleNotification(
                R.string.push_premium_title_3,
                R.string.push_premium_subtitle_3
            ),
            SaleNotification(
                R.string.push_premium_title_4,
                R.string.push_premium_subtitle_4
            ),
            SaleNotification(
                R.string.push_premium_title_5,
                R.string.push_premium_subtitle_5
            ),
            SaleNotification(
                R.string.push_premium_title_6,
                R.string.push_premium_subtitle_6
            ),
            SaleNotification(
                R.string.push_premium_title_7,
                R.string.push_premium_subtitle_7
            ),
            SaleNotification(
                R.string.push_premium_title_8,
                R.string.push_premium_subtitle_8
            ),
            SaleNotification(
                R.string.push_premium_title_9,
                R.string.push_premium_subtitle_9
            ),
            SaleNotification(
                R.string.push_premium_title_10,
                R.string.push_premium_subtitle_10
            ),
            SaleNotification(
                R.string.push_premium_title_11,
                R.string.push_premium_subtitle_11
            ),
            SaleNotification(
                R.string.push_premium_title_12,
                R.string.push_premium_subtitle_12
            ),
            SaleNotification(
                R.string.push_premium_title_13,
                R.string.push_premium_subtitle_13
            )
        )
        /**
         * Reads the size on each access, so it is 13 only while the list is unmodified.
         */
        val count get() = sales.size
    }
}
