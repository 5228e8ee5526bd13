/*
 * Defines donation image styles, each holding a tracking name, a link and an open link for each of
 * three placements: banner, fullscreen and fullscreen push. The screen type enum in this package
 * reads its url and trackingName only from CIRCLE.
 */
package editor.video.motion.fast.slow.core.data.entities

/**
 * All nine arguments are positional strings, so every entry must give them in declaration order,
 * placement by placement. A swapped pair still compiles but pairs a link with the wrong placement.
 */
enum class DonationImageType(
        val trackBanner: String,
        val linkBanner: String,
        val linkOpenBanner: String,
        val trackFullscreen: String,
        val linkFullscreen: String,
        val linkOpenFullscreen: String,
        val trackFullscreenPush: String,
        val linkFullscreenPush: String,
        val linkOpenFullscreenPush: String
) {
    /**
     * These are the values the screen type enum returns for each placement.
     */
    CIRCLE(
            "BANNER_circle",
            "https://1l-go.my.com/r/adid/2681161_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681161_1/pid/101614/pof/1/f/2/",
            "FS_circle",
            "https://1l-go.my.com/r/adid/2681155_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681155_1/pid/101614/pof/1/f/2/",
            "FS_PUSH_circle",
            "https://1l-go.my.com/r/adid/2681712_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681712_1/pid/101614/pof/1/f/2/"
    ),
    /**
     * Same layout as CIRCLE. Only the ids in the links and the suffix of the tracking names
     * differ.
     */
    SQUARE(
            "BANNER_square",
            "https://1l-go.my.com/r/adid/2681162_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681162_1/pid/101614/pof/1/f/2/",
            "FS_square",
            "https://1l-go.my.com/r/adid/2681156_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681156_1/pid/101614/pof/1/f/2/",
            "FS_PUSH_square",
            "https://1l-go.my.com/r/adid/2681715_2011661/pid/101614/pof/1/f/2/",
            "https://1l-view.mail.ru/v/adid/2681715_1/pid/101614/pof/1/f/2/"
    )
}
