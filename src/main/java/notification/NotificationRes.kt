/*
 * Base type holding a title and a text string resource id.
 */
package notification

import androidx.annotation.StringRes

open class NotificationRes(
        @StringRes open val title: Int,
        @StringRes open val text: Int
)
