/*
 * Lets the user pick more media for a collage, shown through a CollageGalleryFragment hosted in a
 * single frame. launch starts it for a result, tagged with REQUEST_COLLAGE_MORE, and passes the
 * selection limit. returnMediaItems sends the chosen items back and closes the screen, and the
 * caller reads them with getResultItems.
 */
package com.lordevio.ui.collage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.base.BaseActivity
import editor.video.motion.fast.slow.R

class CollageMoreGalleryActivity : BaseActivity() {

    /**
     * Read from the intent on each access, falling back to 9 when the intent or the extra is
     * missing.
     */
    val maxSelect: Int
        get() = intent?.getIntExtra(KEY_MAX_SELECT, 9) ?: 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        // Runs on every creation, so after recreation a new fragment replaces any restored one.
        supportFragmentManager.beginTransaction().replace(R.id.frame, CollageGalleryFragment()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun returnMediaItems(list: List<MediaItem>) {
        val result = Intent()
        // Stored as an array so that getResultItems can read it back with getParcelableArrayExtra.
        result.putExtra(KEY_COLLAGE_MORE_RESULT, list.toTypedArray())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val KEY_MAX_SELECT = "KEY_MAX_SELECT"
        private const val KEY_COLLAGE_MORE_RESULT = "KEY_COLLAGE_MORE_RESULT"

        const val REQUEST_COLLAGE_MORE = 9483

        /**
         * Returns null when the intent or the extra is missing.
         */
        fun getResultItems(intent: Intent?): List<MediaItem>? =
            intent?.getParcelableArrayExtra(KEY_COLLAGE_MORE_RESULT)?.toList() as? List<MediaItem>

        fun launch(activity: BaseActivity, maxSelect: Int) {
            Intent(activity, CollageMoreGalleryActivity::class.java).apply {
                putExtra(KEY_MAX_SELECT, maxSelect)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivityForResult(this, REQUEST_COLLAGE_MORE)
            }
        }
    }
}
