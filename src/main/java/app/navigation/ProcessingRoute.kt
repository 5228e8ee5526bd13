/*
 * Maps a processing kind to the screen that belongs to it, so a cancelled processing step leads
 * back there. ContextRouter passes an instance to runAfterAd, and the mapping runs only when
 * invoke is called.
 */
package app.navigation

import com.lordevio.ui.collage.CollageVideoFragment
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.router.Project
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.tools.ToolsFragment

/**
 * Implements Function0<Unit>, so it can be passed wherever a () -> Unit is expected.
 */
class ProcessingRoute(private val processing: Project.Processing, private val router: ContextRouter) : Function0<Unit> {

	override fun invoke() {
		navigateByProcessing()
	}

	private fun navigateByProcessing() {
		when (processing) {
			Project.Processing.Cut -> {
				router.openUrl(CutFragment::class.java.name)
			}
			Project.Processing.Reverse -> {
				router.openUrl(CutFragment::class.java.name)
			}
			Project.Processing.Merge -> {
				router.openUrl(MergeFragment::class.java.name)
			}
			Project.Processing.VideoCollage -> {
				router.openUrl(CollageVideoFragment::class.java.name)
			}
			Project.Processing.CutReverse -> {
				router.openUrl(CutFragment::class.java.name)
			}
			Project.Processing.StopMotion -> {
				router.openUrl(StopMotionFragment::class.java.name)
			}
			Project.Processing.Speed -> {
				router.openUrl(SpeedFragment::class.java.name)
			}
			// None leads to the main screen; any kind not listed does nothing.
			Project.Processing.None -> {
				router.openMainScreen()
			}
			Project.Processing.Tools -> {
				router.openUrl(ToolsFragment::class.java.name)
			}
			else -> {}
		}
	}
}
