/*
 * Provides a base dialog fragment that fills the screen without a title and reports itself as a
 * named screen. Its lifecycle works with App.effectStore: pausing schedules work, and resuming
 * records the screen name and then cancels it.
 */
package com.lordevio.ui.dialog

import app.analytics.AnalyticsTracker
import app.analytics.NamedScreen
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

open class BaseDialog : AppCompatDialogFragment(), NamedScreen {

    /**
     * Subclasses override this; if it stays null, trackEvent receives an empty string.
     */
    open val screenName: String? = null

    override fun screenName(): String? = screenName

    override fun onPause() {
        super.onPause()
        // Schedules the exit worker while the dialog is not in the foreground. onResume records
        // the screen name and then cancels it.
        App.effectStore.schedule()
    }

    override fun onResume() {
        super.onResume()
        App.effectStore.trackEvent(screenName().orEmpty())
        App.effectStore.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then; both dimensions fill the
        // parent.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before any content is set on the window.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        AnalyticsTracker.trackScreenOpen(this)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the style is set before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

}
