// Stand-in for the device's video surfaces under Robolectric (no GPU, no codec hardware): codec buffers are sized by the format, a decoder's rendered buffer reaches its SurfaceTexture, and each EGL swap on an encoder's input surface queues one blank frame of the encoder's size (nothing is drawn).
package shadows

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEGL14
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSurface
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.IdentityHashMap

/** Robolectric's pass-through codec, with the surfaces a decoder renders to and an encoder is fed from. */
@Implements(MediaCodec::class)
class CodecSurfaceShadow : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec
    private var outputSurface: Surface? = null
    private var lastTimeUs = 0L

    @Implementation(minSdk = 27)
    override fun native_configure(keys: Array<String>?, values: Array<Any>?, surface: Surface?, crypto: MediaCrypto?,
                                  @ClassName("android.os.IHwBinder") descramblerBinder: Any?, flags: Int) {
        outputSurface = surface
        // As a device sizes a codec's buffers by its format: a sample of the largest size, or an encoder's YUV frame.
        val format = keys.orEmpty().zip(values.orEmpty()).toMap()
        val size = format[MediaFormat.KEY_MAX_INPUT_SIZE] as? Int ?: if (flags and MediaCodec.CONFIGURE_FLAG_ENCODE != 0)
            (format[MediaFormat.KEY_WIDTH] as? Int ?: 0) * (format[MediaFormat.KEY_HEIGHT] as? Int ?: 0) * 3 / 2 else 0
        for (name in listOf("inputBuffers", "outputBuffers")) {
            val buffers = ReflectionHelpers.getField<Array<ByteBuffer>>(this, name)
            for (i in buffers.indices) if (buffers[i].capacity() < size) buffers[i] = ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN)
        }
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags)
    }

    /** A rendered buffer is shown on the output surface: its SurfaceTexture hears of a new frame, as from the native side. */
    @Implementation
    override fun releaseOutputBuffer(index: Int, render: Boolean) {
        super.releaseOutputBuffer(index, render)
        val texture = outputSurface?.let { Shadow.extract<ShadowSurface>(it).surfaceTexture } ?: return
        if (render) ReflectionHelpers.callStaticMethod<Any>(SurfaceTexture::class.java, "postEventFromNative",
            ClassParameter.from(WeakReference::class.java, WeakReference(texture)))
    }

    @Implementation
    protected fun createInputSurface(): Surface = Surface(SurfaceTexture(false)).also { inputs[it] = this }

    @Implementation
    protected fun signalEndOfInputStream() {
        val index = codec.dequeueInputBuffer(WAIT_US)
        check(index >= 0) { "no input buffer for the end of stream" }
        codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }

    /** One frame swapped into the input surface: a blank YUV 4:2:0 picture, dropped when the codec has no free buffer. */
    private fun queueFrame(timeUs: Long) {
        val index = codec.dequeueInputBuffer(0)
        if (index < 0) return
        val format = codec.inputFormat
        val size = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2
        codec.getInputBuffer(index)!!.apply { clear() }.put(ByteArray(size))
        codec.queueInputBuffer(index, 0, size, timeUs, 0)
        lastTimeUs = timeUs
    }

    companion object {
        private const val WAIT_US = 1_000_000L
        private val inputs = Collections.synchronizedMap(IdentityHashMap<Surface, CodecSurfaceShadow>())

        fun frameSwapped(window: Any?, timeNs: Long) {
            inputs[window]?.queueFrame(timeNs / 1000)
        }
    }
}

/** Robolectric's EGL, whose window surfaces remember their window so that a swap reaches an encoder's input surface. */
@Implements(EGL14::class)
class EglWindowShadow : ShadowEGL14() {
    companion object {
        private val windows = Collections.synchronizedMap(IdentityHashMap<EGLSurface, Any>())
        internal val times = Collections.synchronizedMap(IdentityHashMap<EGLSurface, Long>())

        @JvmStatic
        @Implementation(methodName = "eglCreateWindowSurface")
        fun createWindowSurface(display: EGLDisplay?, config: EGLConfig?, win: Any?, attribs: IntArray?, offset: Int): EGLSurface =
            ReflectionHelpers.callStaticMethod<EGLSurface>(ShadowEGL14::class.java, "eglCreateWindowSurface",
                ClassParameter.from(EGLDisplay::class.java, display), ClassParameter.from(EGLConfig::class.java, config),
                ClassParameter.from(Any::class.java, win), ClassParameter.from(IntArray::class.java, attribs),
                ClassParameter.from(Int::class.javaPrimitiveType, offset)).also { windows[it] = win }

        @JvmStatic
        @Implementation(methodName = "eglSwapBuffers")
        fun swapBuffers(display: EGLDisplay?, surface: EGLSurface?): Boolean {
            CodecSurfaceShadow.frameSwapped(windows[surface], times[surface] ?: 0L)
            return true
        }
    }
}

/** The presentation time an EGL surface's next swap carries. */
@Implements(EGLExt::class)
class EglExtShadow {
    companion object {
        @JvmStatic
        @Implementation
        fun eglPresentationTimeANDROID(display: EGLDisplay?, surface: EGLSurface?, timeNs: Long): Boolean {
            EglWindowShadow.times[surface] = timeNs
            return true
        }
    }
}
