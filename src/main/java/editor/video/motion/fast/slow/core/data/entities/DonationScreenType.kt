package editor.video.motion.fast.slow.core.data.entities

/**
 * Names the same three groups as the fields of DonationImageType.
 */
enum class DonationScreenType {
    BANNER, FULL_SCREEN, FULL_SCREEN_PUSH
}
