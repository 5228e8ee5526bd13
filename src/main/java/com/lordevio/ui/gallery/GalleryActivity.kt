/*
 * Runs a gallery picker screen and hands the chosen media back to whoever started it. createIntent
 * packs the project, checkbox mode, media-type filter and min/max counts into extras, and onCreate
 * reads them back with the same keys and defaults to build a GalleryFragment. When the fragment
 * calls returnSelected, the list travels back under "result" with RESULT_OK. On the caller's side,
 * a launcher from registerForResult unpacks that array and calls the callback only for a non-empty
 * selection.
 */
package com.lordevio.ui.gallery

import activity.FragmentHostActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R

class GalleryActivity : FragmentHostActivity() {

    companion object {

        fun createIntent(
            activity: FragmentActivity,
            project: Project? = null,
            mode: CheckboxMode? = null,
            type: MediaType? = null,
            min: Int = 1,
            max: Int = Int.MAX_VALUE
        ): Intent {
            val intent = Intent(activity, GalleryActivity::class.java)
            intent.putExtra("key_project", project)
            // The mode falls back to None, so the screen always gets one; the Parcelable cast
            // selects the Parcelable overload of putExtra.
            intent.putExtra("mode", (mode ?: CheckboxMode.None) as Parcelable)
            // A null or non-Parcelable type is stored as a null extra, which onCreate reads back
            // as "no filter".
            intent.putExtra("filter", type as? Parcelable)
            intent.putExtra("min_selected", min)
            intent.putExtra("max_selected", max)
            // With both flags, an instance of this activity already in the task is reused, and
            // anything above it is cleared, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        fun registerForResult(
            fragment: Fragment,
            callback: (List<MediaItem>) -> Unit
        ): ActivityResultLauncher<Intent> {
            // The ActivityResult API requires this registration before the fragment is started, so
            // callers must call it during creation, not on click.
            return fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                onResult(callback, activityResult)
            }
        }

        private fun onResult(
            callback: (List<MediaItem>) -> Unit,
            result: ActivityResult
        ) {
            // Cancelled results, missing data and an empty selection are all dropped silently; the
            // callback never receives an empty list.
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data
                intent
                    ?.getParcelableArrayExtra("result")
                    ?.toList()
                    ?.let { items ->
                        @Suppress("UNCHECKED_CAST")
                        if ((items as List<MediaItem>).isNotEmpty()) {
                            callback(items)
                        }
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        // On recreation, the fragment manager restores the existing fragment, so showing a new one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            val intent = requireNotNull(intent) { "params must be" }
            val project = intent.getParcelableExtra<Project?>("key_project")
            val mode = intent.getParcelableExtra<CheckboxMode>("mode") ?: CheckboxMode.None
            val filter = intent.getParcelableExtra<MediaType?>("filter")
            val min = intent.getIntExtra("min_selected", 1)
            // These defaults mirror those of createIntent, so an intent built elsewhere without
            // counts means at least one item and no upper limit.
            val max = intent.getIntExtra("max_selected", Int.MAX_VALUE)
            showFragment(GalleryFragment.newInstance(project, mode, filter, min, max))
        }
    }

    fun returnSelected(list: List<MediaItem>) {
        val intent = Intent()
        // The typed array is read back by onResult through getParcelableArrayExtra under the same
        // key.
        intent.putExtra("result", list.toTypedArray())
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up acts as back and sets no result, so the caller sees a cancelled result, which
        // onResult ignores.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
