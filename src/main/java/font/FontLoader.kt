package font

import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/** Loads font resources once and keeps them, so views that build many tabs or labels share one Typeface. */
object FontLoader {
    private val cache = SparseArray<Typeface>()

    fun load(context: Context, @FontRes font: Int): Typeface? {
        cache.get(font)?.let { return it }
        val typeface = ResourcesCompat.getFont(context.applicationContext ?: context, font) ?: return null
        cache.put(font, typeface)
        return typeface
    }
}
