package app.overlay

import android.graphics.Bitmap
import android.graphics.Point
import android.opengl.GLES20
import android.opengl.GLUtils
import filters.Filter2
import gl.FrameBuffer

/**
 * Draws the input and blends a bitmap of the output size over it by the bitmap's alpha. A
 * subclass makes the bitmap in refresh(), which runs on every size change and before each draw
 * until a bitmap is there; the bitmap is uploaded on the GL thread when it changes.
 */
abstract class BaseOverlay : Filter2(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER) {

    val size = Point()

    @Volatile
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            dirty = true
        }

    @Volatile
    private var dirty = false
    private val textureIds = IntArray(1)

    abstract fun refresh()

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        size.set(width, height)
        refresh()
    }

    override fun applyUniforms() {
        super.applyUniforms()
        if (textureIds[0] == 0) {
            GLES20.glGenTextures(1, textureIds, 0)
            dirty = true
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        val bitmap = bitmap
        val ready = bitmap != null && !bitmap.isRecycled
        if (dirty && ready) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            dirty = false
        }
        GLES20.glUniform1i(getLocation("oTexture"), 3)
        GLES20.glUniform1f(getLocation("overlay"), if (ready && !dirty) 1f else 0f)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    override fun onDraw(texture: Int, target: FrameBuffer?) {
        if (bitmap == null && size.x != 0 && size.y != 0) refresh()
        super.onDraw(texture, target)
    }

    override fun release() {
        if (textureIds[0] != 0) GLES20.glDeleteTextures(1, textureIds, 0)
        textureIds[0] = 0
        dirty = true
        super.release()
    }

    companion object {
        /**
         * The bitmap's top row is at v = 0 when uploaded, so it is sampled with v flipped.
         */
        const val FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp sampler2D sTexture;
uniform lowp sampler2D oTexture;
uniform float overlay;
void main() {
vec4 c = texture2D(sTexture, vTextureCoord);
vec4 o = texture2D(oTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));
gl_FragColor = vec4(mix(c.rgb, o.rgb, o.a * overlay), c.a);
}
"""
    }
}
