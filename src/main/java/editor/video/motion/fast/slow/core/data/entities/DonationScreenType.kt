package editor.video.motion.fast.slow.core.data.entities

/**
 * Names the same three groups as the fields of DonationImageType.
 */
enum class DonationScreenType {
    BANNER, FULL_SCREEN, FULL_SCREEN_PUSH;

    /** The donation views draw the circle images, so the circle links are the ones opened. */
    val url: String
        get() = when (this) {
            BANNER -> DonationImageType.CIRCLE.linkBanner
            FULL_SCREEN -> DonationImageType.CIRCLE.linkFullscreen
            FULL_SCREEN_PUSH -> DonationImageType.CIRCLE.linkFullscreenPush
        }

    val trackingName: String
        get() = when (this) {
            BANNER -> DonationImageType.CIRCLE.trackBanner
            FULL_SCREEN -> DonationImageType.CIRCLE.trackFullscreen
            FULL_SCREEN_PUSH -> DonationImageType.CIRCLE.trackFullscreenPush
        }
}
