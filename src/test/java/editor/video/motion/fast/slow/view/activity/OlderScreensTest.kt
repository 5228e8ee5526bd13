package editor.video.motion.fast.slow.view.activity

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.range.simple.StateImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 19: the other version's screens open when started and do what they show. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    @Test
    fun contestShowsItsRulesAndItsButtonClosesTheScreen() {
        val activity = Robolectric.buildActivity(ContestActivity::class.java).setup().get()
        val rules = activity.findViewById<TextView>(R.id.textRules)
        assertEquals(activity.getString(R.string.contest_rules), rules.text.toString())
        assertTrue(rules.movementMethod is LinkMovementMethod)

        activity.findViewById<View>(R.id.button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun testWidgetTapTogglesTheSoundWidget() {
        val activity = Robolectric.buildActivity(TestWidgetActivity::class.java).setup().get()
        val sound = activity.findViewById<StateImageView>(R.id.sound)
        val before = sound.isChecked

        sound.performClick()
        assertNotEquals(before, sound.isChecked)
    }
}
