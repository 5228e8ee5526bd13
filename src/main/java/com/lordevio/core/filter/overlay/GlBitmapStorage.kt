/*
 * Keeps bitmaps by string key; release recycles every stored bitmap and then empties the map, so
 * bitmaps handed out earlier become unusable.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap

class GlBitmapStorage {

    var storage: MutableMap<String, Bitmap> = mutableMapOf()

    fun release() {
        storage.forEach {
            it.value.recycle()
        }
        storage.clear()
    }

    fun save(key: String, bitmap: Bitmap) {
        storage[key] = bitmap
    }

    fun get(key: String) = storage[key]

}
