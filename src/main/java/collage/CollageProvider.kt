/*
 * Loads collage layouts from a bundled JSON raw resource once, at construction, and turns them
 * into Grid objects on request. Gson maps the JSON into the nested Layouts, Layout and Slot
 * classes. gridsFor picks a layout list by slot count, and toGrid turns each layout's slots into
 * rectangles.
 */
package collage

import android.content.Context
import android.graphics.RectF
import com.lordevio.ui.collage.provider.Grid
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import editor.video.motion.fast.slow.R

internal class CollageProvider(private val context: Context) {
    /**
     * This is read eagerly in the initializer, so a missing or malformed resource makes
     * construction throw instead of the first lookup.
     */
    private val layouts: Layouts = context.resources.openRawResource(R.raw.collage_layouts)
            .bufferedReader(Charsets.UTF_8)
            .use { reader -> reader.readText() }
            .let { json -> Gson().fromJson(json, Layouts::class.java) }

    /**
     * Counts above 9 share the "9" entry, so 12 looks up "9". A key absent from the JSON throws
     * IllegalStateException with an empty message.
     */
    fun gridsFor(size: Int): List<Grid> = when (size) {
        0 -> listOf(Grid.defaultGrid())
        1 -> listOf(Grid.fullCell())
        else -> checkNotNull(layouts.layouts[size.coerceAtMost(9).toString()]) { "" }.map { toGrid(it) }
    }

    data class Layouts(@SerializedName("layouts") val layouts: Map<String, List<Layout>>)
    data class Layout(@SerializedName("slots") val slots: List<Slot>)
    data class Slot(@SerializedName("width") val width: Float,
                    @SerializedName("height") val height: Float,
                    @SerializedName("origin") val origin: Position) {
        data class Position(@SerializedName("x") val x: Float, @SerializedName("y") val y: Float)
    }

    companion object {
        /**
         * Each slot becomes RectF(x, y, x + width, y + height). For example, origin (0.5, 0) with
         * width 0.5 and height 1 gives (0.5, 0, 1, 1).
         */
        fun toGrid(layout: Layout): Grid = Grid(layout.slots
                .map { slot ->
                    val left = slot.origin.x
                    val top = slot.origin.y
                    val right = left + slot.width
                    val bottom = top + slot.height

                    RectF(left, top, right, bottom)
                })
    }
}
