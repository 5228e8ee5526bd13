/*
 * Holds bitmaps in memory by string key, and clear recycles every stored bitmap before emptying
 * the map.
 */
package app.cache

import android.graphics.Bitmap

class BitmapCache {
    private var cache = mutableMapOf<String, Bitmap>()

    fun get(key: String): Bitmap? = cache[key]

    fun clear() {
        cache.forEach { it.value.recycle() }
        cache.clear()
    }

    fun put(key: String, bitmap: Bitmap) {
        cache[key] = bitmap
    }
}
