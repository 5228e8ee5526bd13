/*
 * Hosts a VideosFragment and hands its pick back to whoever started this activity. On a first
 * launch onCreate adds the fragment with a fresh EditingData. The fragment then calls onResult,
 * which sets RESULT_OK with the chosen path in the FILE_PATH extra, or RESULT_CANCELED when the
 * path is null, and finishes in both cases.
 */
package editor.video.motion.fast.slow.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lordevio.ui.base.BaseActivity
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.fragment.VideosFragment
import editor.video.motion.fast.slow.view.router.EditingData

class VideoActivity : BaseActivity(), VideosFragment.OnResultListener {
    override fun onResult(path: String?) {
        if (path != null) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(FILE_PATH, path)
            })
        } else {
            setResult(Activity.RESULT_CANCELED, Intent())
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)

        // A restored state means the fragment manager has already re-created the picker, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            showPicker()
        }
    }

    private fun showPicker() {
        addFragment(VideosFragment(EditingData()))
    }

    companion object {
        /**
         * Extra key under which the caller reads the picked path from the RESULT_OK intent.
         */
        const val FILE_PATH = "file_path"
    }
}
