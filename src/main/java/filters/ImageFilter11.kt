/*
 * An AssetTextureFilter built from the app instance, raw resource fragment_filter11 and the
 * filter4.jpg path.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.AssetTextureFilter

class ImageFilter11 : AssetTextureFilter(App.getInstance(), R.raw.fragment_filter11, "resources/filters/filter4.jpg")
