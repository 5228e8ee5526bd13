package filters

import android.graphics.Color
import filters.EffectFilter.Companion.glsl

/**
 * Pixelates into cells of cell pixels (1 keeps every pixel) and maps each colour to the nearest
 * of palette (0xRRGGBB values).
 */
open class PaletteBase(cell: Float, vararg palette: Int) : EffectFilter(
    "    vec2 cell = ${glsl(cell)} * px;\n" +
        "    vec3 k = tex((floor(uv / cell) + 0.5) * cell).rgb;\n" +
        "    vec3 best = ${rgb(palette[0])};\n" +
        palette.drop(1).joinToString("") { "    best = nearest(k, best, ${rgb(it)});\n" } +
        "    c.rgb = best;\n",
    "vec3 nearest(vec3 c, vec3 best, vec3 p) { return distance(c, p) < distance(c, best) ? p : best; }\n"
) {
    private companion object {
        fun rgb(color: Int) =
            "vec3(${glsl(Color.red(color) / 255f)}, ${glsl(Color.green(color) / 255f)}, ${glsl(Color.blue(color) / 255f)})"
    }
}
