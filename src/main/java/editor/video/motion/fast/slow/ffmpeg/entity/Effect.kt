/*
 * Lists video effects, each with a title, a preview image, a purchase flag, and either an ffmpeg
 * filter-graph string or the marker "special". Both cmd and purchased are var, so any change to a
 * constant is seen by every holder of it. All four companion lists come from effects(), so their
 * indices match each other.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import editor.video.motion.fast.slow.R
import com.lordevio.core.utils.Flavor

enum class Effect(
    val titleRes: Int, val previewRes: Int, var cmd: String, var purchased: Boolean
) {
    NONE(R.string.none, R.drawable.minief, "", true),
    FAST(R.string.effects_fast, R.drawable.bg_fast, "special", true),
    SLOW(R.string.effects_slow, R.drawable.bg_slow, "special", true),
    REVERSE(R.string.effects_reverse, R.drawable.bg_reverse, "special", true),
    ANAGLYPH(R.string.effect_anaglyph, R.drawable.minief0, "special", true),
    /**
     * Both split copies are cropped to the left half and one is flipped. A 1280x720 frame gives
     * two 640x720 halves, which are stacked back to 1280x720 with the left side mirrored on the
     * right.
     */
    MIRROR_HORIZONTAL(
        R.string.effect_mirror_horizontal,
        R.drawable.minief1,
        "split[tmpleft][tmpright];[tmpleft]crop=iw/2:ih:0:0[left];[tmpright]crop=iw/2:ih:0:0[tmp];[tmp]hflip[right];[left][right]hstack[effect];[effect]",
        true
    ),
    /**
     * Like the horizontal mirror, but it keeps the top half, flips it vertically and stacks it
     * below.
     */
    MIRROR_VERTICAL(
        R.string.effect_mirror_vertical,
        R.drawable.minief2,
        "split[tmpleft][tmpright];[tmpleft]crop=iw:ih/2:0:0[left];[tmpright]crop=iw:ih/2:0:0[tmp];[tmp]vflip[right];[left][right]vstack[effect];[effect]",
        true
    );

    companion object {
        fun names(): List<String> = effects().map { it.name }
        fun purchases(): List<Boolean> = effects().map { it.purchased }
        fun titlesRes(): List<Int> = effects().map { it.titleRes }
        fun previewsRes(): List<Int> = effects().map { it.previewRes }

        // Only the Vivi flavor offers the fast, slow and reverse effects
        private fun effects(): List<Effect> = if (Flavor.isSlow()) {
            values().toList()
        } else {
            values().filter { it != FAST && it != SLOW && it != REVERSE }
        }
    }
}
