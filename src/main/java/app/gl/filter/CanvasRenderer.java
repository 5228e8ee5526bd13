/*
 * Composites a source texture onto a canvas. The input is first rendered into offscreen buffer A.
 * Then a background chosen by the runtime type of the background object is drawn into the screen
 * buffer: a solid colour, a gradient, a two-pass blur of the input, or a plain clear. Finally the
 * input is drawn on top, scaled to the content size. initFilters must run before resize or render,
 * and every pass rewrites the shared RenderState matrix, so the resets and scales must stay in
 * their current order.
 */
package app.gl.filter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLES20;
import android.opengl.Matrix;

import gl.FrameBuffer;
import app.gl.state.RenderState;
import app.target.Orientation;

import com.lordevio.core.filter.canvas.model.CanvasGradient;
import com.lordevio.core.filter.canvas.model.CanvasSize;

public class CanvasRenderer {

    /**
     * Constant identity matrix, used as the texture matrix for the colour and gradient
     * backgrounds.
     */
    private final float[] identityMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;
    private TextureFilter baseFilter;
    private GaussianBlurFilter blurHorizontal;
    private GaussianBlurFilter blurVertical;
    private SolidColorFilter colorFilter;
    private GradientFilter gradientFilter;
    private CanvasSize canvasSize;
    /**
     * Integer is an ARGB colour, CanvasGradient a gradient, Float a blur amount; any other value,
     * including null, yields a cleared canvas.
     */
    private Object background;
    private Orientation orientation;
    private final RenderState renderState;

    public CanvasRenderer(RenderState renderState) {
        canvasSize = new CanvasSize();
        orientation = Orientation.NORMAL;
        background = Color.BLACK;
        this.renderState = renderState;

        Matrix.setIdentityM(identityMatrix, 0);
    }

    private void applyCanvasScale() {
        Matrix.scaleM(renderState.matrix, 0, canvasSize.getScaleX(), canvasSize.getScaleY(), 1);
    }

    private void applyOutputScale() {
        Matrix.scaleM(renderState.matrix, 0, canvasSize.getContentScaleX(), canvasSize.getContentScaleY(), 1);
    }

    public CanvasSize getCanvasSize() {
        return canvasSize;
    }

