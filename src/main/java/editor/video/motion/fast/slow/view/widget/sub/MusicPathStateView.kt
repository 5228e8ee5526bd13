/*
 * A StateImageView that holds a file path and shows the checked drawable while a path is set.
 * setUri resolves a Uri to an absolute file path through FileResolver; if resolving fails, an
 * error toast is shown and the path is cleared. Every path assignment updates the checked state
 * and hands uriListener the path parsed back into a Uri. Manual toggling is rejected, and the path
 * is saved and restored together with the parent's state.
 */
package editor.video.motion.fast.slow.view.widget.sub

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Toast

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.utils.FileResolver
import editor.video.motion.fast.slow.view.widget.range.simple.StateImageView

class MusicPathStateView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : StateImageView(context, attrs, defStyleAttr) {

    var path: String? = null
        set(value) {
            field = value
            // Runs on every assignment, even an unchanged value, and during restore, so the
            // listener also hears restored paths.
            isChecked = path != null
            uriListener?.invoke(pathToUri())
        }

    var uriListener: ((uri: Uri?) -> Unit)? = null

    fun setUri(uri: Uri?) {
        if (uri == null) {
            path = null
            return
        }
        path = FileResolver.resolveFile(context, uri)?.absolutePath ?: run {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            null
        }
    }

    override fun toggle(): Unit = throw UnsupportedOperationException()

    /**
     * Parses the bare path, so the Uri has no scheme; e.g. /storage/a.mp3 becomes a path-only Uri.
     */
    fun pathToUri() = path?.let { Uri.parse(it) }

    override fun onRestoreInstanceState(bundle: Parcelable) {
        if (bundle !is Bundle) {
            super.onRestoreInstanceState(bundle)
        } else {
            path = bundle.getString("path")
            // The parent's restore then sets the checked flag again from its own saved value,
            // after the path setter already set it.
            super.onRestoreInstanceState(bundle.getParcelable<Parcelable>("superState")!!)
        }
    }

    override fun onSaveInstanceState(): Parcelable =
            Bundle().apply {
                putParcelable("superState", super.onSaveInstanceState())
                putString("path", path)
            }
}
