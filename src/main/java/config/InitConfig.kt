package config

import android.content.Context
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat

/**
 * The emoji font configuration that App hands to EmojiInitializer: the downloadable emoji font of
 * the device's font provider. Null where the device has no font provider.
 */
class InitConfig(private val context: Context) {

    fun create(): EmojiCompat.Config? = DefaultEmojiCompatConfig.create(context)
}
