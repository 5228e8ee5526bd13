precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    float d = distance(vTextureCoord, vec2(0.5));
    c.rgb *= mix(1.0, smoothstep(0.8, 0.3, d), paramIntensity);
    gl_FragColor = c;
}
