package com.lordevio.ui

import android.os.Looper
import com.lordevio.ui.main.MainActivity
import com.lordevio.v3.main.MainFragmentNew
import editor.video.motion.fast.slow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App builds its component, and the launcher opens the home screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appBuildsItsComponentAndTheHomeScreenOpens() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, App.instance)
        assertSame(App.appComponent.workerStore, App.purchases())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.currentFragment is MainFragmentNew)
        assertTrue(activity.currentFragment!!.isResumed)
        // The fresh start was recorded as the first launch.
        assertTrue(App.preferenceStore.isFirstLaunch())
        // The home cards' titles take the theme's 14sp body text.
        val title = activity.getString(R.string.main_merge)
        assertEquals(14f, ComposeTaps.fontSize(activity.window.decorView, title), 0f)
    }
}
