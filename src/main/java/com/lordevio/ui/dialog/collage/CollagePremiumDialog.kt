/*
 * Offers a premium collage background and hands it back to the fragment that opened the dialog.
 * show puts the background into the arguments and sets the caller as the target fragment.
 * onViewCreated reads the background back and wires two buttons. Apply passes the background to
 * the target if the target implements BackgroundListener, and then dismisses. Close only
 * dismisses.
 */
package com.lordevio.ui.dialog.collage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.dialog.BaseDialog
import editor.video.motion.fast.slow.R

class CollagePremiumDialog : BaseDialog() {

    companion object {
        fun show(target: Fragment, collageBackground: CollageBackground) {
            // Without an attached activity, nothing is shown.
            val activity = target.activity ?: return
            val dialog = CollagePremiumDialog()
            // The target is how findListener reaches the caller later.
            dialog.setTargetFragment(target, 0)
            dialog.arguments = Bundle().apply {
                putParcelable("background", collageBackground)
            }
            // The class name is used as the fragment tag.
            dialog.show(activity.supportFragmentManager, CollagePremiumDialog::class.java.name)
        }

        private fun CollagePremiumDialog.onCloseClick(view: View) {
            dismiss()
        }

        /**
         * With a null background or a target that is not a listener, this only dismisses.
         */
        private fun CollagePremiumDialog.applyBackground(background: CollageBackground?, view: View) {
            background?.let { background ->
                findListener()?.onBackgroundSelected(background)
            }
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.collage_premium_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the arguments, which the fragment keeps across recreation.
        val background = arguments?.getParcelable<CollageBackground>("background")

        (this.view?.findViewById<View>(R.id.buttonApply) as TextView).setOnClickListener {
            applyBackground(background, it)
        }

        (this.view?.findViewById<View>(R.id.buttonClose) as TextView).setOnClickListener {
            onCloseClick(it)
        }
    }

    fun findListener(): BackgroundListener? {
        // Null when there is no target or the target does not implement BackgroundListener.
        return targetFragment as? BackgroundListener
    }

    interface BackgroundListener {
        fun onBackgroundSelected(background: CollageBackground)
    }
}
