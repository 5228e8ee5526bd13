package com.lordevio.ui

import android.os.Looper
import com.lordevio.ui.main.MainActivity
import com.lordevio.v3.main.MainFragmentNew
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
    }
}
