/*
 * Draws a two-colour linear gradient over a full quad. The gradient runs along the texture
 * coordinate's y or x, depending on the vertical flag. The setters only store values, and
 * drawGradient uploads them together with the matrices and cRatio on each call. onInit must run
 * first so the cached uniform locations are valid.
 */
package app.gl.filter;

import android.graphics.Color;
import android.opengl.GLES20;

import filters.Filter2;

public class GradientFilter extends Filter2 {

    private int colorStart, colorEnd;
    private int colorStartLocation, colorEndLocation;
    private boolean vertical;
    private int verticalLocation;

    public GradientFilter() {
        // The vertex shader scales x by uCRatio before applying the MVP matrix, and passes the
        // transformed texture coordinate on to the mix.
        super("uniform mat4 uMVPMatrix;\n"
                        + "uniform mat4 uSTMatrix;\n"
                        + "uniform float uCRatio;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying highp vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "vec4 scaledPos = aPosition;\n"
                        + "scaledPos.x = scaledPos.x * uCRatio;\n"
                        + "gl_Position = uMVPMatrix * scaledPos;\n"
                        + "vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                        + "}\n",
                "precision highp float;\n"
                        + "\n"
                        + "varying highp vec2 vTextureCoord;\n"
                        + "uniform highp vec4 colorStart;\n"
                        + "uniform highp vec4 colorEnd;\n"
                        + "uniform lowp float vertical;\n"
                        + "\n"
                        + "void main() {\n"
                        + "    vec2 uv = vTextureCoord;\n"
                        + "    vec4 color;\n"
                        + "    if (vertical == 1.0) {\n"
                        + "        color = mix(colorStart, colorEnd, uv.y);\n"
                        + "    } else {\n"
                        + "        color = mix(colorStart, colorEnd, uv.x);\n"
                        + "    }\n"
                        + "    gl_FragColor = color;\n"
                        + "}");
    }

    /**
     * GLSL ES 2 has no bool uniform here, so the shader compares the float against 1.0.
     */
    private void setBooleanUniform(int location, boolean value) {
        GLES20.glUniform1f(location, value ? 1.0f : 0);
    }

    private void setColorUniform(int location, int color) {
        // Alpha is dropped and forced to 1, so 0x80FF0000 is uploaded as (1, 0, 0, 1).
        GLES20.glUniform4f(location, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1);
    }

    @Override
    public void onInit() {
        super.onInit();

        colorStartLocation = getLocation("colorStart");
        colorEndLocation = getLocation("colorEnd");
        // Only these three locations are cached; the matrices, cRatio and attributes are looked up
        // on each draw.
        verticalLocation = getLocation("vertical");

    }

    public void drawGradient(float[] mvpMatrix, float[] stMatrix, float cRatio) {
        useProgram();

        GLES20.glUniformMatrix4fv(getLocation("uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(getLocation("uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glUniform1f(getLocation("uCRatio"), cRatio);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glEnableVertexAttribArray(getLocation("aPosition"));
        // Each vertex is 20 bytes, five floats: three position floats at offset 0 and two
        // texture-coordinate floats at offset 12.
        GLES20.glVertexAttribPointer(getLocation("aPosition"), 3, GLES20.GL_FLOAT, false, 20, 0);

        GLES20.glEnableVertexAttribArray(getLocation("aTextureCoord"));
        GLES20.glVertexAttribPointer(getLocation("aTextureCoord"), 2, GLES20.GL_FLOAT, false, 20, 12);

        setColorUniform(colorStartLocation, colorStart);
        setColorUniform(colorEndLocation, colorEnd);
        setBooleanUniform(verticalLocation, vertical);

        // Four vertices as a strip cover the quad; the attributes and buffer are unbound
        // afterwards so later filters start from a clean state.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(getLocation("aPosition"));
        GLES20.glDisableVertexAttribArray(getLocation("aTextureCoord"));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
