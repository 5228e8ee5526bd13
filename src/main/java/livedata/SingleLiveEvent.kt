package livedata

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 *
 * An update is only delivered after an explicit call to [setValue] or [dispatchValue], so an observer
 * that becomes active again does not receive the previous value.
 *
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set by every setValue call and cleared by the first wrapped observer that sees it, so each value is
     * delivered at most once.
     */
    private val hasPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                "SingleLiveEvent", "Multiple observers registered but only one will be notified of changes."
            )
        }

        // The wrapper forwards a value only when it wins compareAndSet. With several observers,
        // only one of them receives each value.
        super.observe(owner, Observer<T> { t ->
            if (hasPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T?) {
        hasPending.set(true)
        super.setValue(value)
    }

    /**
     * With no argument, null is dispatched as the event.
     */
    fun dispatchValue(value: T? = null) {
        setValue(value)
    }

    companion object
}
