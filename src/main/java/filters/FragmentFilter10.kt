/*
 * A ParamShaderFilter built from the app instance and raw resource fragment_filter10.
 */
package filters

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.render.gl.ParamShaderFilter

class FragmentFilter10 : ParamShaderFilter(App.getInstance(), R.raw.fragment_filter10)
