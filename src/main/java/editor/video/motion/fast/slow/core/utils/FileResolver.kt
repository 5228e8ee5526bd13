package editor.video.motion.fast.slow.core.utils

import android.content.Context
import android.net.Uri
import app.editor.util.MediaPathResolver
import java.io.File

/**
 * Turns a picked Uri into the file it names; null when no existing file stands behind it.
 */
object FileResolver {

    fun resolveFile(context: Context, uri: Uri): File? =
            MediaPathResolver.getPath(context, uri)?.let { File(it) }?.takeIf { it.exists() }
}
