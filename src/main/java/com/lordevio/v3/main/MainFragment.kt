/*
 * Drives the main screen. On argument restore it wires the tool buttons, feature cards and
 * see-more link, and decides on a subscription offer. It then shows the privacy dialog, pads the
 * layout for window insets and refreshes feature cards from remote config. Tool buttons go through
 * launchAction, which tracks the choice and has the screen tracker run an ActionRunnable after an
 * ad. The project is kept by the parent MainBaseFragment, not here. AdsEnabler becomes the exit
 * action during setup and runs from onDestroy through onAccept.
 */
package com.lordevio.v3.main

import app.analytics.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.findNavController
import annotations.FragmentLayout
import com.lordevio.core.items.Feature
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.v3.main.widget.FeatureRecyclerView
import com.lordevio.v3.store.PackActivity
import com.google.android.material.button.MaterialButton
import app.debug.DebugSnackbar
import editor.video.motion.fast.slow.R
import app.editor.util.CrashReporter
import premium.PremiumSource
import utils.withSchedulers

@FragmentLayout(layout = R.layout.main_fragment)
class MainFragment : com.lordevio.ui.main.MainBaseFragment(), PrivacyDialog.PrivacyHost {

  override val screenName: String = "main"

  /**
   * Run from onDestroy through onAccept; while null, destruction runs nothing extra.
   */
  private var exitAction: (() -> Unit)? = null

  companion object

  /**
   * Each lookup below uses view!!, so this must run only while the fragment's view exists, or it
   * throws.
   */
  override fun onArgumentsRestored(inState: Bundle?) {
    super.onArgumentsRestored(inState)

    bindClickListeners()
    // Pro opens the subscription screen tagged as the main card and Promo opens an external link.
    // Any other feature opens its pack screen, and does nothing when its pack is null.
    view!!.findViewById<FeatureRecyclerView>(R.id.main_features).setFeatureListener {
      when (it) {
        Feature.Pro -> {
          Tracker.trackFeatureCardOpen()
          screenTracker?.openSubscription(
          PremiumSource.MainCard.toBundle())
        }
        Feature.Promo -> startActivity(
          Intent(Intent.ACTION_VIEW)
            .apply { data = Uri.parse("https://trk.mail.ru/c/u0b5l8") })
        else -> it.pack?.let {
          Tracker.trackStoreMainOpen(it.title)
          PackActivity.start(requireActivity(), it)
        }
      }
    }

    view!!.findViewById<MaterialButton>(R.id.see_more).setOnClickListener(::onSeeMoreClick)

    // The cast throws when this lookup yields null.
    val root = view?.findViewById<View>(R.id.constraint)
    DebugSnackbar.addDebugButton(root as ViewGroup)

    App.projectStore.apply {
      val isPremium = isPremium()
      // Offers appear only when subscriptions are enabled and the user is not premium. A due
      // session shows the sale popup; otherwise runOnSession decides whether to open the regular
      // popup for the session_show key.
      if (App.subscriptionPrefs.isSubscriptionEnabled && !isPremium) {
        if (App.subscriptionPrefs.isSessionDue("subscription_last_open_date", "subscription_session_show")) {
          screenTracker?.showSubscription(PremiumSource.MainPopUpSale.toBundle(), true)
        } else {
          App.subscriptionPrefs.runOnSession("subscription_session_show") {
            screenTracker?.openSubscription(PremiumSource.MainPopUp.toBundle())
          }
        }
        // Runs after either branch.
        App.subscriptionPrefs.setSessionShown(false)
      }

      setPopupShown(false)
    }
    // Registers AdsEnabler so that destroying this fragment runs it through onAccept.
    setExitAction(AdsEnabler)

    screenTracker?.showPrivacyDialog(this)
    // Push the content below the status bar
    val initialTopPadding = view!!.findViewById<View>(R.id.root_layout).paddingTop
    // Adds the inset to the padding captured before the listener was set, so repeated inset passes
    // do not keep growing the padding. The insets are passed on unchanged.
    ViewCompat.setOnApplyWindowInsetsListener(view!!.findViewById<View>(R.id.root_layout)) { v, insets ->
      v.setPadding(v.paddingLeft, initialTopPadding + insets.l(), v.paddingRight, v.paddingBottom)
      insets
    }
    // Refresh the feature cards whenever the remote config changes
    App.remoteConfig().subject
      .withSchedulers()
      .subscribe(this::onConfigUpdated, this::logError)
      .also { addDisposable(it) }
  }

