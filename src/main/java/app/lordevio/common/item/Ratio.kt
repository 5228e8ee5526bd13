package app.lordevio.common.item

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

/**
 * The frame shapes a photo collage can take, as width:height. A zero titleRes means the plain
 * title is shown.
 */
enum class Ratio(
    @StringRes val titleRes: Int,
    val title: String,
    @DrawableRes val iconRes: Int,
    val width: Int,
    val height: Int
) {
    Original(R.string.canvas_original, "", R.drawable.canvas_ic_original, 1, 1),
    Instagram1x1(0, "1:1", R.drawable.canvas_ic_instagram, 1, 1),
    Instagram4x5(0, "4:5", R.drawable.canvas_ic_instagram, 4, 5),
    Instagram9x16(0, "9:16", R.drawable.canvas_ic_instagram, 9, 16),
    Youtube16x9(0, "16:9", R.drawable.canvas_ic_youtube, 16, 9),
    TikTok9x16(0, "9:16", R.drawable.canvas_ic_tiktok, 9, 16);

    /** Width over height: 16:9 gives 1.78, 9:16 gives 0.5625. */
    val value: Float get() = width.toFloat() / height

    /** Square and upright shapes get the narrow picker item. */
    val isSmall: Boolean get() = width <= height
}
