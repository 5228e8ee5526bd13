/*
 * Shows a Player's video in a GLSurfaceView. The video arrives on a Surface wrapped around a
 * SurfaceTexture on an external OES texture, and each new frame requests a render. onDrawFrame
 * draws that frame into videoBuffer, then either hands it to the canvas renderer or runs it
 * through inputRenderer into inputBuffer and onto the screen. Filter changes and release are
 * queued to the GL thread, while the player's surface is swapped on the UI thread; GL objects are
 * rebuilt in each onSurfaceCreated and sized in onSurfaceChanged.
 */
package com.lordevio.core.filter.player

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.AttributeSet
import android.view.Surface
import app.gl.filter.CanvasRenderer
import app.gl.filter.TextureFilter
import app.gl.state.RenderState
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import contrast.ContrastRenderer
import filters.Filter2
import gl.FrameBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * A GLSurfaceView that shows an ExoPlayer's video through a Filter2: each frame goes from the
 * player's external texture into a buffer, through the colour adjustment and the filter, and,
 * when a canvas renderer is set, onto its canvas; otherwise straight to the screen.
 */
open class EPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs), Player.Listener {

    val renderer = Renderer()
    private var player: Player? = null

    var filter: Filter2? = null
        private set

    init {
        setEGLContextClientVersion(2)
        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        setRenderer(renderer)
        // Frames are drawn only on requestRender, which onFrameAvailable calls for each decoded
        // video frame.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setPlayer(player: Player?) {
        this.player?.removeListener(this)
        this.player = player
        player?.addListener(this)
        // If the GL surface already exists, the new player gets it at once; otherwise
        // onSurfaceCreated hands it over later.
        renderer.surface?.let { player?.setVideoSurface(it) }
    }

    fun bind(player: Player?) = setPlayer(player)

    fun setFilter(filter: Filter2?) {
        this.filter = filter
        // The swap touches GL state, so it runs on the renderer thread.
        queueEvent { renderer.changeFilter(filter) }
        requestRender()
    }

    fun setClearColor(color: Int) {
        renderer.clearColor = color
        requestRender()
    }

    /**
     * The canvas background: a colour Int, a CanvasGradient, or a Float blur amount.
     */
    fun setBackground(background: Any) {
        // Does nothing when no canvas renderer has been set.
        renderer.canvasRenderer?.setBackground(background)
        requestRender()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) = onVideoSizeChanged2(
        videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio
    )