  override fun onDestroy() {
    // Runs the exit action before the fragment's own teardown.
    onAccept?.invoke()
    super.onDestroy()
  }

  /**
   * Delegates to the parent MainBaseFragment: reads give null and writes are dropped when there is
   * no such parent.
   */
  override var project: Project?
    get() = (parentFragment as? com.lordevio.ui.main.MainBaseFragment)?.project
    set(value) {
      (parentFragment as? com.lordevio.ui.main.MainBaseFragment)?.project = value
    }

  override val onAccept: (() -> Unit)? get() = exitAction

  fun setExitAction(action: (() -> Unit)?) {
    exitAction = action
  }

  /**
   * The action itself is deferred. ActionRunnable opens it and clears the project only when
   * runAfterAd invokes it.
   */
  private fun launchAction(action: Action) {
    AnalyticsTracker.trackEffectChoice(action)
    screenTracker?.runAfterAd(ActionRunnable(action, this))
  }

  private fun bindClickListeners() {
    view!!.apply {
      findViewById<TextView>(R.id.slow_fast).setOnClickListener(::onSlowFastClick)
      findViewById<TextView>(R.id.collage).setOnClickListener(::onCollageClick)
      findViewById<TextView>(R.id.reverse).setOnClickListener(::onReverseClick)
      findViewById<TextView>(R.id.stop_motion).setOnClickListener(::onStopMotionClick)
      findViewById<TextView>(R.id.merge).setOnClickListener(::onMergeClick)
      findViewById<TextView>(R.id.effects).setOnClickListener(::onEffectsClick)
      findViewById<TextView>(R.id.templates).setOnClickListener(::onTemplatesClick)
    }
  }

  private fun onEffectsClick(view: View): Unit = launchAction(Action.Effects)

  /**
   * Templates skip tracking and the ad step, opening a new project straight away.
   */
  private fun onTemplatesClick(view: View) {
    screenTracker?.openProject(Project(action = Action.VideoTemplates))
  }

  private fun onSlowFastClick(view: View): Unit = launchAction(Action.SlowFast)

  private fun onCollageClick(view: View): Unit = launchAction(Action.Collage)

  private fun onReverseClick(view: View): Unit = launchAction(Action.Reverse)

  private fun onStopMotionClick(view: View): Unit = launchAction(Action.StopMotion)

  private fun onMergeClick(view: View): Unit = launchAction(Action.Merge)

  private fun navigateToStore() {
    findNavController().navigate(R.id.action_mainFragment_to_storeFragment)
  }

  private fun onSeeMoreClick(view: View) {
    Tracker.trackStoreOpen(Tracker.StoreOpenSource.SEE_MORE)
    navigateToStore()
  }

  /**
   * Posting defers the refresh to the list's message queue instead of running it inside the
   * subscription callback.
   */
  private fun onConfigUpdated(@Suppress("UNUSED_PARAMETER") it: Any) {
    CrashReporter.log("Update from config")
    view!!.findViewById<FeatureRecyclerView>(R.id.main_features).post { refreshFeatures() }
  }

  private fun logError(e: Throwable) {
    e.printStackTrace()
  }

  private fun refreshFeatures() {
    view!!.findViewById<FeatureRecyclerView>(R.id.main_features).refreshFeatures()
  }
}
