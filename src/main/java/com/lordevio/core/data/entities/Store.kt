/*
 * Wraps Packs, exposing ordered packs, their predict_id values in that order, a hard-coded offline
 * order, and lookup by id.
 */
package com.lordevio.core.data.entities

data class Store(
        val packs: Packs,
        val v: Int
) {

    fun packs() = packs.packs()

    fun order(): List<Int> {
        return packs.packs().map { it.predict_id }
    }

    fun orderOffline(): List<Int> {
        return listOf(0, 2, 1, 6, 16, 7, 3, 15, 8, 9, 14, 11, 10, 12, 13, 5, 4)
    }

    fun pack(id: String): PackModel {
        return packs.pack(id)
    }
}
