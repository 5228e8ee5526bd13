package filters

import android.opengl.GLES20
import gl.FrameBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A GLSL ES 2.0 program drawn over a full-screen quad. The quad is interleaved x, y, z, u, v
 * (20 bytes a vertex) in a vertex buffer; the input texture is bound to unit 0 as sTexture.
 * onInit, onDraw and release run on the GL thread; the caller binds the target before onDraw.
 */
open class Filter2 @JvmOverloads constructor(
    private val vertexShader: String = DEFAULT_VERTEX_SHADER,
    private val fragmentShader: String = DEFAULT_FRAGMENT_SHADER
) {
    private var program = 0
    private var vertexShaderId = 0
    private var fragmentShaderId = 0
    private var vertexBuffer = 0
    private val locations = HashMap<String, Int>()

    protected var outputWidth = 0
        private set
    protected var outputHeight = 0
        private set

    val isInitialized: Boolean get() = program != 0

    open fun onInit() {
        releaseProgram()
        vertexShaderId = loadShader(vertexShader, GLES20.GL_VERTEX_SHADER)
        fragmentShaderId = loadShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShaderId)
        GLES20.glAttachShader(program, fragmentShaderId)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] != GLES20.GL_TRUE) {
            val log = GLES20.glGetProgramInfoLog(program)
            release()
            throw RuntimeException("Could not link program: $log")
        }
        val data = ByteBuffer.allocateDirect(QUAD.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        data.put(QUAD).position(0)
        val ids = IntArray(1)
        GLES20.glGenBuffers(1, ids, 0)
        vertexBuffer = ids[0]
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.size * 4, data, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    open fun onSizeChanged(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
    }

    /**
     * Sets this filter's own uniforms; runs with the program in use, before the quad is drawn.
     */
    open fun applyUniforms() {
    }

    /**
     * Draws texture through this program into whatever framebuffer is bound; target is the
     * buffer the caller bound, or null for the screen.
     */
    open fun onDraw(texture: Int, target: FrameBuffer?) {
        if (program == 0) onInit()
        useProgram()
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
        val position = getLocation("aPosition")
        val coord = getLocation("aTextureCoord")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, 0)
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, 12)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureTarget(), texture)
        GLES20.glUniform1i(getLocation("sTexture"), 0)
        applyUniforms()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(coord)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindTexture(textureTarget(), 0)
    }

    /**
     * The texture target sTexture is bound to: plain 2D unless a subclass samples an external
     * (video) texture.
     */
    protected open fun textureTarget(): Int = GLES20.GL_TEXTURE_2D

    open fun release() = releaseProgram()

    private fun releaseProgram() {
        if (program != 0) GLES20.glDeleteProgram(program)
        if (vertexShaderId != 0) GLES20.glDeleteShader(vertexShaderId)
        if (fragmentShaderId != 0) GLES20.glDeleteShader(fragmentShaderId)
        if (vertexBuffer != 0) GLES20.glDeleteBuffers(1, intArrayOf(vertexBuffer), 0)
        program = 0
        vertexShaderId = 0
        fragmentShaderId = 0
        vertexBuffer = 0
        locations.clear()
    }

    fun useProgram() = GLES20.glUseProgram(program)

    fun getVertexBuffer(): Int = vertexBuffer

    fun getProgram(): Int = program

    fun getUniformLocation(name: String): Int =
        locations.getOrPut(name) { GLES20.glGetUniformLocation(program, name) }

    /**
     * A uniform's location, or else an attribute's; -1 when the program has neither.
     */
    fun getLocation(name: String): Int = locations.getOrPut(name) {
        GLES20.glGetUniformLocation(program, name).takeIf { it != -1 }
            ?: GLES20.glGetAttribLocation(program, name)
    }

    companion object {
        const val DEFAULT_VERTEX_SHADER = """attribute highp vec4 aPosition;
attribute highp vec4 aTextureCoord;
varying highp vec2 vTextureCoord;
void main() {
gl_Position = aPosition;
vTextureCoord = aTextureCoord.xy;
}
"""
        const val DEFAULT_FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp sampler2D sTexture;
void main() {
gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""

        private val QUAD = floatArrayOf(
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
        )

        fun loadShader(source: String, type: Int): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("Could not compile shader: $log\n$source")
            }
            return shader
        }
    }
}
