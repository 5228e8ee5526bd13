package emoji

import androidx.emoji2.text.EmojiCompat
import config.InitConfig

object EmojiInitializer {

    /**
     * Starts loading the emoji font in the background. Without a font provider text keeps the
     * system emoji.
     */
    fun init(config: InitConfig) {
        config.create()?.let { EmojiCompat.init(it) }
    }
}
