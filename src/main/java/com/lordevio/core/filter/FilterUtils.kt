/*
 * Thin wrappers that set one uniform value, vector or matrix on the currently bound GL program,
 * plus a linear mapping from a percentage onto a range.
 */
package com.lordevio.core.filter

import android.opengl.GLES20

import java.nio.FloatBuffer

/**
 * Utility methods to set certain values for GL uniforms
 */
fun setInteger(location: Int, value: Int) {
    GLES20.glUniform1i(location, value)
}

fun setFloat(location: Int, value: Float) {
    GLES20.glUniform1f(location, value)
}

fun setUniformMatrix3f(location: Int, matrix: FloatArray) {
    GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0)
}

fun setFloatVec2(location: Int, arrayValue: FloatArray) {
    GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue))
}

fun setFloatVec3(location: Int, arrayValue: FloatArray) {
    GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue))
}

fun range(percentage: Int, start: Float, end: Float): Float {
    // Not clamped: percentage 25 with start 0.2 and end 1.0 gives 0.8 * 25 / 100 + 0.2 = 0.4,
    // while 150 lands past end.
    return ((end - start) * percentage) / 100.0f + start
}
