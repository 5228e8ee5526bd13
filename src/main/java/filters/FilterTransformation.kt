package filters

import com.bumptech.glide.load.Key
import imaging.GPUImageFilterWrapper
import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation
import java.security.MessageDigest

/**
 * Glide transformation that renders the bitmap through a Filter2, by way of GPUImage. Filters of
 * one class draw the same picture, so the class names the transformation in Glide's caches.
 */
class FilterTransformation(private val filter: Filter2) : GPUFilterTransformation(GPUImageFilterWrapper(filter)) {

    private val id get() = ID + filter.javaClass.name

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is FilterTransformation && other.filter.javaClass == filter.javaClass

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "FilterTransformation(filter=${filter.javaClass.simpleName})"

    companion object {
        private const val ID = "filters.FilterTransformation."
    }
}
