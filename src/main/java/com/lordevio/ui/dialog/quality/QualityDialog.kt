/*
 * Offers a quality choice through Compose buttons and reports the chosen Quality to the target
 * fragment via QualityHost. Medium and low are delivered at once; high is delivered at once unless
 * the sync flag read at creation was set, in which case a rewarded ad runs first. The binding
 * exists only between onCreateView and onDestroyView.
 */
package com.lordevio.ui.dialog.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ads.AdManager
import app.editor.util.AppFlavor
import app.quality.QualityPicker
import app.tabs.ThemeContainer
import app.ui.binding.V2QualityDialogFragmentBinding
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.App
import com.lordevio.ui.dialog.BaseDialog

class QualityDialog : BaseDialog() {

    private var binding: V2QualityDialogFragmentBinding? = null

    override val screenName: String = "quality"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = V2QualityDialogFragmentBinding.inflate(layoutInflater)

        // In the free flavor without the default purchase, the stored flag is read and its
        // opposite stored, so consecutive creations alternate between the direct and the ad path;
        // otherwise this stays false.
        var isSyncEnabled = false
        if (!App.adStore.hasPurchasedDefault() && AppFlavor.isFree()) {
            isSyncEnabled = App.syncStore.isSyncEnabled()
            App.syncStore.setSyncEnabled(!isSyncEnabled)
        }

        binding?.composeButtons?.setContent {
            ThemeContainer {
                QualityPicker(isSyncEnabled, {
                    if (isSyncEnabled) {
                        refreshQuality()
                    } else {
                        host?.onQuality(Quality.HIGH)
                        dismiss()
                    }
                }, {
                        host?.onQuality(Quality.MEDIUM)
                        dismiss()
                    }, {
                        host?.onQuality(Quality.LOW)
                        dismiss()
                    })
            }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so no view references outlive the view; the binding?. calls then do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.close?.setOnClickListener { onCloseClick(it) }
    }

    private fun refreshQuality() {
        activity?.let { activity ->
            AdManager.get().addRewardedReadyListener(activity) {
                AdManager.get().showRewarded(activity) {
                    App.adStore.resetRewards()
                    App.syncStore.setSyncRequired(true)
                    host?.onQuality(Quality.HIGH, true)
                    dismiss()
                }
            }
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    val host get() = targetFragment?.let { it as? QualityHost }

    interface QualityHost {
        fun onQuality(quality: Quality, isAdDialog: Boolean = false)
    }

    companion object {
        fun show(target: Fragment) {
            // Nothing is shown if the target has no activity; the dialog goes to the activity's
            // fragment manager but keeps the target for callbacks.
            target.activity?.let { activity ->
                val dialog = QualityDialog()
                dialog.arguments = Bundle()
                dialog.setTargetFragment(target, 0)
                dialog.show(activity.supportFragmentManager, QualityDialog::class.java.name)
            }
        }
    }
}
