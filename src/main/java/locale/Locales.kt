package locale

import android.app.Activity
import android.text.TextUtils
import java.util.Locale

object Locales {

    /**
     * Lays the activity out in the direction of the current locale (right to left for Arabic,
     * Hebrew and the like); call it before the layout is set.
     */
    fun applyTo(activity: Activity) {
        activity.window.decorView.layoutDirection =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    }
}
