/*
 * Extends the parameterised shader filter with one extra image taken from the app's assets and
 * sampled through the uniform oTexture. onInit looks up that uniform and, only if it exists,
 * creates a linearly filtered, edge-clamped texture. onSizeChanged decodes the asset into a
 * bitmap. applyUniforms uploads that bitmap to texture unit 3 every time uniforms are applied.
 * release recycles the bitmap and deletes the texture.
 */
package app.render.gl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE3
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.glActiveTexture
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glDeleteTextures
import android.opengl.GLES20.glGenTextures
import android.opengl.GLES20.glTexParameteri
import android.opengl.GLES20.glUniform1i
import android.opengl.GLUtils
import androidx.annotation.RawRes
import java.io.IOException

open class AssetTextureFilter(
        context: Context,
        @RawRes fragmentShader: Int,
        assetPath: String
) : ParamShaderFilter(context, fragmentShader) {

    private var context: Context? = context
    private var assetPath: String? = assetPath

    /**
     * Returns null when the asset cannot be opened; decodeStream also yields null for data it
     * cannot decode, and in either case nothing is uploaded.
     */
    private fun loadBitmap(context: Context, asset: String): Bitmap? = try {
        context.assets.open(asset).use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    private var textureLocation = -1
    private val textureIds = IntArray(1)
    private var bitmap: Bitmap? = null

    override fun applyUniforms() {
        super.applyUniforms()
        val bitmap = bitmap
        // Skips the upload when no bitmap is loaded yet, when it has been recycled, or when the
        // shader has no oTexture uniform.
        if (bitmap != null && !bitmap.isRecycled && textureLocation != -1) {
            glActiveTexture(GL_TEXTURE3)
            glBindTexture(GL_TEXTURE_2D, textureIds[0])
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, GL_RGBA, bitmap, 0)
            // The sampler value 3 matches the GL_TEXTURE3 unit activated above.
            glUniform1i(textureLocation, 3)
        }
    }

    override fun release() {
        super.release()
        bitmap?.let {
            if (!it.isRecycled) it.recycle()
        }
        bitmap = null
        glDeleteTextures(1, textureIds, 0)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        context?.let { context ->
            assetPath?.let { assetPath ->
                bitmap = loadBitmap(context, assetPath)
            }
        }
    }

    override fun onInit() {
        super.onInit()
        textureLocation = getUniformLocation("oTexture")
        // Without the uniform no texture is generated, and applyUniforms never binds one.
        if (textureLocation != -1) {
            glGenTextures(textureIds.size, textureIds, 0)
            glBindTexture(GL_TEXTURE_2D, textureIds[0])
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        }
    }
}
