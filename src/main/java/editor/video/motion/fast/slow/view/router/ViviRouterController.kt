/*
 * Decides what the back action does on each editing screen in the Vivi flavor, mostly by reopening
 * the previous step with an EditingData copy that drops or restores the fields that step set.
 * Screens that run FFmpeg ask for confirmation first and kill the process before leaving.
 */
package editor.video.motion.fast.slow.view.router

import android.support.v4.app.Fragment

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.CutProcessingFragment
import editor.video.motion.fast.slow.view.fragment.EditFragment
import editor.video.motion.fast.slow.view.fragment.InspirationFragment
import editor.video.motion.fast.slow.view.fragment.ProcessingFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment

class ViviRouterController(router: MainRouter) : RouterController(router) {

    /**
     * Returns true when it navigated; false lets the caller run its default back.
     */
    override fun handleBackFragment(current: Fragment): Boolean {
        when {
            current is InspirationFragment -> {
                router.openChooseEffect(fromUser = true)
            }
            current is VideosFragment -> {
                router.openChooseEffect(fromUser = true)
            }
            current is CutFragment -> {
                // info must be set on the fragment, or the !! throws; clearing cutSource drops the
                // cut result.
                current.info!!.let { info ->
                    router.openVideos(info.copy(cutSource = null), true)
                }
            }
            current is CutProcessingFragment -> {
                router.showAlertInterrupt {
                    // Runs only after the user confirms, and stops the running job before the
                    // screen changes.
                    FFmpeg.kill()
                    current.info!!.let { info ->
                        router.openCut(info.copy(cutSource = null), true)
                    }
                }
            }
            current is EditFragment -> {
                // Restores the source from before the cut.
                current.info!!.let { info ->
                    router.openCut(info.copy(source = info.cutSource), true)
                }
            }
            current is ProcessingFragment -> {
                router.showAlertInterrupt {
                    FFmpeg.kill()
                    current.info!!.let { info ->
                        if (info.effect == ActionType.FilterEffect) {
                            router.openTools(info.copy(source = info.tempTools, tempTools = null), true)
                        } else {
                            router.openCut(info.copy(effect = info.tempEffect,
                                    source = info.cutSource, tempTools = null), true)
                        }
                    }
                }
            }
            current is ToolsFragment -> {
                val source = current.info?.source?.path

                // The source is a working copy unless the original has to be kept
                if (source != null && current.info?.saveOriginal == false) {
                    // Delete errors are printed and ignored, and back still goes ahead.
                    try { FileUtils.deleteFile(source)} catch (e: Exception) { e.printStackTrace() }
                }

                return false
            }
            else -> return false
        }

        return true
    }
}