    /**
     * Empty hook for subclasses; the view itself does not react to the video's size.
     */
    open fun onVideoSizeChanged2(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    fun release() {
        player?.removeListener(this)
        renderer.surface?.let { player?.clearVideoSurface(it) }
        player = null
        // GL objects are freed on the renderer thread, where their context is current.
        queueEvent { renderer.release() }
    }

    inner class Renderer : RenderState(), GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

        var surface: Surface? = null
            private set
        var canvasRenderer: CanvasRenderer? = null
            private set
        private var contrastRenderer: ContrastRenderer? = null
        @Volatile
        var clearColor = Color.BLACK

        private var surfaceTexture: SurfaceTexture? = null
        private var videoTexture = 0
        private val videoMatrix = FloatArray(16)
        private val flipMatrix = FloatArray(16)
        private var videoFilter: TextureFilter? = null
        private val videoBuffer = FrameBuffer()
        private val inputBuffer = FrameBuffer()
        private val screen = object : FrameBuffer() {
            override fun bind() {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                GLES20.glViewport(0, 0, viewWidth, viewHeight)
            }
        }
        private var current: Filter2? = null
        private var viewWidth = 0
        private var viewHeight = 0

        init {
            Matrix.setIdentityM(flipMatrix, 0)
            Matrix.scaleM(flipMatrix, 0, 1f, -1f, 1f)
            // Draws the texture into target after the contrast renderer, if one is set, and then
            // through the current filter; with no filter it copies the texture unchanged.
            inputRenderer = InputRenderer { texture, target ->
                val adjusted = contrastRenderer?.render(texture) ?: texture
                target.bind()
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                current?.onDraw(adjusted, target) ?: textureRenderer.drawTexture(adjusted, IDENTITY, IDENTITY, 1f)
            }
        }

        fun setCanvasRenderer(canvasRenderer: CanvasRenderer) {
            this.canvasRenderer = canvasRenderer
        }

        fun setContrastRenderer(contrastRenderer: ContrastRenderer) {
            this.contrastRenderer = contrastRenderer
        }

        internal fun changeFilter(filter: Filter2?) {
            // Setting the same filter again neither releases nor re-initialises it.
            if (current === filter) return
            current?.release()
            current = filter
            // Before the first onSurfaceCreated, videoFilter is null, so the filter is only
            // stored; onSurfaceCreated initialises it and onSurfaceChanged sizes it.
            if (filter != null && videoFilter != null) {
                filter.onInit()
                filter.onSizeChanged(viewWidth, viewHeight)
            }
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            videoTexture = ids[0]
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            val oldSurfaceTexture = surfaceTexture
            val oldSurface = surface
            surfaceTexture = SurfaceTexture(videoTexture).also { it.setOnFrameAvailableListener(this) }
            val newSurface = Surface(surfaceTexture)
            surface = newSurface
            // The player moves to the new Surface on the UI thread before the old Surface and
            // SurfaceTexture are released, so it is not left drawing into a released surface.
            post {
                player?.setVideoSurface(newSurface)
                oldSurface?.release()
                oldSurfaceTexture?.release()
            }
            Matrix.setIdentityM(videoMatrix, 0)
            videoFilter = TextureFilter(GLES11Ext.GL_TEXTURE_EXTERNAL_OES).also { it.onInit() }
            textureRenderer.onInit()
            contrastRenderer?.init()
            canvasRenderer?.initFilters()
            // The current filter is initialised for this context; its size follows in
            // onSurfaceChanged.
            current?.onInit()
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            // Both buffers match the view: a 1080x1920 view gives 1080x1920 intermediate textures.
            videoBuffer.setSize(width, height)
            inputBuffer.setSize(width, height)
            textureRenderer.onSizeChanged(width, height)
            contrastRenderer?.resize(width, height)
            canvasRenderer?.resize(width, height)
            current?.onSizeChanged(width, height)
        }

        override fun onDrawFrame(gl: GL10?) {
            // No frame is drawn until onSurfaceCreated has made the SurfaceTexture.
            val texture = surfaceTexture ?: return
            // updateTexImage latches the newest decoded frame into videoTexture, and the matrix
            // read next maps texture coordinates for that frame.
            texture.updateTexImage()
            texture.getTransformMatrix(videoMatrix)
            // The video goes into videoBuffer upside down, the orientation the canvas stage
            // flips back when it draws to the screen.
            videoBuffer.bind()
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            videoFilter?.draw(videoTexture, flipMatrix, videoMatrix, 1f)
            // The view's colour is set after videoBuffer's clear, so it applies only to the clears
            // from here on; videoBuffer is cleared with whatever clear colour was current before.
            GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f,
                Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f)
            val canvas = canvasRenderer
            if (canvas != null) {
                canvas.render(videoBuffer.texture, screen)
            } else {
                // Without a canvas, the frame goes through contrast and filter into inputBuffer
                // and is then drawn to the screen through flipMatrix, undoing the flip made when
                // videoBuffer was filled.
                inputRenderer.render(videoBuffer.texture, inputBuffer)
                screen.bind()
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                textureRenderer.drawTexture(inputBuffer.texture, flipMatrix, IDENTITY, 1f)
            }
        }

        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) = requestRender()

        internal fun release() {
            current?.release()
            videoFilter?.release()
            textureRenderer.release()
            contrastRenderer?.release()
            canvasRenderer?.release()
            videoBuffer.release()
            inputBuffer.release()
            // Zeroing the id keeps a second release from deleting it again.
            if (videoTexture != 0) GLES20.glDeleteTextures(1, intArrayOf(videoTexture), 0)
            videoTexture = 0
            surfaceTexture?.release()
            surface?.release()
            // With these null, onDrawFrame returns early until a new surface is created.
            surfaceTexture = null
            surface = null
        }
    }
}
