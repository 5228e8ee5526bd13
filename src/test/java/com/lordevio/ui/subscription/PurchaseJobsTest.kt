/*
 * Checks that premium is recorded only once BillingClient.ownedSkus holds the premium SKUs, both
 * on the subscription screen and on the sale that the home popup opens. It also checks that a
 * watched rewarded ad drops the watermark and the export goes on. Billing state is shared through
 * ownedSkus, which unpay clears after every test so that a purchase never carries into the next
 * one. After each tap, App.purchases and App.adStore show whether premium took hold.
 */
package com.lordevio.ui.subscription

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.billing.PurchaseCatalog
import com.android.billingclient.api.BillingClient
import com.lordevio.ui.App
import com.lordevio.ui.ComposeTaps.tapText
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.running.watermark.EvenBetterWatermarkFragment
import com.lordevio.ui.processing.AdProcessingFragment
import com.lordevio.ui.edit.player.SourceComposite
import editor.video.motion.fast.slow.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import premium.PremiumSource
import java.io.File
import java.nio.file.Files

/** The subscription purchase and the watermark removal. */
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {

    /**
     * JUnit runs this after every test, clearing the owned SKUs so the next test starts unpaid.
     */
    @After
    fun unpay() = BillingClient.ownedSkus.clear()

    /**
     * Runs the tasks queued on the main looper after setup or a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun subscriptionIsRecordedOnlyAfterAPaidAnswer() {
        // The tracker_data extra carries, as a bundle, the source the screen was opened from.
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity::class.java)
            .putExtra("tracker_data", PremiumSource.MainPopUp.toBundle())
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        idle()
        val confirm = activity.findViewById<View>(R.id.confirm)!!

        // This first tap happens with nothing owned, so the billing answer is not paid.
        confirm.performClick()
        idle()
        // Without a paid answer, neither the purchase flag nor the ad switch changes.
        assertFalse(App.purchases().isPurchased())
        assertTrue(App.adStore.shouldShowAds())

        // The store answers paid for every premium plan, whichever one the screen has selected.
        BillingClient.ownedSkus.addAll(PurchaseCatalog.premiumSkus)
        // The same button, tapped again, now gets a paid answer.
        confirm.performClick()
        idle()
        assertTrue(App.purchases().isPurchased())
        // A purchase also turns ads off.
        assertFalse(App.adStore.shouldShowAds())
    }

    @Test
    fun homePopUpOpensTheSaleWhoseBuyWaitsForAPaidAnswer() {
        // Privacy accepted without a purchase: the next start of the home offers the sale.
        acceptPrivacy(mainActivity())
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)
        // OPEN_SALE makes the subscription screen show the sale as its only fragment.
        assertTrue(intent.getBooleanExtra("OPEN_SALE", false))
        val sale = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        settle()
        assertTrue(sale.supportFragmentManager.fragments.single() is SubscriptionSaleFragment)
        // The buy button is found by its label, because tapText looks views up by their text.
        val buy = sale.getString(R.string.subscribe_pro_continue)

        // The store stand-in answers at once; the buy button turns into a spinner that never stops, so
        // the looper is not run after the taps.
        tapText(sale.window.decorView, buy)
        // Without owned SKUs, the sale's buy tap records nothing.
        assertFalse(App.purchases().isPurchased())
        assertTrue(App.adStore.shouldShowAds())

        BillingClient.ownedSkus.addAll(PurchaseCatalog.premiumSkus)
        tapText(sale.window.decorView, buy)
        // With the SKUs owned, the purchase is recorded at once, with no looper run between tap
        // and check.
        assertTrue(App.purchases().isPurchased())
    }

    @Test
    fun watchedRewardedAdRemovesTheWatermarkAndExportGoesOn() {
        // A temporary folder gets a one-second 160x120 clip from the ffmpeg command-line tool's
        // test source; ffmpeg has to be on the path for this test to run.
        val dir = Files.createTempDirectory("wm").toFile()
        val video = File(dir, "in.mp4")
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
            "-pix_fmt", "yuv420p", video.path).inheritIO().start().waitFor()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The project still carries the watermark, so the preview opens the watermark screen.
        val project = Project(sourceComposite = SourceComposite(Uri.fromFile(video)),
            toolsData = ToolsProcessingData(watermark = true))
        activity.openProjectPreview(project)
        idle()
        assertTrue(activity.currentFragment is EvenBetterWatermarkFragment)

        // Tapping the reward button and idling stand for a fully watched ad.
        activity.findViewById<View>(R.id.rewardButton)!!.performClick()
        idle()

        // The reward turns ads off, and the export goes on to the ad processing screen with the
        // watermark dropped from the project.
        assertFalse(App.adStore.shouldShowAds())
        val processing = activity.currentFragment as AdProcessingFragment
        assertFalse(processing.project!!.toolsData!!.watermark)
        dir.deleteRecursively()
    }
}
