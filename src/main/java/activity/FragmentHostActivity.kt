/*
 * Hosts fragments in the single container R.id.frame and routes navigation, dialogs, billing and
 * ad lifecycle calls for subclasses. openFragment adds each screen to the back stack under its
 * class name, which popBackStackTo relies on, while showFragment swaps content without a back
 * stack entry. onCreate sets up the shared state: it attaches the purchase client, subscribes to
 * actionSubject so actions given to runAfterAd run later, and registers a back stack listener.
 * Subscriptions live in disposables until onDestroy clears them.
 */
package activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ads.AdManager
import app.billing.PurchaseCallbacks
import app.billing.PurchaseClient
import app.billing.SkuGroup
import com.lordevio.core.extensions.debounceTakeFirst
import com.lordevio.core.extensions.withSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import editor.video.motion.fast.slow.R

abstract class FragmentHostActivity : AppCompatActivity(), PurchaseCallbacks {

    private val purchases = PurchaseClient(App.context())

    /**
     * Queue of deferred actions; being a PublishSubject it replays nothing, so actions sent before
     * onCreate subscribes are lost.
     */
    private val actionSubject = PublishSubject.create<() -> Unit>()
    private val disposables = CompositeDisposable()

    private fun runAction(action: () -> Unit) {
        action()
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Runs on every back stack change and passes whatever now sits in R.id.frame to the
     * onFragmentRestored hook, skipping an empty container.
     */
    private fun reattachFragment(activity: FragmentHostActivity) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frame)
        if (fragment != null) {
            activity.onFragmentRestored(fragment)
        }
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.frame)

    fun purchaseProduct(sku: String, oldSku: String?) {
        purchases.launchBillingFlow(this,sku, oldSku)
    }

    fun purchaseInApp(inApp: SkuGroup, oldSku: SkuGroup?) {
        purchases.launchPurchase(this,inApp, oldSku)
    }

    fun showFragment(fragment: Fragment, tag: String? = null) {
        // Falls back to the class name, the same tag openFragment uses, and the replace below adds
        // no back stack entry.
        val name = tag ?: fragment.javaClass.name
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame, fragment, name)
                .commit()
    }

    fun openMainScreen() {
        supportFragmentManager.popBackStack()
    }

    fun runAfterAd(action: () -> Unit) {
        // The action is not run here but delivered to the subscription made in onCreate.
        actionSubject.onNext(action)
    }

    fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.frame, fragment, fragment.javaClass.name)
                .addToBackStack(fragment.javaClass.name)

        // StopMotionFragment is committed with commitAllowingStateLoss, so opening it after state
        // is saved does not throw; other fragments use commit, which throws IllegalStateException
        // then.
        when (fragment) {
            is StopMotionFragment -> transaction.commitAllowingStateLoss()
            else -> transaction.commit()
        }
    }

    fun applyToolbarConfig(fragment: BaseFragment) {
        // Fragments that hide the bottom navigation leave the action bar untouched.
        if (fragment.isBottomNavHidden) return
        setSupportActionBar(fragment.toolbar)
        val actionBar = supportActionBar
        actionBar?.apply {
            if (fragment.isFabVisible) setDisplayHomeAsUpEnabled(true)
            // Without a title, the action bar keeps its existing title.
            if (fragment.title.isNotEmpty()) title = fragment.title
        }
    }


    fun showDialog(dialog: DialogFragment, parent: Fragment?) {
        val manager = parent?.childFragmentManager ?: supportFragmentManager
        val name = dialog.javaClass.name
        // A dialog of the same class already tagged in this manager is removed first, so repeated
        // calls replace it rather than add a second copy.
        val currentFragmentWithTag = manager.findFragmentByTag(name)
        if (currentFragmentWithTag != null) {
            manager.beginTransaction()
                    .remove(currentFragmentWithTag)
                    .commit()
        }
        dialog.show(manager, name)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun popBackStackTo(className: String) {
        // Flag 0 keeps the named entry, so the fragment openFragment stored under className stays
        // on top.
        supportFragmentManager.popBackStack(className, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only top-level fragments that are both added and visible get the result.
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment.isAdded) {
                if (fragment.isVisible) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component().inject(this)

        purchases.attach(this)

        val disposable = actionSubject
                .debounceTakeFirst()
                .withSchedulers()
                .subscribe(
                        { this.runAction(it) },
                        { this.logError(it) }
                )

        addDisposable(disposable)
        supportFragmentManager.addOnBackStackChangedListener { reattachFragment(this) }
    }
    override fun onDestroy() {
        // Disposes the actionSubject subscription, so no queued action runs after destruction.
        disposables.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AdManager.instance.onPause(this)
    }
    override fun onResume() {
        super.onResume()
        AdManager.instance.onResume(this)
    }

    open fun closeOverlays() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name every back stack entry is
        // popped.
        supportFragmentManager.popBackStack(null, 1)
    }

    open fun onFragmentRestored(fragment: Fragment) {}

    companion object
}
