/*
 * Loads a Store from a bundled raw JSON manifest with Gson and answers pack and item queries from
 * it. init must run first, since every other method reads the lateinit store and would throw
 * before it is set. Pack lists are built by mapping ordered predict_id values back to PackModel
 * entries, and a pack's items are decoded from its filter or frame names.
 */
package com.lordevio.core.data

import android.content.Context

import com.lordevio.core.data.entities.PackModel
import com.lordevio.core.data.entities.PackType
import com.lordevio.core.data.entities.Store
import com.lordevio.core.data.predict.PredictRepository
import com.lordevio.core.firebase.RemoteConfig
import com.lordevio.core.items.Filter
import com.lordevio.core.items.Frame
import com.lordevio.core.items.Item
import com.google.gson.Gson

import editor.video.motion.fast.slow.R

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StoreRepository @Inject constructor(
    val context: Context,
    val predictRepository: PredictRepository,
    val config: RemoteConfig
) {

    lateinit var store: Store

    fun init() {
        store = context.resources
            .openRawResource(R.raw.manifest)
            .bufferedReader()
            .use { Gson().fromJson(it.readText(), Store::class.java) }
    }

    fun packs(): ArrayList<PackModel> = store.packs()

    /**
     * Keeps the order given by store.orderOffline(); each id must match some pack's predict_id, or
     * the !! throws.
     */
    fun packsOffline(): List<PackModel> = packs().let { packs ->
        store.orderOffline().map { predict_id -> packs.find { it.predict_id == predict_id }!! }
    }

    fun predictPacks(): Single<List<PackModel>> {
        // A cached order from currentOrder() is reused when non-null; otherwise the order is
        // requested with the store's own order as input.
        val state = predictRepository.currentOrder()?.let { Single.just(it) }
            ?: predictRepository.getOrder("predict", store.order())

        return state.map { predict ->
            packs().run { predict.map { predict_id -> find { it.predict_id == predict_id }!! } }
        }
    }

    private fun PackModel.getItems(): ArrayList<Item> {
        return when {
            // Filters take precedence when a pack has both lists.
            filters != null -> findItemsBy(filters.list(), PackType.Filters)
            frames != null -> findItemsBy(frames.list(), PackType.Frames)
            else -> arrayListOf<Item>()
        }
    }

    /**
     * Moves item to the front when the pack contains it, e.g. [A, B, C] with C gives [C, A, B];
     * otherwise the pack's items come back unchanged.
     */
    fun getItemsFromItem(pack: PackModel, item: Item): ArrayList<Item> {
        val items: ArrayList<Item> = pack.getItems()
        return items.takeIf { it.contains(item) }
            ?.filter { it != item }
            ?.toMutableList()
            ?.apply { add(0, item) }
            ?.let { ArrayList(it) }
            ?: items
    }

    fun findPacksBy(item: Item): List<PackModel> {
        return store.packs.findPacksBy(item)
    }

    private fun findItemsBy(list: List<String>, type: PackType): ArrayList<Item> {
        return list.mapNotNull {
            when (type) {
                PackType.Frames -> Frame.fromString(it).takeIf { it != Frame.NONE }
                PackType.Filters -> Filter.fromString(it).takeIf { it != Filter.NONE }
                else -> null
            }
        }.let { ArrayList(it) }
    }


    fun getPack(id: String): PackModel = store.pack(id)


}
