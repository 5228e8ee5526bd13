precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, c.rgb * (0.85 + 0.15 * sin(time * 3.0)), paramIntensity);
    gl_FragColor = c;
}
