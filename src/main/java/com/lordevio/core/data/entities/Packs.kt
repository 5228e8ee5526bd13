/*
 * Holds pack models with an id ordering: lists them in that order, looks one up by id, or finds
 * packs containing an item's key.
 */
package com.lordevio.core.data.entities

import com.lordevio.core.items.Item

data class Packs(
        val all: List<PackModel>,
        val order: Items<String>
) {
    /**
     * Order ids with no pack are skipped, and packs absent from order are dropped.
     */
    fun packs(): ArrayList<PackModel> {
        val arr = HashMap<String, PackModel>()
        all.forEach { arr[it.id] = it }
        val list = ArrayList<PackModel>()
        order.list().forEach {
            arr[it]?.let { p -> list.add(p) }
        }
        return list
    }

    /**
     * Throws if no pack has this id.
     */
    fun pack(id: String) = all.first { it.id == id }

    fun findPacksBy(item: Item): MutableList<PackModel> {
        val arr = ArrayList<PackModel>()
        all.forEach {
            when {
                it.effects?.values?.main?.contains(item.key()) == true -> arr.add(it)
                it.filters?.values?.main?.contains(item.key()) == true -> arr.add(it)
                it.frames?.values?.main?.contains(item.key()) == true -> arr.add(it)
            }
        }
        return arr
    }
}
