/*
 * Defines a closed set of tab singletons, each with a string key, an icon resource and a title
 * resource. PhotoTab uses -1 for both resources.
 */
package app.tabs

import editor.video.motion.fast.slow.R

sealed class Tab(val key: String, val iconRes: Int, titleRes: Int) {

    object MotionMainTab : Tab("m_main", R.drawable.main_tab_ic_editing, R.string.tabbar_main_title)

    object ClassicMainTab : Tab("c_main", R.drawable.main_tab_ic_editing, R.string.tabbar_main_title)

    object MotionSettingsTab : Tab("m_settings", R.drawable.main_tab_ic_settings, R.string.tabbar_settings_title)

    object ClassicSettingsTab : Tab("c_settings", R.drawable.main_tab_ic_settings, R.string.tabbar_settings_title)

    object PhotoTab : Tab("ph", -1, -1)

    /**
     * This starts from the constructor argument, and only this class can reassign it.
     */
    var titleRes: Int = titleRes
        private set
}
