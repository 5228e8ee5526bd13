/*
 * Confirmation dialog with yes, no and close buttons; only yes notifies the caller, through the
 * target fragment if it implements ConfirmListener, and every button then dismisses. newInstance
 * wires the target and shows the dialog in one step.
 */
package com.lordevio.ui.dialog.warning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.V2WarningDialogFragmentBinding
import com.lordevio.ui.dialog.BaseDialog

class WarningDialog : BaseDialog() {

    private var binding: V2WarningDialogFragmentBinding? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = V2WarningDialogFragmentBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not hold on to the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            this.yes.setOnClickListener(this@WarningDialog::onConfirmClick)
            this.no.setOnClickListener(this@WarningDialog::onCancelClick)
            this.close.setOnClickListener(this@WarningDialog::onCloseClick)
        }
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    val listener: ConfirmListener?
        get() = targetFragment as? ConfirmListener

    companion object {
        fun newInstance(fragment: Fragment): WarningDialog? {
            // A fragment not attached to an activity yields null and no dialog.
            val activity = fragment.activity ?: return null
            return WarningDialog().apply {
                setTargetFragment(fragment, 0)
                show(activity.supportFragmentManager, WarningDialog::class.java.name)
            }
        }
    }
}
