/*
 * Defines retention notifications as a data class of two string resource ids, with a shared list
 * of 36 of them in the companion. Entry n pairs retention title n with retention subtitle n. The
 * elements are typed as NotificationRes, so readers of the list see only the title and text ids.
 * count reports the current list size.
 */
package notification

import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R
import java.util.LinkedHashSet

/**
 * As a data class, equality and hashCode come from the two ids, so two entries with the same pair
 * compare equal. The constructor forwards both ids to the base class, so the overriding properties
 * and the base ones hold the same values.
 */
data class RetentionNotification(
        @StringRes override val title: Int,
        @StringRes override val text: Int
) : NotificationRes(title, text) {
    /**
     * The list is built once, when this class is first initialized, and is shared by every caller.
     */
    companion object {
        init {
            // Allocated but never kept or used
            LinkedHashSet<NotificationRes>()
        }

        /**
         * Index i holds the pair numbered i + 1, so index 0 holds title_1 and subtitle_1 and index
         * 35 holds title_36 and subtitle_36. Because it is an ArrayList, callers can add, remove
         * or reorder entries, and every other reader sees the change.
         */
        val retentions = arrayListOf<NotificationRes>(
                RetentionNotification(
                        R.string.push_retention_title_1,
                        R.string.push_retention_subtitle_1
                ),
                RetentionNotification(
                        R.string.push_retention_title_2,
                        R.string.push_retention_subtitle_2
                ),
                RetentionNotification(
                        R.string.push_retention_title_3,
                        R.string.push_retention_subtitle_3
                ),
                RetentionNotification(
                        R.string.push_retention_title_4,
                        R.string.push_retention_subtitle_4
                ),
                RetentionNotification(
                        R.string.push_retention_title_5,
                        R.string.push_retention_subtitle_5
                ),
                RetentionNotification(
                        R.string.push_retention_title_6,
                        R.string.push_retention_subtitle_6
                ),
                RetentionNotification(
                        R.string.push_retention_title_7,
                        R.string.push_retention_subtitle_7
                ),
                RetentionNotification(
                        R.string.push_retention_title_8,
                        R.string.push_retention_subtitle_8
                ),
                RetentionNotification(
                        R.string.push_retention_title_9,
                        R.string.push_retention_subtitle_9
                ),
                RetentionNotification(
                        R.string.push_retention_title_10,
                        R.string.push_retention_subtitle_10
                ),
                RetentionNotification(
                        R.string.push_retention_title_11,
                        R.string.push_retention_subtitle_11
                ),
                RetentionNotification(
                        R.string.push_retention_title_12,
                        R.string.push_retention_subtitle_12
                ),
                RetentionNotification(
                        R.string.push_retention_title_13,
                        R.string.push_retention_subtitle_13
                ),
                RetentionNotification(
                        R.string.push_retention_title_14,
                        R.string.push_retention_subtitle_14
                ),
                RetentionNotification(
                        R.string.push_retention_title_15,
                        R.string.push_retention_subtitle_15
                ),
                RetentionNotification(
                        R.string.push_retention_title_16,
                        R.string.push_retention_subtitle_16
                ),
                RetentionNotification(
                        R.string.push_retention_title_17,
                        R.string.push_retention_subtitle_17
                ),
                RetentionNotification(
                        R.string.push_retention_title_18,
                        R.string.push_retention_subtitle_18
                ),
                RetentionNotification(
                        R.string.push_retention_title_19,
                        R.string.push_retention_subtitle_19
                ),
                RetentionNotification(
                        R.string.push_retention_title_20,
                        R.string.push_retention_subtitle_20
                ),
                RetentionNotification(
                        R.string.push_retention_title_21,
                        R.string.push_retention_subtitle_21
                ),
                RetentionNotification(
                        R.string.push_retention_title_22,
                        R.string.push_retention_subtitle_22
                ),
                RetentionNotification(
                        R.string.push_retention_title_23,
                        R.string.push_retention_subtitle_23
                ),
                RetentionNotification(
                        R.string.push_retention_title_24,
                        R.string.push_retention_subtitle_24
                ),
                RetentionNotification(
                        R.string.push_retention_title_25,
                        R.string.push_retention_subtitle_25
                ),
                RetentionNotification(
                        R.string.push_retention_title_26,
                        R.string.push_retention_subtitle_26
                ),
                RetentionNotification(
                        R.string.push_retention_title_27,
                        R.string.push_retention_subtitle_27
                ),
                RetentionNotification(
                        R.string.push_retention_title_28,
                        R.string.push_retention_subtitle_28
                ),
                RetentionNotification(
                        R.string.push_retention_title_29,
                        R.string.push_retention_subtitle_29
                ),
                RetentionNotification(
                        R.string.push_retention_title_30,
                        R.string.push_retention_subtitle_30
                ),
                RetentionNotification(
                        R.string.push_retention_title_31,
                        R.string.push_retention_subtitle_31
                ),
                RetentionNotification(
                        R.string.push_retention_title_32,
                        R.string.push_retention_subtitle_32
                ),
                RetentionNotification(
                        R.string.push_retention_title_33,
                        R.string.push_retention_subtitle_33
                ),
                RetentionNotification(
                        R.string.push_retention_title_34,
                        R.string.push_retention_subtitle_34
                ),
                RetentionNotification(
                        R.string.push_retention_title_35,
                        R.string.push_retention_subtitle_35
                ),
                RetentionNotification(
                        R.string.push_retention_title_36,
                        R.string.push_retention_subtitle_36
                )
        )

        /**
         * It is recomputed on each access, so it returns 36 only until someone changes the list.
         */
        val count get() = retentions.size
    }
}
