precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))), paramIntensity);
    gl_FragColor = c;
}
