package audioedit

/**
 * The panel that BottomAudioChangeView shows: the track menu, or one of its three editors.
 */
enum class AudioState {
    MAIN, VOLUME, UP_DOWN, CUT
}
