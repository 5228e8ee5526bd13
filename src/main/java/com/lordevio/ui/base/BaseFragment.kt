/*
 * Screens extend this fragment and set up their layout, menu, status bar color, title and toolbar
 * flags through class annotations, which it reads by reflection. onCreate enables the menu and
 * onCreateView inflates the layout. onViewCreated applies the status bar and toolbar, subscribes
 * the action stream, attaches the permission requester and logs the screen. onDestroyView undoes
 * these steps. Routing and purchases go through the host activity.
 */
package com.lordevio.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import activity.FragmentHostActivity
import app.analytics.AnalyticsTracker
import com.lordevio.ui.base.annotations.IsNested as BottomNavHidden
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import app.annotation.LayoutRes
import app.annotation.MenuRes as OptionsMenu
import app.annotation.Screen
import app.annotation.ColorRes as StatusBarColor
import app.annotation.TitleRes
import app.billing.PurchaseCallbacks
import app.billing.PurchaseNotifier
import app.billing.SkuGroup
import app.logging2.ScreenTracker
import app.navigation.ContextRouter
import app.permissions.PermissionRequester
import com.lordevio.core.extensions.debounceTakeFirst
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.channels.Channel
import com.lordevio.ui.audio.AudioLibraryActivity
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.main.MainActivity
import com.lordevio.v3.store.PackActivity
import editor.video.motion.fast.slow.R
import kotlinx.coroutines.launch

open class BaseFragment : Fragment() {

    companion object {
        /**
         * Method references for the action subscription: each emitted action is run, and any error
         * is printed.
         */
        private fun runAction(action: () -> Unit) = action.invoke()
        private fun printError(e: Throwable) = e.printStackTrace()
    }

    /**
     * A PublishSubject delivers only to current subscribers, so actions posted while no view
     * subscription exists are dropped.
     */
    private val actionSubject = PublishSubject.create<() -> Unit>()
    /**
     * clear disposes the contents but keeps the container usable, so the subscription added again
     * in the next onViewCreated still works.
     */
    val disposables = CompositeDisposable()
    /**
     * With CONFLATED, send never suspends and a value not yet received is replaced by the newer
     * one.
     */
    private val debounceScheduler: Channel<() -> Unit> = Channel(Channel.CONFLATED)
    val permissions = PermissionRequester()

    // Feeds the action to the debounced subscription set up in onViewCreated.
    fun postDebouncedAction(action: () -> Unit) {
        actionSubject.onNext(action)
        lifecycleScope.launch {
            debounceScheduler.send(action)
        }
    }

    val layoutId: Int
        get() {
            // onCreateView always reads this, so a subclass without @LayoutRes or @Layout throws
            // when its view is created.
            return javaClass.getAnnotation(LayoutRes::class.java)?.layout
                    ?: javaClass.getAnnotation(Layout::class.java)?.layout
                    ?: throw IllegalStateException("Please override getLayoutId() or set @Layout annotation to Fragment")
        }

    val menuId: Int
        get() {
            return javaClass.getAnnotation(OptionsMenu::class.java)?.menu ?: 0
        }

    /**
     * A color resource id; applyStatusBarColor resolves it, and null leaves the status bar
     * unchanged.
     */
    open val statusBarColor: Int?
        get() = javaClass.getAnnotation(StatusBarColor::class.java)?.color


    /**
     * Chosen by the host activity's type; null for any other host, so callers must handle null.
     */
    val router: ContextRouter?
        get() = when (activity) {
            is MainActivity -> (activity as MainActivity).navigator
            is PackActivity -> (activity as PackActivity).router
            is AudioLibraryActivity -> (activity as AudioLibraryActivity).router
            else -> null
        }

    /**
     * The host's router as the screens reach it; null when hosted by any other activity.
     */
    val screenTracker: ContextRouter?
        get() = router

    fun navigator(): ContextRouter? = router

    /**
     * getString needs the fragment to be attached.
     */
    open val title: String
        get() {
            return javaClass.getAnnotation(TitleRes::class.java)?.let {
                getString(it.title)
            } ?: ""
        }

    val toolbar: Toolbar?
        get() = view?.findViewById<View>(R.id.toolbar) as? Toolbar

    open val isFabVisible: Boolean
        get() = javaClass.isAnnotationPresent(Screen::class.java)

    val isBottomNavHidden: Boolean
        get() = javaClass.isAnnotationPresent(BottomNavHidden::class.java)

    // The older activities' toolbar reads these: a nested screen leaves the toolbar alone, @Back
    // shows the up arrow.
    fun isNested(): Boolean = isBottomNavHidden

    fun isBack(): Boolean = javaClass.isAnnotationPresent(Back::class.java)

    /**
     * Does nothing when the host is not a FragmentHostActivity, as does purchaseInApp.
     */
    fun purchase(sku: String, variant: String? = null) {
        (activity as? FragmentHostActivity)?.purchaseProduct(sku, variant)
    }

    fun purchaseInApp(inApp: SkuGroup, fallback: SkuGroup? = null) {
        (activity as? FragmentHostActivity)?.purchaseInApp(inApp, fallback)
    }

    fun purchaseInAppDefault(inApp: SkuGroup) = purchaseInApp(inApp)

    /**
     * Acts only when the toolbar view is a LazyToolbar; actionButton follows isFabVisible.
     */
    fun updateToolbar() {
        (view?.findViewById<View>(R.id.toolbar) as? LazyToolbar)?.run {
            this@BaseFragment.title?.let(this::setTitle)

            if (isFabVisible) {
                findViewById<CircleActionButton>(R.id.actionButton).show()
            } else {
                findViewById<CircleActionButton>(R.id.actionButton).hide()
            }
        }
    }

    /**
     * The window must draw system bar backgrounds and not be translucent for statusBarColor to
     * take effect.
     */
    fun setStatusBarColor2(color: Int) {
        val window = (activity ?: return).window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color
    }

    fun applyStatusBarColor(color: Int?) {
        if (color == null) return
        activity?.run {
            setStatusBarColor2(ContextCompat.getColor(this, color))
        }
    }


    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with the removal in onDestroyView.
        if (this is PurchaseCallbacks) PurchaseNotifier.addListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (menuId != 0) {
            inflater.inflate(menuId, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onDestroyView() {
        if (this is PurchaseCallbacks) PurchaseNotifier.removeListener(this)
        disposables.clear()
        permissions.detach()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // this. is needed because the parameter shadows the permissions field.
        this.permissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        permissions.retryPendingRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyStatusBarColor(statusBarColor)
        (activity as FragmentHostActivity).applyToolbarConfig(this)
        updateToolbar()

        // A new subscription for each view, cleared in onDestroyView, so posted actions run only
        // while a view exists.
        addDisposable(actionSubject.debounceTakeFirst()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::runAction, ::printError))

        permissions.attach(this, view)
        AnalyticsTracker.trackScreenOpen(this)
        ScreenTracker.logScreen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (menuId != 0) {
            setHasOptionsMenu(true)
        }
    }
}
