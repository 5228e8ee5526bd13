/*
 * Declares the navigation contract that RouterController and ViviRouterController drive: each
 * method moves the UI to one screen or dialog. Screens in the editing flow take an EditingData
 * carrying the current job, and fromUser marks a move the user started.
 */
package editor.video.motion.fast.slow.view.router

import com.lordevio.ui.router.Router

interface MainRouter : Router {

    fun showInspiration(fromUser: Boolean = false)

    fun openChooseEffect(data: EditingData = EditingData(), fromUser: Boolean = false)

    fun openStopMotion(data: EditingData, fromUser: Boolean = false)

    fun openStopMotionGallery()

    fun openInstagram()

    fun openVk()

    fun openCut(data: EditingData, fromUser: Boolean = false)

    fun openCutProcessing(data: EditingData, fromUser: Boolean = false)

    fun openVideos(data: EditingData, fromUser: Boolean = false)

    fun openEdit(data: EditingData, fromUser: Boolean = false)

    fun openTools(data: EditingData, fromUser: Boolean = false)

    fun openProcessing(data: EditingData, fromUser: Boolean = false)

    fun openCompleted(data: EditingData, fromUser: Boolean = false)

    fun showStore()

    fun showContest()

    fun showDonation(fromPush: Boolean = false)

    /**
     * Has an empty default body, so implementers need not override it.
     */
    fun showRewordedWatermark() {}

    fun showCupcake()

    fun openInApp(data: EditingData, fromUser: Boolean = false)

    fun showAlertInterrupt(callback: () -> Unit)
}
