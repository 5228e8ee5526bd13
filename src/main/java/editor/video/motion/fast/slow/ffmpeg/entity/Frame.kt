/*
 * Lists the selectable overlay frames as enum constants, each carrying every resource needed to
 * show and apply it: a title string, a thumbnail, three asset file names, and three drawable and
 * three raw resource ids for the default, vertical and square variants, plus an optional in-app
 * purchase. The companion helpers turn the constants into parallel lists in declaration order, so
 * one index picks the name, purchase, title and preview of the same frame. Adding, removing or
 * reordering constants therefore shifts every index those lists hand out, and the ordinals with
 * them.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps

/**
 * The three String fields are file names, while the Int fields are generated resource ids: the
 * player ids are drawables and the raw ids point at raw resources, each in the order default,
 * vertical, square. inApp defaults to null, so constants that leave it out have no purchase
 * attached.
 */
enum class Frame(val titleRes: Int,
                 val previewRes: Int,
                 val src: String,
                 val srcVert: String,
                 val srcSquare: String,
                 val player: Int,
                 val playerVert: Int,
                 val playerSquare: Int,
                 val rawSrc: Int,
                 val rawVertSrc: Int,
                 val rawSquareSrc: Int,
                 val inApp: InApp? = null) {

    /**
     * NONE fills every file name with an empty string and every resource id with 0. Code handling
     * it should check for this constant before loading or passing any of its files, since 0 is not
     * a real generated resource id.
     */
    NONE(R.string.none, R.drawable.normal, "", "", "", 0, 0, 0, 0, 0, 0),
    RED(R.string.frame_red, R.drawable.mini_red, "frame_red.png", "frame_red_vert.png",
            "frame_red_square.png", R.drawable.frame_red, R.drawable.frame_red_vert,
            R.drawable.frame_red_square, R.raw.frame_red, R.raw.frame_red_vert, R.raw.frame_red_square),
    FOOD(R.string.frame_food, R.drawable.mini_food, "frame_food.png", "frame_food_vert.png",
            "frame_food_square.png", R.drawable.frame_food, R.drawable.frame_food_vert,
            R.drawable.frame_food_square, R.raw.frame_food, R.raw.frame_food_vert, R.raw.frame_food_square),
    KODAK(R.string.frame_kodak, R.drawable.mini_kodak, "frame_kodak.png", "frame_kodak_vert.png",
            "frame_kodak_square.png", R.drawable.frame_kodak, R.drawable.frame_kodak_vert,
            R.drawable.frame_kodak_square, R.raw.frame_kodak, R.raw.frame_kodak_vert, R.raw.frame_kodak_square),
    TRIANGLE(R.string.frame_triangle, R.drawable.mini_triangle, "frame_triangle.png", "frame_triangle_vert.png",
            "frame_triangle_square.png", R.drawable.frame_triangle, R.drawable.frame_triangle_vert,
            R.drawable.frame_triangle_square, R.raw.frame_triangle, R.raw.frame_triangle_vert, R.raw.frame_triangle_square),
    WE_ARE_YOUNG(R.string.frame_we_are_young, R.drawable.mini_young, "frame_young.png", "frame_young_vert.png",
            "frame_young_square.png", R.drawable.frame_young, R.drawable.frame_young_vert,
            R.drawable.frame_young_square, R.raw.frame_young, R.raw.frame_young_vert, R.raw.frame_young_square),
    BLUEPAINT(R.string.frame_bluepaint, R.drawable.mini_bluepaint, "frame_bluepaint.png", "frame_bluepaint_vert.png",
            "frame_bluepaint_square.png", R.drawable.frame_bluepaint, R.drawable.frame_bluepaint_vert,
            R.drawable.frame_bluepaint_square, R.raw.frame_bluepaint, R.raw.frame_bluepaint_vert, R.raw.frame_bluepaint_square),
    RAINBOW(R.string.frame_rainbow, R.drawable.mini_rainbow, "frame_rainbow.png", "frame_rainbow_vert.png",
            "frame_rainbow_square.png", R.drawable.frame_rainbow, R.drawable.frame_rainbow_vert,
            R.drawable.frame_rainbow_square, R.raw.frame_rainbow, R.raw.frame_rainbow_vert, R.raw.frame_rainbow_square),
    /**
     * From here through WINTER every constant passes an InApps value as its last argument, tying
     * the frame to that purchase. RED through RAINBOW and YEAR2018 pass none and keep the null
     * default.
     */
    GLITCH(R.string.frame_glitch, R.drawable.mini_glitch, "frame_glitch.png", "frame_glitch_vert.png",
            "frame_glitch_square.png", R.drawable.frame_glitch, R.drawable.frame_glitch_vert,
            R.drawable.frame_glitch_square, R.raw.frame_glitch, R.raw.frame_glitch_vert, R.raw.frame_glitch_square, InApps.GLITCH),
    DIGITALCLOCK(R.string.frame_digitalclock, R.drawable.mini_digitalclock, "frame_digitalclock.png", "frame_digitalclock_vert.png",
            "frame_digitalclock_square.png", R.drawable.frame_digitalclock, R.drawable.frame_digitalclock_vert,
            R.drawable.frame_digitalclock_square, R.raw.frame_digitalclock, R.raw.frame_digitalclock_vert, R.raw.frame_digitalclock_square, InApps.DIGITALCLOCK),
    GOLDENSTARS(R.string.frame_goldenstars, R.drawable.mini_goldenstars, "frame_goldenstars.png", "frame_goldenstars_vert.png",
            "frame_goldenstars_square.png", R.drawable.frame_goldenstars, R.drawable.frame_goldenstars_vert,
            R.drawable.frame_goldenstars_square, R.raw.frame_goldenstars, R.raw.frame_goldenstars_vert, R.raw.frame_goldenstars_square, InApps.GOLDENSTARS),

    /**
     * REC's default file name ends in .webp, while its vertical and square files, like every other
     * frame's, end in .png. The names are used exactly as written.
     */
    REC(R.string.frame_rec, R.drawable.mini_rec, "frame_rec.webp", "frame_rec_vert.png",
            "frame_rec_square.png", R.drawable.frame_rec, R.drawable.frame_rec_vert,
            R.drawable.frame_rec_square, R.raw.frame_rec, R.raw.frame_rec_vert, R.raw.frame_rec_square, InApps.REC),
    REDPAINT(R.string.frame_redpaint, R.drawable.mini_redpaint, "frame_redpaint.png", "frame_redpaint_vert.png",
            "frame_redpaint_square.png", R.drawable.frame_redpaint, R.drawable.frame_redpaint_vert,
            R.drawable.frame_redpaint_square, R.raw.frame_redpaint, R.raw.frame_redpaint_vert, R.raw.frame_redpaint_square, InApps.REDPAINT),
    DOLLAR(R.string.frame_dollar, R.drawable.mini_dollar, "frame_dollar.png", "frame_dollar_vert.png",
            "frame_dollar_square.png", R.drawable.frame_dollar, R.drawable.frame_dollar_vert,
            R.drawable.frame_dollar_square, R.raw.frame_dollar, R.raw.frame_dollar_vert, R.raw.frame_dollar_square, InApps.DOLLAR),
    /**
     * WINTER is tied to InApps.HELLOWINTER, so a purchase constant's name need not match the
     * frame's.
     */
    WINTER(R.string.frame_winter, R.drawable.mini_winter, "frame_winter.png", "frame_winter_vert.png",
            "frame_winter_square.png", R.drawable.frame_winter, R.drawable.frame_winter_vert,
            R.drawable.frame_winter_square, R.raw.frame_winter, R.raw.frame_winter_vert, R.raw.frame_winter_square, InApps.HELLOWINTER),
    YEAR2018(R.string.frame_2018, R.drawable.mini_2018, "frame_2018.png", "frame_2018_vert.png",
            "frame_2018_square.png", R.drawable.frame_2018, R.drawable.frame_2018_vert,
            R.drawable.frame_2018_square, R.raw.frame_2018, R.raw.frame_2018_vert, R.raw.frame_2018_square);

    companion object {
        /**
         * Each helper maps values() in declaration order, so position i in one list matches
         * position i in the others and the ordinal of the frame.
         */
        fun names() = values().map(Frame::name)
        /**
         * Holds null for every frame without a purchase, so the list keeps one entry per constant
         * and may contain nulls.
         */
        fun purchases() = values().map(Frame::inApp)
        fun titlesRes() = values().map(Frame::titleRes)
        fun previewsRes() = values().map(Frame::previewRes)
    }

}
