/*
 * Uploads the subclass's bitmap into its own texture on unit 3, and the fragment shader mixes it
 * over each pixel by the bitmap's alpha while keeping the frame's alpha. setFrameSize records the
 * size and asks for a new bitmap, the bitmap setter marks the texture dirty, and onDraw re-uploads
 * on the GL thread only when dirty.
 */
package com.lordevio.core.filter.overlay

import android.graphics.Bitmap
import android.graphics.Point
import android.opengl.GLES20
import android.opengl.GLUtils
import com.lordevio.core.filter.EFramebufferObject
import com.lordevio.core.filter.GlFilter

/**
 * Blends a bitmap of the frame size over the input by its alpha. Subclasses make the bitmap in
 * createBitmap(), already flipped vertically, since it is sampled as uploaded.
 */
abstract class GlOverlayFilter : GlFilter(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER) {

    val resolution = Point()

    @Volatile
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            // Read and cleared in onDraw on the GL thread; @Volatile lets a bitmap set from
            // another thread be seen there.
            dirty = true
        }

    @Volatile
    private var dirty = false
    private val textureIds = IntArray(1)

    abstract fun createBitmap()

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        resolution.set(width, height)
        createBitmap()
    }

    override fun draw(texName: Int, fbo: EFramebufferObject?) {
        // Retries once the frame size is known if createBitmap left no bitmap.
        if (bitmap == null && resolution.x != 0 && resolution.y != 0) createBitmap()
        super.draw(texName, fbo)
    }

    override fun onDraw() {
        if (textureIds[0] == 0) {
            GLES20.glGenTextures(1, textureIds, 0)
            // A newly generated texture is empty, so the current bitmap must be uploaded into it.
            dirty = true
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        val upload = dirty
        dirty = false
        val bitmap = bitmap
        val ready = bitmap != null && !bitmap.isRecycled
        if (upload && ready) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        }
        GLES20.glUniform1i(getHandle("oTexture"), 3)
        // The strength is 0 with no usable bitmap, so the shader returns the input unchanged; a
        // recycled bitmap gives ready false and o.a * 0. If the setter marks dirty again during
        // this draw, the factor is also 0, and the upload happens on the next frame.
        GLES20.glUniform1f(getHandle("overlay"), if (ready && !dirty) 1f else 0f)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    override fun release() {
        if (textureIds[0] != 0) GLES20.glDeleteTextures(1, textureIds, 0)
        textureIds[0] = 0
        // After deletion, the next onDraw generates a fresh texture and uploads again.
        dirty = true
        super.release()
    }

    companion object {
        private const val FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp sampler2D sTexture;
uniform lowp sampler2D oTexture;
uniform float overlay;
void main() {
vec4 c = texture2D(sTexture, vTextureCoord);
vec4 o = texture2D(oTexture, vTextureCoord);
gl_FragColor = vec4(mix(c.rgb, o.rgb, o.a * overlay), c.a);
}
"""
    }
}
