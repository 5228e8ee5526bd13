/*
 * Gives every activity a shared fragment host in R.id.frame, a debounced path for user actions,
 * and lifecycle hooks for the ad and analytics SDKs. Subscriptions made in onCreate or passed to
 * subscribe go into one CompositeDisposable, which onDestroy clears. When the back stack changes,
 * the resumeOnBackPress hook is called with the fragment now in the frame.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import com.ironsource.mediationsdk.IronSource
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.view.fragment.BaseFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.debounceTakeFirst
import io.reactivex.internal.operators.observable.withSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        @JvmField
        val ROOT_ID = R.id.frame
    }

    /**
     * A PublishSubject keeps no values, so any action posted before the subscription in onCreate
     * exists is lost.
     */
    private val subjectAction = PublishSubject.create<() -> Unit>()
    private var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // User actions are debounced so that rapid repeated taps run only once
        subjectAction
                .debounceTakeFirst(300, TimeUnit.MILLISECONDS)
                .withSchedulers()
                .subscribe({ it.invoke() }, { it.printStackTrace() })
                .also { subscribe(it) }

        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                supportFragmentManager.findFragmentById(R.id.frame)?.let { resumeOnBackPress(it) }
            }
        })
    }

    fun subscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    @JvmOverloads
    fun debounceAction(action: () -> Unit, fromUser: Boolean = true) {
        if (fromUser) {
            subjectAction.onNext(action)
        } else {
            try {
                action.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Names the second-to-last entry in the fragment list. For example, with [A, B, C] it returns
     * B's nameScreen if B is a BaseFragment with one set, and otherwise B's simple class name.
     * With fewer than two fragments it returns null.
     */
    fun previousScreenName(): String? {
        supportFragmentManager.fragments.also {
            if (it.size > 1) {
                val fragment = it[it.size - 2]

                (fragment as? BaseFragment)?.let {
                    it.nameScreen?.let {
                        return it
                    }
                }

                return fragment.javaClass.simpleName
            }
        }

        return null
    }

    open fun resumeOnBackPress(fragment: Fragment) {}

    /**
     * Without a tag, the fragment's simple class name is used. No back stack entry is recorded,
     * unlike addBackStack, which adds on top and records the class name so that Back removes it.
     */
    fun replace(fragment: Fragment, tag: String? = null) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame, fragment, tag ?: fragment.javaClass.simpleName)
                .commit()
    }

    fun addBackStack(fragment: BaseFragment) {
        supportFragmentManager.beginTransaction()
                .add(R.id.frame, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
    }

    fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.frame)
    }

    fun resolveToolbar(fragment: BaseFragment) {
        setSupportActionBar(fragment.toolbar)
        supportActionBar?.also {
            if (fragment.isBack) it.setDisplayHomeAsUpEnabled(true)
            fragment.title?.let { title ->
                it.title = title
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only fragments that are added and visible receive the result, so hidden fragments on the
        // back stack do not.
        supportFragmentManager.fragments.forEach { f ->
            if (f.isAdded && f.isVisible) {
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onStart() {
        super.onStart()
        Tracker.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Tracker.onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every collected subscription, including the action debounce, so actions still
        // waiting in the debounce never run.
        compositeDisposable.clear()
    }
}
