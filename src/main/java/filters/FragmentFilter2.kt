/*
 * A ParamShaderFilter built from the app instance and raw resource fragment_filter2.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.ParamShaderFilter

class FragmentFilter2 : ParamShaderFilter(App.getInstance(), R.raw.fragment_filter2)
