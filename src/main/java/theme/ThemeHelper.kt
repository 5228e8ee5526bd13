package theme

import android.app.Activity
import editor.video.motion.fast.slow.R

object ThemeHelper {

    // The app has one theme; it must be set before the activity inflates its layout.
    fun applyTheme(activity: Activity) {
        activity.setTheme(R.style.AppTheme)
    }
}
