/*
 * Walks one filter pack's store button through three clicks. Without an owned SKU, a click leaves
 * the pack unavailable. After the SKU is added to BillingClient.ownedSkus, the next click makes
 * the pack available and relabels the button. A last click starts the main screen carrying the
 * pack's first filter. The owned SKUs live in a shared set, so the @After step empties it for
 * later tests.
 */
package com.lordevio.v3.store

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.os.Looper
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.main.MainActivity
import com.lordevio.v3.store.intent.FilterIntent
import editor.video.motion.fast.slow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A filter pack of the store is bought, then used. */
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {

    @After
    fun unpay() = BillingClient.ownedSkus.clear()

    @Test
    fun boughtPackTurnsItsButtonIntoUseWhichOpensTheEditorWithIt() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pack preview is a GPUImageView, which wants a device with OpenGL ES 2.0.
        shadowOf(home.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // The pack at index 1 must have an in-app product, because its SKU is resolved below with
        // a non-null assertion.
        val pack = FilterPack.values()[1]
        PackActivity.start(home, pack)
        val intent = shadowOf(home).nextStartedActivity
        // Under Robolectric, starting an activity only records the intent, so the pack screen is
        // built from that recorded intent to keep its extras.
        val activity = Robolectric.buildActivity(PackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment is FilterPackFragment)
        val button = activity.findViewById<TextView>(R.id.button_download)!!

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first click happens with no owned SKU, so the pack must stay unavailable.
        assertFalse(pack.isAvailable)

        BillingClient.ownedSkus.add(pack.inApp!!.resolveSku())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pack.isAvailable)
        assertEquals(activity.getString(R.string.store_pack_use), button.text.toString())

        button.performClick()
        val use = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, use.component!!.className)
        assertEquals(pack.items[0], use.getParcelableExtra<FilterIntent>("pack_use_intent")!!.filter)
    }
}
