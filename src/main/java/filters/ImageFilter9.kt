/*
 * An AssetTextureFilter built from the app instance, raw resource fragment_filter9 and the
 * filter3.jpg path.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.AssetTextureFilter

class ImageFilter9 : AssetTextureFilter(App.getInstance(), R.raw.fragment_filter9, "resources/filters/filter3.jpg")
