/*
 * Writes readable screen names and processing details to FileLogger. screenName maps a fragment or
 * dialog instance to a fixed label, and logScreen and logBackFromScreen wrap that label in entry
 * and exit messages. logProcessing logs which processing step a Project runs, then the project
 * data that belongs to that step.
 */
package app.logging2

import app.storage.StorageDir
import com.lordevio.ui.audio.AudioLocalFragment
import com.lordevio.ui.audio.AudioRemoteFragment
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.quality.QualityDialog
import com.lordevio.ui.dialog.watermark.WatermarkCloseDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.stopmo.StopMotionGalleryFragment
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.ui.tools.running.watermark.EvenBetterWatermarkFragment
import com.lordevio.v3.main.MainFragmentNew as MainFragment
import com.lordevio.v3.settings.SettingsFragment
import com.lordevio.v3.store.FilterPackFragment
import com.lordevio.v3.store.FontPackFragment
import com.lordevio.v3.store.StoreFragment

object ScreenTracker {

    /**
     * Branches are tested top to bottom and the first matching type wins; an object matching none
     * gets the generic label Fragment.
     */
    private fun screenName(obj: Any): String {
        return when (obj) {
            is SettingsFragment -> "SettingsFragment"
            is GalleryFragment -> "GalleryFragment"
            is CutFragment -> "CutFragment"
            is SpeedFragment -> {
                // A null project, or an action not listed below, yields the plain SpeedFragment
                // label.
                when (obj.project?.action) {
                    Action.Slow -> "SpeedFragment: Slow"
                    Action.Fast -> "SpeedFragment: Fast"
                    // SlowFast, StopMotion and Merge all share the combined label.
                    Action.SlowFast,
                    Action.StopMotion,
                    Action.Merge -> "SpeedFragment: Slow + Fast"
                    else -> "SpeedFragment"
                }
            }
            is ToolsFragment -> "ToolsFragment"
            is StopMotionFragment -> "StopMotionFragment"
            is StopMotionGalleryFragment -> "StopMotionGalleryFragment"
            is StoreFragment -> "StoreFragment"
            is QualityDialog -> "QualityDialog"
            is WatermarkCloseDialog -> "WatermarkCloseDialog"
            is EvenBetterWatermarkFragment -> "WatermarkBetterDialog"
            is FilterPackFragment -> "FilterPackFragment"
            is FontPackFragment -> "FontPackFragment"
            is AudioLocalFragment -> "AudioLocalFragment"
            is AudioRemoteFragment -> "AudioRemoteFragment"
            is MainFragment -> "MainFragment"
            else -> "Fragment"
        }
    }

    fun logScreen(obj: Any) {
        FileLogger.info("Screen: ${screenName(obj)}")
    }

    fun logBackFromScreen(obj: Any) {
        FileLogger.info("Back from screen: ${screenName(obj)}")
    }

    fun logProcessing(project: Project) {
        FileLogger.info("Processing: ${project.processing.name}")
        // Example: a Project whose processing is Cut logs its cutComposite, while a step not
        // listed here logs an empty line.
        val data = when (project.processing) {
            Project.Processing.Speed -> project.speeds
            Project.Processing.Cut -> project.cutComposite
            Project.Processing.CutReverse -> project.cutComposite
            Project.Processing.Tools -> project.toolsData
            Project.Processing.Reverse -> project.reverseUri
            // This step logs a directory taken from a file store made through StorageDir.Stop, not
            // a field of project.
            Project.Processing.StopMotion -> StorageDir.Stop.createFileStore().dir
            Project.Processing.VideoCollage -> project.collageData
            else -> ""
        }
        FileLogger.info("Processing Data:")
        // The chosen value's toString is written on its own line, or the text null when the value
        // is null.
        FileLogger.info(data?.toString() ?: "null")
    }
}
