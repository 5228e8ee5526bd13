/*
 * Shows a privacy-policy dialog that can be left only through its accept button, because outside
 * touches, cancel and key events are all ignored. The companion show opens it for a PrivacyHost
 * fragment, or calls onAccept at once when the "privacy_policy_accepted" preference is already
 * set. Accepting sets that preference, so later show calls skip the dialog.
 */
package com.lordevio.ui.dialog.privacy

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import android.widget.TextView
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.policy.DocumentsActivity
import editor.video.motion.fast.slow.R
import app.util.fromHtml
import ui.text.UrlLinkMovementMethod

class PrivacyDialog : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.v2_layout_popup_privacy, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog is null until the DialogFragment has built it, so these blocking settings are
        // applied only when it exists.
        dialog?.run {
            setCanceledOnTouchOutside(false)
            setOnCancelListener(::onCancel)
            setOnKeyListener(::onKey)
        }
        setupPolicyText()
    }

    private fun setupPolicyText() {
        val link = getString(R.string.privacy_policy_link)
        val linkHtml = "<a href=\"#\">$link</a>"
        // Every occurrence of the link string in the popup text is wrapped in an anchor; if the
        // text lacks that string, no link appears.
        val html = getString(R.string.privacy_policy_popup_text).replace(link, linkHtml)
        val policyText = requireView().findViewById<TextView>(R.id.policyText)
        policyText.text = html.fromHtml()
        policyText.movementMethod = object : UrlLinkMovementMethod() {
            // The href is a placeholder, so the clicked url is ignored and the bundled asset
            // policy page is opened.
            override fun onUrlClicked(url: String) {
                activity?.let { DocumentsActivity.start(it, "file:///android_asset/docs/policy.html") }
            }
        }
        requireView().findViewById<View>(R.id.acceptButton).setOnClickListener(::onAcceptClick)
    }

    private fun onAcceptClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Tracker.trackPrivacyPolicyAgree()
        if (isAdded && isResumed) {
            dismiss()
            host?.onAccept?.invoke()
        }
        // Written even when the dialog was not added and resumed, so the next show call invokes
        // onAccept without showing the dialog.
        App.subscriptionPrefs.markShown("privacy_policy_accepted")
    }

    val host get() = targetFragment?.let { it as? PrivacyHost }

    interface PrivacyHost {
        val onAccept: (() -> Unit)?
    }

    override fun onCancel(dialog: DialogInterface) {
        // do nothing
    }

    private fun onKey(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") keyCode: Int, @Suppress("UNUSED_PARAMETER") event: KeyEvent): Boolean {
        // Returning true consumes every key, including Back, which keeps the dialog open.
        return true
    }

    companion object {
        fun show(target: Fragment) {
            if (target is PrivacyHost) {
                if (App.subscriptionPrefs.isNotSet("privacy_policy_accepted")) {
                    val dialog = PrivacyDialog()
                    dialog.setTargetFragment(target, 0)
                    dialog.show(target.parentFragmentManager, PrivacyDialog::class.java.name)
                } else {
                    target.onAccept?.invoke()
                }
            }
        }

    }
}
