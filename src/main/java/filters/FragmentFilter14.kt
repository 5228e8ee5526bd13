/*
 * A ParamShaderFilter built from the app instance and raw resource fragment_filter14.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.ParamShaderFilter

class FragmentFilter14 : ParamShaderFilter(App.getInstance(), R.raw.fragment_filter14)