    /**
     * Returns buffer A's texture, which holds the rendered input. The final draw goes into
     * frameBufferScreen, because that is the last framebuffer bound.
     */
    public int render(int sTexture, FrameBuffer frameBufferScreen) {
        int result;
        Object background = this.background;
        frameBufferA.bind();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        final RenderState state = renderState;
        state.inputRenderer.render(sTexture, frameBufferA);
        sTexture = frameBufferA.getTexture();
        result = sTexture;

        state.resetMatrix();              //                                                          reset matrix
        // Stores stMatrix multiplied by itself in mvpMatrix; that product is the texture matrix
        // for the second blur pass and the final draw.
        Matrix.multiplyMM(mvpMatrix, 0, state.stMatrix, 0, state.stMatrix, 0);

        if (!canvasSize.isEmpty()) {
            if (background instanceof Integer) {
                applyCanvasScale();

                frameBufferScreen.bind();                                      //      CANVAS + COLOR
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                colorFilter.setColor(((Integer) background).intValue());
                colorFilter.draw(state.matrix, identityMatrix, state.cRatio);

            } else if (background instanceof CanvasGradient) {
                applyCanvasScale();

                frameBufferScreen.bind();                                 //           CANVAS + GRADIENT
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                CanvasGradient canvasGradient = (CanvasGradient) background;
                gradientFilter.setColorStart(canvasGradient.getFrom());
                gradientFilter.setColorEnd(canvasGradient.getTo());
                gradientFilter.setVertical(canvasGradient.getOrientation() == GradientDrawable.Orientation.TOP_BOTTOM);
                gradientFilter.drawGradient(state.matrix, identityMatrix, state.cRatio);

            } else if (background instanceof Float) {
                // Rounds the blur amount up to two decimals, for example 0.123 gives ceil(12.3) =
                // 13, so 0.13. A value of 0 falls through to the unblurred branch.
                float sigma = (int) Math.ceil((Float) background * 100) / 100f;

                if (sigma != 0) {

                    frameBufferB.bind();                           //             CANVAS + BLUR (first step)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // The first pass offsets its samples only along Y, by sigma texels, and writes
                    // into buffer B.
                    blurHorizontal.setOffsetX(.0f);
                    blurHorizontal.setOffsetY(sigma);

                    final Orientation orientation = this.orientation;

                    // The counter-rotation is applied only in this pass, so the blur direction
                    // follows the content's orientation.
                    if (orientation != Orientation.NORMAL) {
                        Matrix.rotateM(state.matrix, 0, -orientation.getDegrees(), 0, 0, 1);
                    }

                    blurHorizontal.draw(sTexture, state.matrix, state.stMatrix, state.cRatio);

                    sTexture = frameBufferB.getTexture();            //      TEXTURE = BLURRED

                    // Clears the rotation before the canvas scale is applied. When the orientation
                    // is NORMAL the matrix is still the reset one, so no reset is needed.
                    if (this.orientation != Orientation.NORMAL) {
                        state.resetMatrix();
                    }

                    applyCanvasScale();

                    frameBufferScreen.bind();

                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    blurVertical.setOffsetX(sigma);
                    blurVertical.setOffsetY(.0f);

                    // The second pass samples buffer B along X, flipped vertically to match the
                    // framebuffer's texture orientation.
                    Matrix.scaleM(state.matrix, 0, 1, -1, 1);

                    blurVertical.draw(sTexture, state.matrix, mvpMatrix, state.cRatio);

                } else {
                    applyCanvasScale();

                    frameBufferScreen.bind();                                  //     canvas
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // With zero blur, the unblurred input itself fills the scaled canvas as its
                    // background.
                    state.textureRenderer.drawTexture(result, state.matrix, state.stMatrix, state.cRatio);   //     image center
                }

            } else {
                applyCanvasScale();

                frameBufferScreen.bind();                                      //    CANVAS + TRANSPARENT
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        } else {
            applyCanvasScale();

            frameBufferScreen.bind();                                          //    CANVAS + TRANSPARENT
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        // The canvas scale is discarded here, so the foreground uses only the content scale and
        // the same vertical flip over whichever background was drawn.
        state.resetMatrix();
        applyOutputScale();

        Matrix.scaleM(state.matrix, 0, 1, -1, 1);

        baseFilter.draw(result, state.matrix, mvpMatrix, state.cRatio);

        return result;
    }

    /**
     * Both offscreen buffers and every filter must share the output size, because the blur filters
     * turn their offsets into texel steps using it.
     */
    public void resize(int width, int height) {
        frameBufferA.setSize(width, height);
        frameBufferB.setSize(width, height);

        baseFilter.onOutputSizeChanged(width, height);
        blurHorizontal.onOutputSizeChanged(width, height);
        blurVertical.onOutputSizeChanged(width, height);
        colorFilter.onOutputSizeChanged(width, height);
        gradientFilter.onSizeChanged(width, height);
    }

    /**
     * Creates the GL objects, so it must run with the GL context current. The first blur is built
     * for the render state's texture target, and the second for GL_TEXTURE_2D because it samples
     * buffer B. Both use a radius of 8.
     */
    public void initFilters() {
        frameBufferA = new FrameBuffer();
        frameBufferB = new FrameBuffer();
        baseFilter = new TextureFilter();
        baseFilter.onInit();
        blurHorizontal = GaussianBlurFilter.create(renderState.getTextureTarget(), 8f);
        blurHorizontal.onInit();
        blurVertical = GaussianBlurFilter.create(GLES20.GL_TEXTURE_2D, 8f);
        blurVertical.onInit();
        colorFilter = new SolidColorFilter();
        colorFilter.onInit();
        gradientFilter = new GradientFilter();
        gradientFilter.onInit();
    }

    /**
     * Each member is null-checked, so this can run even if initFilters never did.
     */
    public void release() {
        if (baseFilter != null) {
            baseFilter.release();
        }

        if (blurVertical != null) {
            blurVertical.release();
        }

        if (blurHorizontal != null) {
            blurHorizontal.release();
        }

        if (colorFilter != null) {
            colorFilter.release();
        }

        if (gradientFilter != null) {
            gradientFilter.release();
        }

        if (frameBufferA != null) {
            frameBufferA.release();
        }

        if (frameBufferB != null) {
            frameBufferB.release();
        }
    }

    public void setBackground(Object background) {
        this.background = background;
    }

    public void setCanvasSize(CanvasSize canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
