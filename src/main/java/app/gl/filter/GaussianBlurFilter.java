/*
 * Generates a separable Gaussian blur shader pair for a given radius and texture target. create
 * derives the kernel size from sigma. The vertex shader precomputes up to fifteen sample
 * coordinates along one direction, and the fragment shader sums them with normalized weights,
 * adding any taps beyond that limit with coordinates computed per fragment. Each draw sets the
 * direction and step size from offsetX/offsetY divided by the output size.
 */
package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.Locale;

public class GaussianBlurFilter extends TextureFilter {

    /**
     * Step in pixels along each axis; a value of 0 disables sampling along that axis.
     */
    float offsetY = 1.0f;
    float offsetX = 1.0f;
    int texelWidthOffsetLocation;
    int texelHeightOffsetLocation;
    int width;
    int height;

    public static GaussianBlurFilter create(int textureTarget, float rawBlurRadius) {
        // The radius is rounded to a whole sigma, so 8.4 becomes 8; below 1 the kernel size stays
        // 0 and only the centre sample is taken.
        final float sigma = Math.round(rawBlurRadius);

        int roundedKernelSize = 0;

        if (sigma >= 1) {
            final double pi = 3.141592653589793D;
            final double threshold = 0.00390625D;
            // Solves the normalized Gaussian density for the distance where it falls to the
            // threshold. For sigma 8 this is floor(sqrt(-128 * ln(0.00390625 * 20.05))), which is
            // floor(18.06) = 18.
            int kernelSize = (int) Math.floor(Math.sqrt(-2.0f * Math.pow(sigma, 2.0f) *
                    Math.log(threshold * Math.sqrt(2.0f * pi * Math.pow(sigma, 2.0D)))));
            // Rounds an odd size up to even, for example 17 becomes 18, so the side taps split
            // into whole pairs.
            roundedKernelSize = kernelSize + kernelSize % 2;
        }

        final String vShader = buildVertexShader(roundedKernelSize, sigma);
        final String fShader = buildFragmentShader(textureTarget, roundedKernelSize, sigma);

        return new GaussianBlurFilter(textureTarget, vShader, fShader);
    }

    private static String buildFragmentShader(int textureTarget, int kernelSize, float sigma) {
        // One weight per distance 0..kernelSize. The side weights count twice in the sum because
        // each is sampled on both sides of the centre.
        final float[] weights = new float[kernelSize + 1];
        float sumWeights = 0;

        for (int i = 0; i < kernelSize + 1; i++) {
            // With sigma 0 the kernel size is 0, so the single centre weight becomes 1 after
            // normalization.
            weights[i] = sigma == 0 ? 1f : (float) ((1.0D
                    / Math.sqrt(2.0f * 3.141592653589793D * Math.pow(sigma, 2.0D)))
                    * Math.exp(-Math.pow(i, 2.0D) / (2.0f * Math.pow(sigma, 2.0D))));

            if (i == 0) {
                sumWeights += weights[i];
            } else {
                sumWeights += weights[i] * 2;
            }
        }

        for (int i = 0; i < kernelSize + 1; i++) {
            weights[i] = weights[i] / sumWeights;
        }

        // Adjacent taps are merged into pairs, so a kernel size of 18 gives 9 pairs. Only 7 get
        // precomputed coordinates, giving a varying array of 15.
        final int optimizedKernelRadius = kernelSize / 2 + kernelSize % 2;
        final int availableVaryingVectors = 7;
        final int actualKernelRadius = Math.min(optimizedKernelRadius, availableVaryingVectors);

        StringBuilder builder = new StringBuilder();
        // An external OES texture needs the extension directive and the samplerExternalOES type
        // instead of sampler2D.
        if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            builder.append("#extension GL_OES_EGL_image_external : require\n");
            builder.append("uniform lowp samplerExternalOES sTexture;\n");
        } else {
            builder.append("uniform lowp sampler2D sTexture;\n");
        }

        builder.append("uniform highp float texelWidthOffset;\n");
        builder.append("uniform highp float texelHeightOffset;\n");
        // Must match the array size declared in the vertex shader, or the two shaders will not
        // link.
        builder.append(
                String.format(Locale.US,
                        "varying highp vec2 blurCoordinates[%d];\n",
                        1 + (actualKernelRadius * 2))
        );

        builder.append("void main()\n");
        builder.append("{\n");

        builder.append("lowp vec4 sum = vec4(0.0);\n");
        // Locale.US keeps a dot as the decimal separator in the formatted weights, so the shader
        // source stays valid under any default locale.
        builder.append(String.format(Locale.US, "sum += texture2D(sTexture, blurCoordinates[0]) * %f;\n", weights[0]));

        for (int i = 0; i < actualKernelRadius; i++) {
            // Both taps of a pair use the pair's combined weight. Each coordinate already sits at
            // the pair's weighted offset, so one sample stands for two taps.
            final float groupWeight = weights[i * 2 + 1] + weights[i * 2 + 2];

            builder.append(
                    String.format(Locale.US,
                            "sum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n",
                            i * 2 + 1, groupWeight)
            );

            builder.append(
                    String.format(Locale.US,
                            "sum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n",
                            i * 2 + 2, groupWeight)
            );
        }

