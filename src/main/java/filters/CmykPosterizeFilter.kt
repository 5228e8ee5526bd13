/*
 * Pixelates the input into a fixed grid of blocks and posterizes each block to whichever of four
 * colours built from its own sample lies nearest: the sample with red or with green replaced by
 * 25/255, or the sample scaled to 60% or to 20%. The class adds nothing beyond handing its two
 * shader sources to Filter2.
 */
package filters

class CmykPosterizeFilter : Filter2(VERTEX_SHADER, FRAGMENT_SHADER) {

    companion object {

        /**
         * Passes the position through unchanged and forwards the xy of the texture coordinate to
         * the fragment stage.
         */
        private const val VERTEX_SHADER = """attribute highp vec4 aPosition;
attribute highp vec4 aTextureCoord;
varying highp vec2 vTextureCoord;
void main() {
gl_Position = aPosition;
vTextureCoord = aTextureCoord.xy;
}
"""

        /**
         * Coordinates snap down to multiples of 1/200 by 1/320, so x 0.0123 becomes 0.010;
         * distances compare full RGBA, and on ties black wins, then white, then cyan. For a grey
         * sample of 0.5, the 60% colour at 0.3 is about 0.35 away against 0.40 for either tinted
         * colour and 0.69 for the 20% one, so output is 0.3 grey.
         */
        private const val FRAGMENT_SHADER = """
varying highp vec2 vTextureCoord;

uniform sampler2D sTexture;

void main()
{
    highp vec2 sampleDivisor = vec2(1.0 / 200.0, 1.0 / 320.0);
    //highp vec4 colorDivisor = vec4(colorDepth);

    highp vec2 samplePos = vTextureCoord - mod(vTextureCoord, sampleDivisor);
    highp vec4 color = texture2D(sTexture, samplePos );

    gl_FragColor = texture2D(sTexture, samplePos);
    mediump vec4 colorCyan = vec4(25.0 / 255.0, gl_FragColor.g, gl_FragColor.b, 1.0);
    mediump vec4 colorMagenta = vec4(gl_FragColor.r, 25.0 / 255.0, gl_FragColor.b, 1.0);
    mediump vec4 colorWhite = vec4(gl_FragColor.r*0.6, gl_FragColor.g*0.6, gl_FragColor.b*0.6, 1.0);
    mediump vec4 colorBlack = vec4(gl_FragColor.r*0.2, gl_FragColor.g*0.2, gl_FragColor.b*0.2, 1.0);

    mediump vec4 endColor;
    highp float blackDistance = distance(color, colorBlack);
    highp float whiteDistance = distance(color, colorWhite);
    highp float magentaDistance = distance(color, colorMagenta);
    highp float cyanDistance = distance(color, colorCyan);

    mediump vec4 finalColor;

    highp float colorDistance = min(magentaDistance, cyanDistance);
    colorDistance = min(colorDistance, whiteDistance);
    colorDistance = min(colorDistance, blackDistance);

    if (colorDistance == blackDistance) {
    finalColor = colorBlack;
    } else if (colorDistance == whiteDistance) {
    finalColor = colorWhite;
    } else if (colorDistance == cyanDistance) {
    finalColor = colorCyan;
    } else {
    finalColor = colorMagenta;
    }

    gl_FragColor = finalColor;
}
"""
    }
}
