package com.lordevio.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Shared steps of the editing-job tests: media made by ffmpeg, the device's media store, the host. */
object EditingFixtures {

    fun ffmpeg(vararg args: String) {
        val process = ProcessBuilder(listOf("ffmpeg", "-y", "-loglevel", "error") + args).redirectErrorStream(true).start()
        val log = process.inputStream.bufferedReader().readText()
        assertEquals(log, 0, process.waitFor())
    }

    fun video(file: File, seconds: Int = 2): File = file.also {
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=$seconds:size=320x240:rate=25",
            "-f", "lavfi", "-i", "sine=duration=$seconds", "-shortest", "-pix_fmt", "yuv420p", it.path)
    }

    fun image(file: File, color: String = "red"): File = file.also {
        ffmpeg("-f", "lavfi", "-i", "color=c=$color:size=320x240", "-frames:v", "1", it.path)
    }

    private var storeOf: Any? = null

    /** Puts the files into the media store that the gallery reads. */
    fun mediaStore(uri: Uri, files: List<File>, durationMs: Long = 2000) {
        if (storeOf !== RuntimeEnvironment.getApplication()) {
            MediaStoreProvider.rows.clear()
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
            storeOf = RuntimeEnvironment.getApplication()
        }
        MediaStoreProvider.rows[uri] = files.map { it.path to durationMs }
    }

    /** The device's media store, holding the rows a test puts in. */
    class MediaStoreProvider : ContentProvider() {
        companion object { val rows = mutableMapOf<Uri, List<Pair<String, Long>>>() }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION)).apply {
                rows[uri].orEmpty().forEachIndexed { i, (path, ms) -> addRow(arrayOf<Any>(i + 1L, path, ms)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The launcher as the user opens it, with storage, camera and microphone already granted. */
    fun mainActivity(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }
    }

    /** The processing screen is showing and has started the render service: the project it sent. */
    fun sentToRender(activity: MainActivity): Project {
        assertTrue(activity.currentFragment is ProcessingFragment)
        val render = shadowOf(activity.application).nextStartedService
        assertEquals(CommandIntentService::class.java.name, render.component!!.className)
        return render.getParcelableExtra<Project>("extra.DATA")!!
    }

    /** Runs the main looper (and waits for background work) until [done] holds or time runs out. */
    fun settle(seconds: Long = 1, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** Taps "accept" on each privacy dialog the screen shows (the start's and the screen's own). */
    fun acceptPrivacy(activity: MainActivity) {
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<PrivacyDialog>().forEach {
                it.requireView().findViewById<View>(R.id.acceptButton).performClick()
                settle()
            }
    }

    /** Taps the item at [position] of a list, as a finger would. */
    fun tapItem(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        list.scrollToPosition(position)
        settle()
        if (list.findViewHolderForAdapterPosition(position) == null) {
            val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
            list.measure(spec(720), spec(1280))
            list.layout(0, 0, 720, 1280)
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** A finger's press and lift at [x], [y] of [view] (its centre unless given). */
    fun press(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    inline fun <reified T : View> View.find(): T? = findAll<T>().firstOrNull()

    inline fun <reified T : View> View.findAll(): List<T> = descendants(this).filterIsInstance<T>()

    fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()
}
