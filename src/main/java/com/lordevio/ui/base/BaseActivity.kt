/*
 * Hosts fragments in one container view, runs queued actions through a single subject, and relays
 * billing callbacks to a fragment-registered listener. onCreate must come first: it builds the
 * permission helper, injects purchaseClient, starts billing and subscribes to the action subject.
 * Transaction helpers target ROOT_ID and name entries after the fragment's simple class name,
 * which backTo relies on. Subscriptions gathered through subscribe are cleared in onDestroy.
 */
package com.lordevio.ui.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lordevio.core.extensions.debounceTakeFirst
import com.lordevio.core.extensions.withSchedulers
import com.lordevio.ui.App
import com.lordevio.ui.base.billing.InApp
import com.lordevio.ui.base.billing.PurchaseClient
import com.lordevio.ui.base.billing.PurchaseListener
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.stopmo.StopMotionFragment
import com.ironsource.mediationsdk.IronSource
import com.tbruyelle.rxpermissions2.RxPermissions
import editor.video.motion.fast.slow.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), PurchaseListener {

    companion object {
        const val ROOT_ID = R.id.container
    }

    /**
     * PublishSubject keeps no history, so actions pushed before the subscription made in onCreate
     * are never run.
     */
    private val subject = PublishSubject.create<() -> Unit>()


    private var disposables = CompositeDisposable()

    /**
     * When null, onCanceled, onError and onPurchased results are dropped.
     */
    var fragmentPurchaseListener: PurchaseListener? = null

    lateinit var permission: RxPermissions

    @Inject
    lateinit var purchaseClient: PurchaseClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permission = RxPermissions(this)
        // Must precede initBilling, since reading purchaseClient before injection throws
        // UninitializedPropertyAccessException.
        App.appComponent.inject(this)
        purchaseClient.initBilling(this, this)
        val disposable = subject.debounceTakeFirst()
            .withSchedulers()
            .subscribe({ it() }, { it.printStackTrace() })
        subscribe(disposable)
        // Fires on pushes as well as pops, passing the fragment now in ROOT_ID to
        // resumeOnBackPress; an empty container skips the call.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener{
            override fun onBackStackChanged(){
                val fragment = supportFragmentManager.findFragmentById(ROOT_ID)
                if (fragment != null) {
                    resumeOnBackPress(fragment);
                }
            }
        })
    }

    open fun resumeOnBackPress(fragment: Fragment) {

    }

    fun subscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * With fromUser true the action runs only if it passes debounceTakeFirst; with false it runs
     * at once on the calling thread, and any Exception is printed instead of thrown.
     */
    fun debounceAction(action: () -> Unit, fromUser: Boolean = true) {
        if (fromUser) {
            subject.onNext(action)
        } else {
            try {
                action()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun debounce(action: () -> Unit) {
        subject.onNext(action)
    }

    fun debounceAction(action: () -> Unit) {
        debounceAction(action, true)
    }

    fun replace(fragment: Fragment, tag: String? = null) {
        with(supportFragmentManager) {
            // A null tag falls back to the simple class name; no back stack entry is added, so
            // Back cannot restore the previous fragment.
            beginTransaction()
                .replace(ROOT_ID, fragment, tag ?: fragment.javaClass.simpleName)
                .commit()
        }
    }

    fun replaceWithBackStack(fragment: Fragment) {
        with(supportFragmentManager) {
            val transaction = beginTransaction()
                .replace(ROOT_ID, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)

            // commit throws if state was already saved; commitAllowingStateLoss does not.
            if (fragment is StopMotionFragment) transaction.commitAllowingStateLoss() else transaction.commit()
        }
    }

    fun popBackStack() {
        with(supportFragmentManager) {
            popBackStack()
        }
    }

    /**
     * Adds above the current fragment instead of replacing it, so the one below stays attached.
     */
    fun addBackStack(fragment: Fragment) {
        with(supportFragmentManager) {
            beginTransaction()
                .add(ROOT_ID, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
        }
    }

    /**
     * The unnamed entry cannot be targeted by backTo; only a plain pop or clearBackStack removes
     * it.
     */
    fun addBackStackNull(fragment: Fragment) {
        with(supportFragmentManager) {
            beginTransaction()
                .add(ROOT_ID, fragment, fragment.javaClass.simpleName)
                .addToBackStack(null)
                .commit()
        }
    }

    fun clearBackStack() {
        with(supportFragmentManager) {
            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun backTo(className: String) {
        with(supportFragmentManager) {
            // Flag 0 pops everything above the newest entry named className and keeps that entry,
            // so className must be a simple class name.
            popBackStack(className, 0)
        }
    }

    fun currentFragment(): Fragment? {
        with(supportFragmentManager) {
            return findFragmentById(ROOT_ID)
        }
    }

    fun hideToolbarBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Nested fragments keep the current action bar; the up arrow is only enabled here, and an
     * empty or null title leaves the previous title showing.
     */
    fun resolveToolbar(fragment: BaseFragment) {
        if (fragment.isNested()) return
        setSupportActionBar(fragment.toolbar)
        supportActionBar?.apply {
            if (fragment.isBack()) setDisplayHomeAsUpEnabled(true)
            if (!fragment.title.isNullOrEmpty()) title = fragment.title
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        with(supportFragmentManager) {
            // Only added, visible fragments directly in supportFragmentManager receive the result;
            // child fragments are not reached from here.
            fragments.forEach {
                if (it.isAdded && it.isVisible) {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    fun showPrivacy() {
        currentFragment()?.let { PrivacyDialog.show(it) }
    }

    fun showDialog(dialog: DialogFragment, parent: Fragment? = null) {
        val manager = parent?.childFragmentManager ?: supportFragmentManager
        val tag = dialog.javaClass.simpleName
        val currentDialog = manager.findFragmentByTag(tag)
        // Removes an earlier dialog under the same class-name tag so two copies do not stack; the
        // removal is committed before show commits its own transaction.
        if (currentDialog != null) manager.beginTransaction().remove(currentDialog).commit()
        dialog.show(manager, tag)
    }

    fun purchase(inApp: InApp, oldInApp: InApp? = null) {
        purchaseClient.purchase(this, inApp, oldInApp)
    }

    fun purchase(sku: String, oldSku: String? = null) {
        purchaseClient.purchase(this, sku, oldSku)
    }

    /* Purchase Listener */

    override fun onCanceled() {
        fragmentPurchaseListener?.onCanceled()
    }

    override fun onError() {
        fragmentPurchaseListener?.onError()
    }

    override fun onPurchased(sku: String) {
        fragmentPurchaseListener?.onPurchased(sku)
    }

    /* end Purchase Listener */

    override fun onResume() {
        super.onResume()

        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()

        IronSource.onPause(this)
    }

    override fun onDestroy() {
        // Disposes the action subject's subscription along with every other one collected through
        // subscribe.
        disposables.clear()
        super.onDestroy()
    }

}
