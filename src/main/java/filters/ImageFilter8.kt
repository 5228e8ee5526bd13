/*
 * An AssetTextureFilter built from the app instance, raw resource fragment_filter8 and the
 * filter2.jpg path.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.AssetTextureFilter

class ImageFilter8 : AssetTextureFilter(App.getInstance(), R.raw.fragment_filter8, "resources/filters/filter2.jpg")
