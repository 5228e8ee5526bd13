precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, c.rgb * vec3(1.08, 1.02, 0.92), paramIntensity);
    gl_FragColor = c;
}
