/*
 * Runs a supplied fragment shader behind a pass-through vertex shader and drives its float uniform
 * named time.
 */
package filters

import callback.TimeListener

open class CustomFragmentFilter(fragmentShader: String) : Filter2(VERTEX_SHADER, fragmentShader), TimeListener {

    /**
     * Location of the time uniform: -1 until onInit looks it up and again after release; while -1,
     * setTime only stores the value.
     */
    private var timeHandle = -1
    private var time = -10f

    override fun setTime(time: Float) {
        this.time = time
        if (timeHandle != -1) GlUniforms.setFloat(timeHandle, time)
    }

    override fun applyUniforms() {
        super.applyUniforms()
        if (timeHandle != -1) setTime(time)
    }

    override fun release() {
        timeHandle = -1
        super.release()
    }

    override fun onInit() {
        super.onInit()
        timeHandle = getUniformLocation("time")
    }

    companion object {

        private const val VERTEX_SHADER = """attribute highp vec4 aPosition;
attribute highp vec4 aTextureCoord;
varying highp vec2 vTextureCoord;
void main() {
gl_Position = aPosition;
vTextureCoord = aTextureCoord.xy;
}
"""
    }
}
