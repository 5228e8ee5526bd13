package startup

import android.app.Activity
import com.lordevio.ui.App

/**
 * Start-up work that needs the launching activity, run before its layout is set.
 */
object Initializer {

    fun init(activity: Activity) {
        // Screens reach the app's stores through App; the component must exist before the first one opens.
        App.component()
    }
}
