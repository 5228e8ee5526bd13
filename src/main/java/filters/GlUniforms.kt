/*
 * Thin wrappers that upload one float, int, vec2 or vec3 through GLES20 to a uniform of the
 * program currently in use; the vector setters read the first two or three array elements.
 */
package filters

import android.opengl.GLES20
import java.nio.FloatBuffer

object GlUniforms {

    fun setFloat(location: Int, value: Float) {
        GLES20.glUniform1f(location, value)
    }

    fun setVec2(location: Int, arrayValue: FloatArray) {
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue))
    }

    fun setVec3(location: Int, arrayValue: FloatArray) {
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue))
    }

    fun setInt(location: Int, value: Int) {
        GLES20.glUniform1i(location, value)
    }
}
