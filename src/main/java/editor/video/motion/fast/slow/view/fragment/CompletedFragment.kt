/*
 * Shows the finished result after processing: it plays the result, wires the save, share,
 * make-more and donation buttons, shows or hides the pro banner, and opens a donation pop-up.
 * onViewCreated sets all of this up in a fixed order, reading the inherited info for the result
 * URI and effect. First-run side effects such as counters, reward reset and success tracking run
 * only when there is no saved state. The pop-up is kept in popUpWindow between initPopUp and
 * onPause, which dismisses it.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.data.entities.DonationImageType
import editor.video.motion.fast.slow.core.data.entities.DonationScreenType
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.widget.DonationTextView
import editor.video.motion.fast.slow.view.widget.ResultPlayerView

@Layout(layout = R.layout.fragment_completed)
class CompletedFragment : BaseEditFragment {

    /**
     * Null until initPopUp runs, and still null if the fragment was not attached then.
     */
    private var popUpWindow: PopupWindow? = null

    /**
     * The framework needs this no-argument constructor to re-create the fragment.
     */
    constructor() : super()

    /**
     * The lint suppression covers the warning about a fragment constructor with arguments; data
     * goes to the base class.
     */
    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true)
    }

    override val title = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(R.color.silver)
        App.appComponent.pushManager().cleanStart()
        val donationScreenVariant = App.appComponent.remoteConfig().donationScreenVariant
        // Both info and its result must be non-null here, or the !! throws before any button is
        // wired.
        this.view!!.findViewById<ResultPlayerView>(R.id.player).also {
            it.setUri(info?.result!!)
        }
        this.view!!.findViewById<TextView>(R.id.makeMore).setOnClickListener(MakeMoreClick(this))
        // The safe call lets layouts without a donation button skip this listener.
        this.view!!.findViewById<Button>(R.id.donation)?.setOnClickListener {
            router?.showDonation()
        }
        // A null bundle means a first creation, so re-creation (for example after rotation) does
        // not repeat the counters, the reward reset or the success event.
        if (savedInstanceState == null) {
            App.appComponent.trackerPreference().processIncrement()
            App.appComponent.ratePreference().onSuccess()
            App.appComponent.purchaseRepository().unReword(InApps.WATERMARK)
            Tracker.processSuccess(info)
        }
        initShareButtons()
        initBanner()
        initPopUp()
        // Only the exact value "square" selects the square tracking pair; any other value,
        // including null, falls back to the circle pair.
        if(donationScreenVariant == "square")
            Tracker.donationOpen(context!!,
                    DonationImageType.SQUARE.trackBanner,
                    DonationImageType.SQUARE.linkOpenBanner)
        else
        Tracker.donationOpen(context!!,  DonationImageType.CIRCLE.trackBanner,
                DonationImageType.CIRCLE.linkOpenBanner)
    }

    private fun initPopUp() {
        // Reading layoutInflater needs an attached fragment, so a detached fragment gets no
        // pop-up.
        if (!isAdded) {
            return
        }
        val layoutInflater = this.layoutInflater
        // Inflated with no parent, so the PopupWindow sets the size instead: full width and
        // content height.
        val view = layoutInflater.inflate(R.layout.layout_donation_pop_up, null)
        popUpWindow =  PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.findViewById<AppCompatImageView>(R.id.donation_dialog_close_imageview).setOnClickListener { v -> popUpWindow?.dismiss() }
        view.findViewById<DonationTextView>(R.id.donation_dialog_label_textview).setClick(DonationScreenType.BANNER)
        // The pop-up is shown centred with zero offset only when the layout has a view with id
        // layout; otherwise it is built but never shown.
        if (this.view!!.findViewById<LinearLayout>(R.id.layout)!= null)
        popUpWindow?.showAtLocation(this.view!!.findViewById<LinearLayout>(R.id.layout), Gravity.CENTER, 0, 0)
    }

    private fun initBanner() {
        // The banner appears only for non-pro users of the Lordevio flavor; in every other case it
        // is hidden.
        if (!purchaseRepository.isPro && Flavor.isLordevio) {
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.also {
                it.visibility = View.VISIBLE
            }
            // The listener goes on the same banner that was just made visible.
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.also {
                it.setOnClickListener { _ ->
                    view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.also {
                        it.visibility = View.GONE
                    }
                    // Opens the in-app screen with a copy of info whose inApp is PRO, leaving this
                    // fragment's info unchanged.
                    router!!.openInApp(info!!.copy(inApp = InApps.PRO), true)
                    Tracker.tapBanner(this@CompletedFragment)
                }
            }
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.also {
                it.visibility = View.GONE
            }
        }
    }

    private fun initShareButtons() {
        // Save is wired whether or not a result exists, unlike the share buttons below.
        view!!.findViewById<Button>(R.id.save).setOnClickListener(ShareSaveClick(this))
        val video = info?.result
        // A StopMotion tempEffect overrides effect. For example, tempEffect StopMotion with effect
        // of any value gives StopMotion; any other tempEffect gives info.effect, which may be
        // null.
        val effect = if (info?.tempEffect == ActionType.StopMotion) {
            ActionType.StopMotion
        } else {
            info?.effect
        }

        // For this flavor three share buttons are shown and four are hidden; other flavors keep
        // the visibility set in the layout.
        if (Flavor.isChinaLordevio) {
            view!!.findViewById<TextView>(R.id.weibo).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.wechat).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.qq).visibility = View.VISIBLE

            view!!.findViewById<TextView>(R.id.instagram).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.facebook).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.messenger).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.youtube).visibility = View.GONE

        }

        // Every share button gets a listener when a result exists, hidden ones included; with no
        // result, none are wired and only the error toast appears.
        if (video != null) {
            view!!.findViewById<TextView>(R.id.instagram).setOnClickListener(InstagramShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.facebook).setOnClickListener(FacebookShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.messenger).setOnClickListener(MessengerShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.youtube).setOnClickListener(YoutubeShareClick(this, video, effect))

            view!!.findViewById<TextView>(R.id.weibo).setOnClickListener(WeiboShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.wechat).setOnClickListener(WechatShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.qq).setOnClickListener(QqShareClick(this, video, effect))
            view!!.findViewById<TextView>(R.id.more).setOnClickListener(MoreShareClick(this, video, effect))
        } else {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // The pop-up is closed whenever the fragment pauses and is not shown again until
        // onViewCreated runs.
        if(popUpWindow !=null)
        popUpWindow!!.dismiss()
    }

}
