/*
 * Fans out billing events to any number of registered PurchaseCallbacks, while itself implementing
 * that interface so billing code can pass this one object as its callback. Listeners are held
 * through weak references, so registering does not keep them alive. Every dispatch method walks
 * the list and skips references whose target is gone. addListener and removeListener first prune
 * those dead references, then match the listener by equality, keeping at most one entry per
 * listener.
 */
package app.billing

import java.lang.ref.WeakReference
import java.util.Collections

object PurchaseNotifier : PurchaseCallbacks {

    private val listeners = Collections.synchronizedList(mutableListOf<WeakReference<PurchaseCallbacks>>())

    // Drops references whose listeners have been garbage collected
    private fun pruneListeners() {
        // Dead references are collected first and removed afterwards, because removing from the
        // list while iterating it would throw ConcurrentModificationException.
        val deadRefs = mutableListOf<WeakReference<PurchaseCallbacks>>()
        for (weakListener in listeners) {
            val listener = weakListener.get()
            if (listener == null) {
                deadRefs.add(weakListener)
            }
        }
        for (weakListener in deadRefs) {
            listeners.remove(weakListener)
        }
    }

    override fun onPurchaseFailed(errorMessage: String?) {
        listeners.forEach {
            // A collected listener is skipped and dispatch goes on with the next entry.
            val listener = it.get() ?: return@forEach
            listener.onPurchaseFailed(errorMessage)
        }
    }

    override fun onBillingReady() {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onBillingReady()
        }
    }

    override fun onPurchaseSuccess(sku: String) {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onPurchaseSuccess(sku)
        }
    }

    override fun onSkuDetailsLoaded() {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onSkuDetailsLoaded()
        }
    }

    override fun onPurchasesChanged() {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onPurchasesChanged()
        }
    }

    fun addListener(purchaseListener: PurchaseCallbacks) {
        pruneListeners()
        // Searches from the end toward the start; the first reference whose target equals the
        // listener counts as already registered.
        val it = listeners.listIterator(listeners.size)
        var weakListener: WeakReference<PurchaseCallbacks>? = null
        while (it.hasPrevious()) {
            val candidate = it.previous()
            if (candidate.get() == purchaseListener) {
                weakListener = candidate
                break
            }
        }
        // Registering the same listener twice leaves one entry, so it is notified once per event.
        if (weakListener == null) {
            listeners.add(WeakReference(purchaseListener))
        }
    }

    fun removeListener(purchaseListener: PurchaseCallbacks) {
        pruneListeners()
        val it = listeners.listIterator(listeners.size)
        var weakListener: WeakReference<PurchaseCallbacks>? = null
        while (it.hasPrevious()) {
            val candidate = it.previous()
            if (candidate.get() == purchaseListener) {
                weakListener = candidate
                break
            }
        }
        if (weakListener != null) {
            // Removes that exact reference object; a listener that was never registered or has
            // been collected leaves the list unchanged apart from pruning.
            listeners.remove(weakListener)
        }
    }

    override fun onPurchaseCompleted(sku: String) {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onPurchaseCompleted(sku)
        }
    }

    override fun onPurchaseCancelled(errorMessage: String?) {
        listeners.forEach {
            val listener = it.get() ?: return@forEach
            listener.onPurchaseCancelled(errorMessage)
        }
    }
}
