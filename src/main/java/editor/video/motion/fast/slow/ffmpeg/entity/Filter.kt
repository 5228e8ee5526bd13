/*
 * Defines colour filters that each carry an ffmpeg filter fragment and, through getGlFilter, an
 * EPF GL filter for the same look. Each fragment labels its output [filter] and then reopens that
 * label, so another filter can follow it. Only GRAYSCALE is tied to an in-app product.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import com.daasuu.epf.filter.GlBoxBlurFilter
import com.daasuu.epf.filter.GlFilter
import com.daasuu.epf.filter.GlGrayScaleFilter
import com.daasuu.epf.filter.GlHazeFilter
import com.daasuu.epf.filter.GlInvertFilter
import com.daasuu.epf.filter.GlSepiaFilter
import com.daasuu.epf.filter.GlSharpenFilter
import com.daasuu.epf.filter.GlVignetteFilter
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps

enum class Filter(
    val titleRes: Int, val previewRes: Int, val cmd: String, val inApp: InApp? = null
) {
    NONE(R.string.none, R.drawable.normal, ""),
    /**
     * New red is .393R + .769G + .189B, so white gives 1.351, which clips to full red. Green and
     * blue use the next two rows.
     */
    SEPIA(
        R.string.filter_sepia, R.drawable.test2, "colorchannelmixer=" +
                ".393:.769:.189:0:.349:.686:.168:0:.272:.534:.131:0[filter];[filter]"
    ),
    /**
     * negval gives the maximum minus the value, so in 8 bits 30 becomes 225.
     */
    INVERT(
        R.string.filter_invert,
        R.drawable.test3,
        "lutrgb=r=negval:g=negval:b=negval[filter];[filter]"
    ),
    GRAYSCALE(
        R.string.filter_grayscale,
        R.drawable.test1,
        "hue=s=0[filter];[filter]",
        InApps.GRAYSCALE
    ),
    /**
     * Blue input 0.5 maps to 0.8, which raises the blue midtones.
     */
    HAZE(R.string.filter_haze, R.drawable.test4, "curves=blue='0.5/0.8'[filter];[filter]"),
    SHARPEN(R.string.filter_sharpen, R.drawable.test5, "unsharp=luma_msize_x=5:luma_msize_y=5:luma_amount=5[filter];[filter]"),
    VIGNETTE(R.string.filter_vignette, R.drawable.test6, "vignette=PI/2[filter];[filter]"),
    BLUR(R.string.filter_blur, R.drawable.test7, "boxblur=luma_radius=4:luma_power=6[filter];[filter]");

    /**
     * Every constant except NONE has its own GL filter. NONE falls through to a plain GlFilter.
     */
    fun getGlFilter(): GlFilter = when (this) {
        SEPIA -> GlSepiaFilter()
        GRAYSCALE -> GlGrayScaleFilter()
        INVERT -> GlInvertFilter()
        HAZE -> GlHazeFilter()
        SHARPEN -> GlSharpenFilter().apply { sharpness = 4f }
        VIGNETTE -> GlVignetteFilter()
        BLUR -> GlBoxBlurFilter()
        else -> GlFilter()
    }

    companion object {
        /**
         * VIGNETTE is left out here and in titlesRes and previewsRes, while purchases keeps every
         * constant.
         */
        fun names(): List<String> = values().filter { it != VIGNETTE }.map { it.name }

        fun purchases(): List<InApp?> = values().map { it.inApp }

        fun titlesRes(): List<Int> = values().filter { it != VIGNETTE }.map { it.titleRes }

        fun previewsRes(): List<Int> = values().filter { it != VIGNETTE }.map { it.previewRes }
    }
}
