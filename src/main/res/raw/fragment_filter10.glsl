precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    vec2 px = 8.0 / max(resolution, vec2(1.0));
    c = texture2D(sTexture, floor(vTextureCoord / px) * px);
    gl_FragColor = c;
}
