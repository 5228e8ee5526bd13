/*
 * Splits a list of product items into consecutive runs by pack title, recording each run's title
 * and its inclusive first and last index.
 */
package com.lordevio.core.items

data class PackHeader(
    val title: String,
    val startIndex: Int,
    val endIndex: Int
) {
    companion object {
        // Groups consecutive items with the same pack title into one header
        fun buildHeaders(items: List<ProductItem>): List<PackHeader> {
            val headers = mutableListOf<PackHeader>()
            var startIndex = 0
            // The list must hold at least one item, since the first title is read before the loop.
            // Items without a pack use an empty title.
            var title = items[startIndex].pack?.title ?: ""
            val size = items.size
            for (i in 1 until size) {
                val newTitle = items[i].pack?.title ?: ""
                if (title != newTitle) {
                    headers += PackHeader(title, startIndex, i - 1)
                    startIndex = i
                    title = newTitle
                }
            }
            // Closes the last run after the loop; for example, titles A, A, B give (A, 0, 1) and
            // (B, 2, 2).
            headers += PackHeader(title, startIndex, items.size - 1)
            return headers.toList()
        }
    }
}
