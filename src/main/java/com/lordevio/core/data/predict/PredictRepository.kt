/*
 * Keeps a queue of integer orders and a single current order in PredictPreferences, with new
 * orders fetched from predictApi. getOrder picks the source by type: a shuffled list, the head of
 * the fetched queue, or the caller's default. loadOrderIfNeeded tops the queue up in the
 * background, and currentOrder pops the next queued order when none is current. mainList resolves
 * an advertising id, cached in preferences, before each API call.
 */
package com.lordevio.core.data.predict

import android.annotation.SuppressLint
import android.content.Context
import com.lordevio.core.extensions.withSchedulers
import com.lordevio.core.firebase.RemoteConfig
import com.lordevio.core.utils.Dev
import com.lordevio.ui.base.data.preferences.PredictPreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PredictRepository @Inject constructor(
    val context: Context,
    val predictApi: PredictApi,
    val predictPreferences: PredictPreferences,
    val config: RemoteConfig
) {

    fun resetOrder() {
        Dev.e("reset order")
        predictPreferences.resetCurrentOrder()
    }

    @SuppressLint("CheckResult")
    fun loadOrderIfNeeded() {
        val orders = predictPreferences.getOrders()
        val variant = config.getPredictVariant()
        // The refill runs only when orders have been stored before (a null list skips it) and
        // fewer than two remain, e.g. a size of 1 triggers it but 2 does not.
        val isNeedUpdate = variant == "predict" &&
                orders != null && orders.size < 2
        Dev.e("Is $variant, is need update, $isNeedUpdate count: ${orders?.size}")
        if (isNeedUpdate) {
            mainList()
                .withSchedulers()
                .subscribe({
                    Dev.e("update new orders")
                    // Orders are read again inside the callback, so anything saved while the
                    // request was running is kept ahead of the new entries.
                    predictPreferences.saveOrders(
                        predictPreferences.getOrders().orEmpty() + it.data.map { it.toList() }
                    )
                }) { it.printStackTrace() }
        }
    }

    /**
     * Falls back to "default" when no type has been stored yet.
     */
    fun type(): String = predictPreferences.getOrderType() ?: "default"

    private fun predictOrder(): Single<List<Int>> = mainList()
        .map {
            val orders = predictPreferences.getOrders().orEmpty() +
                    it.data.map { it.toList() }
            // Fetched orders are appended behind the queued ones, so orders[0] is the oldest
            // queued order when the queue is not empty.
            predictPreferences.saveOrders(orders.drop(1))
            // The first order leaves the queue here and becomes current; an empty combined
            // list makes this index throw and fail the Single.
            val currentOrder = orders[0]
            predictPreferences.setCurrentOrder(currentOrder)
            currentOrder
        }

    private fun mainList() = Single.fromCallable {
        // The cached id skips the lookup; getAdvertisingIdInfo blocks, and fromCallable defers it
        // until subscription.
        var id = predictPreferences.adId()
        if (id == null) {
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
                if (id != null) {
                    predictPreferences.setAdId(id)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // A failed lookup is not cached, so the next call tries the lookup again.
                id = ""
            }

        }
        id
    }.flatMap { id ->
        predictApi.mainList(adId = id)
            .doOnSuccess { predictPreferences.setNeedMeta(false) }
    }

    fun currentOrder(): List<Int>? {
        var currentOrder = predictPreferences.getCurrentOrder()
        if (currentOrder == null) {
            val orders = predictPreferences.getOrders()
            if (!orders.isNullOrEmpty()) {
                currentOrder = orders[0]
                predictPreferences.setCurrentOrder(currentOrder)
                // minusElement removes only the first matching element, which is orders[0], so a
                // duplicate later in the queue stays.
                predictPreferences.saveOrders(orders.minusElement(currentOrder))
                Dev.e("get next predict")
            }
        }
        return currentOrder
    }

    fun getOrder(type: String, default: List<Int>): Single<List<Int>> {
        Dev.e("get order: $type")
        return when (type) {
            "random" -> {
                // Holds the 17 values 0 to 16 in random order; it becomes current directly and
                // never enters the queue.
                val randomList = (0..16).toList().shuffled()
                predictPreferences.setCurrentOrder(randomList)
                predictPreferences.setOrderType(type)
                Single.just(randomList)
            }
            "predict" -> {
                predictPreferences.setOrderType(type)
                predictOrder()
            }
            else -> {
                // Any unrecognised type is stored as "default", and the caller's list is returned
                // without becoming the current order.
                predictPreferences.setOrderType("default")
                Single.just(default)
            }
        }
    }

}
