/*
 * One-time speed tutorial dialog. The companion show creates it only while the
 * "tutorial_speed_dialog" key is not marked in App.subscriptionPrefs, and it passes the chosen
 * Action as an ordinal argument. onViewCreated restores that Action, sets the visibility of the
 * fast and slow views, and wires clicks. Any click marks the key and dismisses the dialog, so
 * later show calls do nothing.
 */
package com.lordevio.ui.dialog.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ViewUtils
import com.lordevio.ui.App
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.router.Action
import editor.video.motion.fast.slow.R

class SpeedTutorialDialog : BaseDialog(), View.OnClickListener {

    /**
     * Stays Action.None until onViewCreated reads the arguments.
     */
    private var action = Action.None

    /**
     * Fast shows only the fast view and Slow only the slow view. Any other action shows both. The
     * title gets the same string in every case.
     */
    private fun updateViews() {
        when (action) {
            Action.Fast -> {
                ViewUtils.show(view?.findViewById(R.id.fast))
                ViewUtils.hide(view?.findViewById(R.id.slow))
            }
            Action.Slow -> {
                ViewUtils.hide(view?.findViewById(R.id.fast))
                ViewUtils.show(view?.findViewById(R.id.slow))
            }
            else -> {
                ViewUtils.show(view?.findViewById(R.id.fast))
                ViewUtils.show(view?.findViewById(R.id.slow))
            }
        }
        // The non-null assertion holds because this runs only from onViewCreated, once the view
        // exists.
        view?.findViewById<TextView>(R.id.title)!!.text = getString(R.string.tutorial_effect_add)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v2_tutorial_speed_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Maps the stored ordinal back through Action.entries, and a missing key gives index 0.
        // For example, show(activity, Action.Slow) stores Slow.ordinal, which is read back here as
        // Action.Slow.
        action = Action.entries[arguments?.getInt("action") ?: 0]
        updateViews()
        view.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.fast).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.slow).setOnClickListener(this)
    }

    /**
     * The container and both option views share this handler, so tapping any of them records the
     * tutorial as seen.
     */
    override fun onClick(view: View?) {
        App.subscriptionPrefs.markShown("tutorial_speed_dialog")
        dismiss()
    }

    companion object {

        fun show(activity: AppCompatActivity, action: Action) {
            // The dialog is only created while isShown reports the key as not yet set.
            if (!App.subscriptionPrefs.isShown("tutorial_speed_dialog")) {
                val fragment = SpeedTutorialDialog()
                val bundle = Bundle()
                bundle.putInt("action", action.ordinal)
                fragment.arguments = bundle
                fragment.show(activity.supportFragmentManager, SpeedTutorialDialog::class.java.name)
            }
        }
    }
}
