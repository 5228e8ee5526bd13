/*
 * Holds one process-wide ImageLoaderFactory that setLoaderFactory must provide before createLoader
 * is called. createLoader builds a new loader from it on each call and throws
 * IllegalStateException while none is set; passing null clears the factory.
 */
package imageloader

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import image.loader.ImageLoader

internal object ImageLoaderHolder {

    private var factory: ImageLoaderFactory? = null

    fun createLoader(context: Context, lifecycleScope: LifecycleCoroutineScope): ImageLoader {
        return factory?.create() ?: throw IllegalStateException("Need to set image loader")
    }

    fun setLoaderFactory(factory: ImageLoaderFactory?) {
        this.factory = factory
    }

    fun interface ImageLoaderFactory {
        fun create(): ImageLoader
    }
}
