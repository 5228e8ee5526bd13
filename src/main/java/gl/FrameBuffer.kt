/*
 * Owns one framebuffer and texture pair. setSize, also reached through resize and setup, builds
 * them and rebuilds them on a size change. bind, also reached through enable, sends drawing into
 * the buffer. release frees both and zeroes the ids and size, so the next setSize builds afresh.
 * texture and texName return the same id.
 */
package gl

import android.opengl.GLES20

/**
 * An offscreen render target: a framebuffer with one RGBA colour texture. GL objects are made on
 * the first setSize from the GL thread; bind() also sets the viewport to the buffer's size.
 */
open class FrameBuffer {

    /**
     * Stays 0 until setSize succeeds, and goes back to 0 after release.
     */
    var width = 0
        private set
    var height = 0
        private set
    private var framebufferId = 0
    private var textureId = 0

    val texture: Int get() = textureId

    /** The same texture under the name the GlFilter chains read. */
    val texName: Int get() = textureId

    fun setSize(width: Int, height: Int) {
        // An unchanged size with live objects keeps them. After release, framebufferId is 0, so
        // even the same size is rebuilt.
        if (width == this.width && height == this.height && framebufferId != 0) return
        // Frees the old objects before their ids are overwritten by the new ones.
        release()
        this.width = width
        this.height = height
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        framebufferId = ids[0]
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Null data allocates the storage without uploading pixels, so the contents are undefined
        // until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Edge clamping with a non-mipmapped filter is what GLES 2.0 allows for textures whose
        // sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0)
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        // Unbinding here keeps later draws from landing in this buffer or altering this texture by
        // accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // An incomplete buffer frees its objects before throwing, so width and height read 0
        // afterwards.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            release()
            throw RuntimeException("Framebuffer $width x $height incomplete: $status")
        }
    }

    fun resize(width: Int, height: Int) = setSize(width, height)

    fun setup(width: Int, height: Int) = setSize(width, height)

    fun enable() = bind()

    open fun bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        // The viewport must match the buffer, because it may differ from the screen size.
        GLES20.glViewport(0, 0, width, height)
    }

    fun release() {
        // Only non-zero ids are deleted, so a second release does nothing.
        if (textureId != 0) GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        if (framebufferId != 0) GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        textureId = 0
        framebufferId = 0
        width = 0
        height = 0
    }
}
