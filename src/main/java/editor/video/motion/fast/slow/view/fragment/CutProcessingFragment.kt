/*
 * Runs the cut step through ExecuteFragment, handing it a copy of the editing data with the effect
 * set to Cut, and forwards the trimmed output. Progress fills a bar, and an error shows a toast
 * and returns to effect choice. On success, info still holds the user's original effect. Reverse
 * then goes to processing and every other effect goes to the editor.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcelable
import android.widget.ProgressBar

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.extensions.toast
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.router.EditingData

import java.io.File

@Back
@Layout(layout = R.layout.fragment_cut_processing)
@Title(title = R.string.title_trim)
class CutProcessingFragment : ExecuteFragment {
    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onError(errorMsg: Int) {
        toast(errorMsg)
        router?.openChooseEffect()
    }

    override fun getDataProcessing(): EditingData {
        // Only the copy sent for processing is marked Cut. info keeps the user's effect, which
        // onSuccess reads.
        return info!!.copy(effect = ActionType.Cut)
    }

    override fun onProgress(progress: Int, part: Int, countParts: Int) {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // part and countParts are ignored, so only the overall progress value is shown.
        progressBar.progress = progress
    }

    override fun onSuccess(output: String?) {
        // The trimmed output becomes path while source keeps the untrimmed video, and result is
        // reset to null.
        val data = info!!.copy(path = Uri.fromFile(File(output)), source = info!!.source, result = null)
        if (info!!.effect != ActionType.Reverse) {
            router?.openEdit(data, false)
        } else {
            router?.openProcessing(data, false)
        }
    }
}
