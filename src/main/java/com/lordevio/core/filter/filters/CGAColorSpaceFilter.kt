/*
 * Builds a GL filter that pixelates the texture and then replaces each block's color with the
 * nearest of four tints derived from that same color. The vertex shader only passes positions and
 * texture coordinates through, and all the work is done in the fragment shader held by the
 * companion constant.
 */
package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilter

/**
 * Converts the colors to one of four colors - white, black, magenta, and cyan - based on simple
 * color distance.
 */
class CGAColorSpaceFilter : GlFilter(
    "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n",
    CGA_COLOR_SPACE_FRAGMENT_SHADER
) {
    companion object {
        /**
         * Texture coordinates are snapped down to multiples of 1/200 horizontally and 1/320
         * vertically, so every fragment in a cell samples the same point. colorCyan is the sample
         * with red set to 25/255, colorMagenta the sample with green set to 25/255, colorWhite the
         * sample scaled by 0.6 and colorBlack the sample scaled by 0.2. Ties resolve in the order
         * black, white, cyan, magenta. For a sample of (0.5, 0.5, 0.5, 1) the distances to black,
         * white, cyan and magenta are about 0.69, 0.35, 0.40 and 0.40, so colorWhite (0.3, 0.3,
         * 0.3) is chosen.
         */
        private const val CGA_COLOR_SPACE_FRAGMENT_SHADER = "\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "\n" +
                "uniform sampler2D sTexture;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec2 sampleDivisor = vec2(1.0 / 200.0, 1.0 / 320.0);\n" +
                "    //highp vec4 colorDivisor = vec4(colorDepth);\n" +
                "\n" +
                "    highp vec2 samplePos = vTextureCoord - mod(vTextureCoord, sampleDivisor);\n" +
                "    highp vec4 color = texture2D(sTexture, samplePos );\n" +
                "\n" +
                "    gl_FragColor = texture2D(sTexture, samplePos);\n" +
                "    mediump vec4 colorCyan = vec4(25.0 / 255.0, gl_FragColor.g, gl_FragColor.b, 1.0);\n" +
                "    mediump vec4 colorMagenta = vec4(gl_FragColor.r, 25.0 / 255.0, gl_FragColor.b, 1.0);\n" +
                "    mediump vec4 colorWhite = vec4(gl_FragColor.r*0.6, gl_FragColor.g*0.6, gl_FragColor.b*0.6, 1.0);\n" +
                "    mediump vec4 colorBlack = vec4(gl_FragColor.r*0.2, gl_FragColor.g*0.2, gl_FragColor.b*0.2, 1.0);\n" +
                "\n" +
                "    mediump vec4 endColor;\n" +
                "    highp float blackDistance = distance(color, colorBlack);\n" +
                "    highp float whiteDistance = distance(color, colorWhite);\n" +
                "    highp float magentaDistance = distance(color, colorMagenta);\n" +
                "    highp float cyanDistance = distance(color, colorCyan);\n" +
                "\n" +
                "    mediump vec4 finalColor;\n" +
                "\n" +
                "    highp float colorDistance = min(magentaDistance, cyanDistance);\n" +
                "    colorDistance = min(colorDistance, whiteDistance);\n" +
                "    colorDistance = min(colorDistance, blackDistance);\n" +
                "\n" +
                "    if (colorDistance == blackDistance) {\n" +
                "    finalColor = colorBlack;\n" +
                "    } else if (colorDistance == whiteDistance) {\n" +
                "    finalColor = colorWhite;\n" +
                "    } else if (colorDistance == cyanDistance) {\n" +
                "    finalColor = colorCyan;\n" +
                "    } else {\n" +
                "    finalColor = colorMagenta;\n" +
                "    }\n" +
                "\n" +
                "    gl_FragColor = finalColor;\n" +
                "}\n"
    }


}
