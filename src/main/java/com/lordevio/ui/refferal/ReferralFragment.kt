/*
 * Shows the referral invitation. The share button opens a system chooser, which reports the chosen
 * target to ReferralReceiver through a PendingIntent. When the screen resumes and the stored
 * shared-link flag is set, the ad store is told and the bottom sheet expands. The sheet's preparer
 * fills in the title, the dim view and the close button, and closing the sheet finishes the
 * hosting activity.
 */
package com.lordevio.ui.refferal

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.annotation.LayoutRes
import app.annotation.Screen
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.main.MainBaseFragment
import editor.video.motion.fast.slow.R
import app.util.ViewUtils
import app.util.showToast

@Screen
@LayoutRes(layout = R.layout.fragment_referral_invite)
class ReferralFragment : MainBaseFragment() {

  override val screenName: String = "referral"

  override fun onResume() {
    super.onResume()

    // ReferralReceiver flags the invitation once a share target was picked
    if (App.subscriptionPrefs.isUserSharedLink) {
      App.adStore.onInvitationShared()
      view?.findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.expand()
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    val imageView = view.findViewById<ImageView>(R.id.image)!!

    ViewUtils.loadImage(imageView, R.drawable.referral_background_image)

    view.findViewById<AppCompatTextView>(R.id.shareButton)!!.setOnClickListener(object : View.OnClickListener {

      override fun onClick(close: View) {
        // The chooser overload that takes an IntentSender needs API 22, so older devices get a
        // toast and leave the screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
          // The chosen share target is reported to ReferralReceiver
          val receiver = Intent(requireContext(), ReferralReceiver::class.java)
          // With request code 0 and FLAG_UPDATE_CURRENT, each tap reuses the same PendingIntent
          // and refreshes its extras instead of adding new ones.
          val pendingIntent = PendingIntent.getBroadcast(requireContext(), 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT)
          val sharingIntent = Intent()
          sharingIntent.action = Intent.ACTION_SEND
          sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=editor.video.motion.fast.slow")
          sharingIntent.type = "text/plain"

          // Passing the IntentSender makes the system fire the receiver broadcast only after the
          // user picks a target, not when the chooser opens.
          val chooser: Intent? = Intent.createChooser(sharingIntent, null, pendingIntent.intentSender)
          startActivity(chooser)
        } else {
          requireActivity().showToast("Not supported on Android 5.0")
          requireActivity().onBackPressed()
        }
      }
    })
    // The sheet runs this block to set up its contents, so these lookups depend on the sheet's own
    // timing rather than on onViewCreated.
    view.findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.addPreparer {
      view.findViewById<TextView>(R.id.title)!!.setText(R.string.invitation_popup)
      view.findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.attachDim(view.findViewById<View>(R.id.dim)!!)
      view.findViewById<TextView>(R.id.closeButton)!!.setOnClickListener(object : View.OnClickListener {
        override fun onClick(close: View) {

          // The finish listener is attached only when close is tapped, so other collapses of the
          // sheet do not end the activity.
          view.findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.closeListener = {
            activity?.finish()
          }
          view.findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.collapse()
        }
      })
    }
  }

  companion object {

    fun create(): ReferralFragment {
      return ReferralFragment()
    }
  }
}
