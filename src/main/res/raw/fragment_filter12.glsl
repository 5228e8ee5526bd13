precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.r = texture2D(sTexture, vTextureCoord + vec2(0.01 * paramIntensity, 0.0)).r;
    gl_FragColor = c;
}
