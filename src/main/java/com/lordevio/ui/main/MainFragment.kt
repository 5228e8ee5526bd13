/*
 * Sets up the main screen: a row of effect buttons and a stack of store pack cards. Each effect
 * button goes through the router's debounce and opens the effect with the current `project`, then
 * clears it, so the project is used by one effect only. Cards come from the predicted packs, or
 * from offline packs if that load fails. A Pro card is put first for users who are not Pro. Card
 * clicks and card views are reported to `Tracker`.
 */
package com.lordevio.ui.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lordevio.core.data.entities.PackModel
import com.lordevio.core.data.entities.PackType
import com.lordevio.core.extensions.withSchedulers
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotations.HasMenu
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.annotations.StatusBar
import com.lordevio.ui.base.extensions.requestCamera
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.main.widget.SnapBehavior
import com.lordevio.ui.main.widget.stack.StackLayoutManager
import com.lordevio.ui.router.Action
import com.lordevio.ui.settings.SettingsActivity
import com.lordevio.ui.store.adapter.CardsAdapter
import editor.video.motion.fast.slow.R
import kotlinx.android.synthetic.main.v2_fragment_main.*

@HasMenu(menu = R.menu.menu_main)
@StatusBar(color = R.color.theme_background)
@Layout(layout = R.layout.v2_fragment_main)
class MainFragment : MainBaseFragment() {

    // Buttons and cards are wired first, then the privacy prompt and the rate dialog are shown.
    override fun onViewCreated(savedInstanceState: Bundle?) {
        super.onViewCreated(savedInstanceState)
        initButtons()
        initCards()
        showPrivacy()
        showReview()
    }

    private fun initButtons() {
        slow.setOnClickListener { chooseEffect(Action.Slow) }
        fast.setOnClickListener { chooseEffect(Action.Fast) }
        reverse.setOnClickListener { chooseEffect(Action.Reverse) }
        merge.setOnClickListener { chooseEffect(Action.Merge) }
        // With a project already set, stop motion is hidden, but its listener below is still
        // attached.
        if (project != null) stop.visibility = View.GONE
        stop.setOnClickListener { chooseEffect(Action.StopMotion) }
        slowFast.setOnClickListener { chooseEffect(Action.SlowFast) }
        collageLayout.setOnClickListener { chooseEffect(Action.Collage) }
    }

    // Tracks the choice at once, but opens the effect only inside `router?.debounce`. If `router`
    // is null, nothing opens and `project` stays set.
    private fun chooseEffect(action: Action) {
        Tracker.chooseEffect(action)
        router?.debounce {
            // Stop motion needs the camera, so ask for the permission first
            if (action == Action.StopMotion) {
                requestCamera {
                    router?.openEffect(project, action)
                    // Here `project` is cleared only inside the camera callback, so it stays set
                    // until that callback runs.
                    project = null
                }
            } else {
                router?.openEffect(project, action)
                project = null
            }
        }
    }

    private fun showPrivacy() {
        (activity as? BaseActivity)?.showPrivacy()
    }

    private fun showReview() {
        activity?.let {
            RateDialog.show(it as AppCompatActivity)
        }
    }

    // The subscription is handed to `subscribe` so the base fragment holds it. On error, the order
    // type is reset to "default" and the offline packs are shown instead.
    private fun initCards() {
        subscribe(App.storeRepository().predictPacks()
            .withSchedulers()
            .subscribe({ packs ->
                initPacksAndAddPro(packs)
            }, {
                it.printStackTrace()
                App.predictRepository().predictPreferences.orderType = "default"
                initPacksAndAddPro(App.storeRepository().packsOffline())
            }))
    }

    // The Pro card goes to index 0, so five packs give six cards with Pro first. The snap behavior
    // then turns flinging of the card stack on or off as the app bar scrolls.
    private fun initPacksAndAddPro(packs: List<PackModel>) {
        val list = packs.toMutableList()
        if (!App.purchases().isPro()) {
            list.add(0, PackModel.proObject)
        }
        initPacks(list.toList())
        (appbar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior.let {
            (it as? SnapBehavior)?.scrollListener = { canFling ->
                (store.layoutManager as? StackLayoutManager)?.canFling = canFling
            }
        }
    }

    private fun initPacks(packs: List<PackModel>) {
        val adapter = CardsAdapter(context!!, packs)
        // Clicks do nothing unless the host is a `BaseActivity`. The Pro card opens the
        // subscription screen and any other card opens its store page, both debounced.
        adapter.setCallbackItem { pack ->
            if (activity is BaseActivity) {
                Tracker.openCard(pack.id)
                if (pack.type != PackType.Pro) {
                    router?.debounce {
                        router?.openStoreCard(pack, Tracker.PackSource.MAIN.bundle())
                    }
                } else {
                    router?.debounce {
                        router?.openSubscription(Tracker.ProSource.MAIN_PRO_CARD.bundle())
                    }
                }
            }
        }
        // The index check skips positions with no matching pack, so `packs[it]` is never read out
        // of range.
        store.adapter = adapter
        (store.layoutManager as? StackLayoutManager)?.positionListener = {
            if (it < packs.size) Tracker.viewCard(packs[it].id)
        }
    }

    // Settings opens, but the item is still passed to `super`, which gives the return value.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            SettingsActivity.open(activity as BaseActivity)
        }
        return super.onOptionsItemSelected(item)
    }
}
