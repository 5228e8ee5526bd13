// Stand-in for androidx.emoji's EmojiAppCompatTextView (AndroidX emoji 1.x, not served by the registry): an AppCompatTextView whose text goes through the served androidx.emoji2 EmojiCompat once it has loaded.
package androidx.emoji.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji2.text.EmojiCompat

class EmojiAppCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Before EmojiCompat is configured and loaded the text is shown as given.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        val processed = if (text != null && EmojiCompat.isConfigured() &&
            EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED
        ) EmojiCompat.get().process(text) else text
        super.setText(processed, type)
    }
}
