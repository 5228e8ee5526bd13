precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, vec3(c.r * 0.393 + c.g * 0.769 + c.b * 0.189, c.r * 0.349 + c.g * 0.686 + c.b * 0.168, c.r * 0.272 + c.g * 0.534 + c.b * 0.131), paramIntensity);
    gl_FragColor = c;
}
