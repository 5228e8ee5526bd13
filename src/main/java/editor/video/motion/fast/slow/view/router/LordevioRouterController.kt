/*
 * Decides where Back leads from each editing screen and navigates there through MainRouter. It
 * checks the type of the current fragment and its info object, then builds a copy of that info
 * with fields such as source, cutSource, effect or tempEffect reset and opens the earlier screen
 * with it. Screens that are still processing first show an interrupt alert and kill FFmpeg inside
 * its callback. The method returns true for every fragment type it routes and false for any other
 * type.
 */
package editor.video.motion.fast.slow.view.router

import android.support.v4.app.Fragment

import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.view.fragment.CompletedFragment
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.CutProcessingFragment
import editor.video.motion.fast.slow.view.fragment.EditFragment
import editor.video.motion.fast.slow.view.fragment.InspirationFragment
import editor.video.motion.fast.slow.view.fragment.ProcessingFragment
import editor.video.motion.fast.slow.view.fragment.StopMotionFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment

class LordevioRouterController(router: MainRouter) : RouterController(router) {

    override fun handleBackFragment(current: Fragment): Boolean {
        when (current) {
            is InspirationFragment -> router.openChooseEffect(fromUser = true)
            is VideosFragment -> router.openChooseEffect(fromUser = true)
            is StopMotionFragment -> router.openChooseEffect(fromUser = true)
            is CutFragment -> {
                // Leaving the cut screen clears cutSource before returning to the video list.
                val info = current.info!!
                        .copy(cutSource = null)
                router.openVideos(info, true)
            }
            is CutProcessingFragment -> {
                router.showAlertInterrupt {
                    // This runs inside the showAlertInterrupt callback, so killing FFmpeg and
                    // navigating happen from there rather than immediately.
                    FFmpeg.kill()
                    val info = current.info!!
                            .copy(cutSource = null)
                    router.openCut(info, true)
                }
            }
            is EditFragment -> {
                // If either effect or tempEffect is StopMotion, the info goes back to the
                // stop-motion screen with effect set to StopMotion and tempEffect cleared.
                if (current.info!!.effect == ActionType.StopMotion || current.info!!.tempEffect == ActionType.StopMotion) {
                    val info = current.info!!
                            .copy(effect = ActionType.StopMotion, tempEffect = ActionType.None)
                    router.openStopMotion(info, true)
                } else {
                    // Otherwise the cut screen reopens with source reset to the saved cutSource.
                    val info = current.info!!
                            .copy(source = current.info!!.cutSource)
                    router.openCut(info, true)
                }
            }
            is ProcessingFragment -> {
                router.showAlertInterrupt {
                    FFmpeg.kill()

                    // The committed effect decides where an interrupted job returns.
                    when (current.info!!.effect) {
                        ActionType.StopMotion -> {
                            val info = current.info!!
                                    .copy(tempEffect = ActionType.None)
                            router.openStopMotion(info, true)

                        }
                        ActionType.FilterEffect -> {
                            val info = current.info!!
                                    .copy(source = current.info!!.tempTools, tempEffect = ActionType.None)
                            router.openTools(info, true)

                        }
                        else -> {
                            // Every other effect moves tempEffect back into effect and restores
                            // source from cutSource.
                            val info = current.info!!
                                    .copy(effect = current.info!!.tempEffect, source = current.info!!.cutSource, tempEffect = ActionType.None)
                            router.openCut(info, true)
                        }
                    }
                }
            }
            is ToolsFragment -> {
                if (current.info!!.effect == ActionType.StopMotion || current.info!!.tempEffect == ActionType.StopMotion) {
                    val info = current.info!!.copy(effect = ActionType.StopMotion, tempEffect = ActionType.None)
                    router.openStopMotion(info, true)
                } else {
                    // The path is read before the copy replaces source, so the current source file
                    // can be deleted after navigating; any error from the delete is ignored.
                    val source = current.info?.source?.path
                    val info = current.info!!
                            .copy(effect = current.info!!.tempEffect, source = current.info!!.cutSource)

                    router.openCut(info, true)
                    source?.let {
                        try {
                            FileUtils.deleteFile(source)
                        } catch (ex: Exception) {
                        }
                    }
                }
            }
            is CompletedFragment -> router.openChooseEffect(fromUser = true)

            else -> return false
        }

        // Reached for every fragment type matched above.
        return true
    }
}
