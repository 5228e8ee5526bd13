package common

import android.app.Activity

object InjectComponent {

    /**
     * Member injection for the screens outside the app component's list. Their view models come
     * from the default factory and they hold no injected fields, so there is nothing to set.
     */
    fun setup(activity: Activity) {
    }
}
