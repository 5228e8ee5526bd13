// Stand-in for GLSurfaceView's GL thread and EGL window surface under Robolectric (no GPU): the renderer's calls run on the calling thread, GLES goes to Robolectric's GLES20 shadow, nothing is drawn.
package shadows

import android.opengl.GLSurfaceView
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowGLSurfaceView

/**
 * The view's surface exists while it is attached and laid out: the renderer is told it was
 * created and of each size, as the GL thread would tell it; events and frames then run at once.
 */
@Implements(GLSurfaceView::class)
class GlSurfaceViewShadow : ShadowGLSurfaceView() {
    @RealObject
    private lateinit var view: GLSurfaceView
    private var renderer: GLSurfaceView.Renderer? = null
    private var renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    private var width = 0
    private var height = 0

    @Implementation
    protected fun setRenderer(renderer: GLSurfaceView.Renderer) {
        this.renderer = renderer
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> surfaceChanged(v.width, v.height) }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = surfaceChanged(v.width, v.height)
            override fun onViewDetachedFromWindow(v: View) { width = 0; height = 0 }
        })
    }

    private fun surfaceChanged(w: Int, h: Int) {
        val renderer = renderer ?: return
        if (w == 0 || h == 0 || (w == width && h == height)) return
        if (width == 0) renderer.onSurfaceCreated(null, null)
        width = w
        height = h
        renderer.onSurfaceChanged(null, w, h)
        requestRender()
    }

    @Implementation
    protected fun setRenderMode(renderMode: Int) { this.renderMode = renderMode }

    @Implementation
    protected fun getRenderMode(): Int = renderMode

    @Implementation
    protected fun requestRender() { if (width != 0) renderer?.onDrawFrame(null) }

    @Implementation
    protected fun queueEvent(r: Runnable) = r.run()
}