        // Pairs beyond the seventh compute their offsets in the fragment shader from the centre
        // coordinate; for sigma 8 these are pairs 7 and 8, which use weights 15..18.
        if (optimizedKernelRadius > actualKernelRadius) {
            builder.append("highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
            for (int i = actualKernelRadius; i < optimizedKernelRadius; i++) {
                final float groupWeight =
                        weights[i * 2 + 1] + weights[i * 2 + 2];
                final float groupOffset =
                        (weights[i * 2 + 1] * (i * 2 + 1) +
                                weights[i * 2 + 2] * (i * 2 + 2)) / groupWeight;

                builder
                        .append(
                                String.format(Locale.US,
                                        "sum += texture2D(sTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n",
                                        groupOffset, groupWeight)
                        )
                        .append(
                                String.format(Locale.US,
                                        "sum += texture2D(sTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n",
                                        groupOffset, groupWeight)
                        );
            }
        }

        return builder
                .append("gl_FragColor = sum;\n")
                .append("}\n")
                .toString();
    }

    private static String buildVertexShader(int kernelSize, float sigma) {
        final float[] weights = new float[kernelSize + 1];
        float sumWeights = 0;

        for (int i = 0; i < kernelSize + 1; i++) {
            // Repeats the fragment shader's weights so the offsets here line up with the weights
            // used there.
            weights[i] = (float) ((1.0D
                    / Math.sqrt(2.0f * 3.141592653589793D * Math.pow(sigma, 2.0D)))
                    * Math.exp(-Math.pow(i, 2.0D) / (2.0f * Math.pow(sigma, 2.0D))));

            if (i == 0) {
                sumWeights += weights[i];
            } else {
                sumWeights += weights[i] * 2;
            }
        }

        for (int i = 0; i < kernelSize + 1; i++) {
            weights[i] = weights[i] / sumWeights;
        }

        final int optimizedKernelRadius = kernelSize / 2 + kernelSize % 2;
        final int availableVaryingVectors = 7;
        final int actualKernelRadius = Math.min(optimizedKernelRadius, availableVaryingVectors);

        final float[] groupOffsets = new float[actualKernelRadius];

        for (int i = 0; i < actualKernelRadius; i++) {
            // Weighted mean distance of the pair. For pair 0 this is (w1*1 + w2*2)/(w1+w2), which
            // lies between 1 and 2.
            final float groupOffset =
                    (weights[i * 2 + 1] * (i * 2 + 1) +
                            weights[i * 2 + 2] * (i * 2 + 2))
                            /
                            (weights[i * 2 + 1] + weights[i * 2 + 2]);

            groupOffsets[i] = groupOffset;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("uniform mat4 uMVPMatrix;\n");
        builder.append("uniform mat4 uSTMatrix;\n");
        builder.append("uniform float uCRatio;\n");
        builder.append("attribute vec4 aPosition;\n");
        builder.append("attribute vec4 aTextureCoord;\n");

        builder.append("uniform float texelWidthOffset;\n");
        builder.append("uniform float texelHeightOffset;\n");

        builder.append(
                String.format(Locale.US,
                        "varying vec2 blurCoordinates[%d];\n",
                        1 + (actualKernelRadius * 2))
        );

        builder.append("void main()\n");
        builder.append("{\n");
        builder.append("vec4 scaledPos = aPosition;\n");
        builder.append("scaledPos.x = scaledPos.x * uCRatio;\n");
        builder.append("gl_Position = uMVPMatrix * scaledPos;\n");

        builder.append("vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
        builder.append("vec2 vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n");
        builder.append("blurCoordinates[0] = vTextureCoord;\n");

        for (int i = 0; i < actualKernelRadius; i++) {
            builder.append(
                    String.format(Locale.US,
                            "blurCoordinates[%d] = vTextureCoord + singleStepOffset * %f;\n" +
                                    "blurCoordinates[%d] = vTextureCoord - singleStepOffset * %f;\n",
                            i * 2 + 1, groupOffsets[i], i * 2 + 2, groupOffsets[i])
            );
        }

        builder.append("}");

        return builder.toString();
    }

    public GaussianBlurFilter(int textureTarget, String vertexShader, String fragmentShader) {
        super(textureTarget, vertexShader, fragmentShader);
    }

    @Override
    public void onDraw() {
        // Converts pixel steps to texture-coordinate steps, for example 2.5 over a width of 1000
        // gives 0.0025. This requires onOutputSizeChanged to have set width and height.
        final float texelWidthOffset = offsetX / width;
        final float texelHeightOffset = offsetY / height;
        GLES20.glUniform1f(texelWidthOffsetLocation, texelWidthOffset);
        GLES20.glUniform1f(texelHeightOffsetLocation, texelHeightOffset);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after the base init; draws rely on these cached locations.
        texelWidthOffsetLocation = getLocation("texelWidthOffset");
        texelHeightOffsetLocation = getLocation("texelHeightOffset");
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }
}
