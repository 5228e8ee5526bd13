/*
 * A Robolectric test of CommandStateStore over a private SharedPreferences file. Each save
 * replaces what getState returns, and clear brings it back to null.
 */
package app.processing

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The result a finished command leaves for the processing screen to read when it comes back. */
@RunWith(RobolectricTestRunner::class)
class CommandStateStoreTest {

    private val store = CommandStateStore(
        RuntimeEnvironment.getApplication().getSharedPreferences("command", Context.MODE_PRIVATE)
    )

    @Test
    fun savedOutputThenErrorAreReadBackUntilCleared() {
        assertNull(store.getState())

        // The id goes in as an Int and is read back as a Long; a saved output marks the state as a
        // success.
        store.saveOutput(7, "/out/video.mp4")
        val done = store.getState()!!
        assertEquals(7L, done.id)
        assertTrue(done.isSuccess)
        assertEquals("/out/video.mp4", done.output)

        // A later error overwrites the output state. Its int code is read back as errorMessage,
        // and isSuccess turns false.
        store.saveError(8, 42)
        val failed = store.getState()!!
        assertEquals(8L, failed.id)
        assertFalse(failed.isSuccess)
        assertEquals(42, failed.errorMessage)

        store.clear()
        assertNull(store.getState())
    }
}
