precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, 1.0 - c.rgb, paramIntensity);
    gl_FragColor = c;
}
