package com.lordevio.core.filter.canvas.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

enum class CanvasRatio(
    @StringRes val labelRes: Int,
    val label: String,
    @DrawableRes val iconRes: Int,
    val width: Int,
    val height: Int,
) {
    Original(R.string.canvas_original, "", R.drawable.canvas_ic_original, -1, -1),
    Instagram1x1(0, "1:1", R.drawable.canvas_ic_instagram, -1, -1),
    Instagram4x5(0, "4:5", R.drawable.canvas_ic_instagram, 5, 4),
    Instagram9x16(0, "9:16", R.drawable.canvas_ic_instagram, 16, 9),
    @Suppress("SpellCheckingInspection")
    Youtube4x5(0, "16:9", R.drawable.canvas_ic_youtube, 9, 16),
    TikTok9x16(0, "9:16", R.drawable.canvas_ic_tiktok, 16, 9);

    /**
     * Height over width: Instagram9x16 gives 9 / 16 = 0.5625, and the -1, -1 entries give 1.
     */
    val heightRatio = height.toFloat() / width

    /**
     * The canvas width over its height as the label reads it (4:5 gives 0.8), which with the
     * fields as stored is heightRatio.
     */
    val ratio: Float get() = heightRatio

    /**
     * Also true for the -1, -1 entries.
     */
    val isWide = height >= width
}
