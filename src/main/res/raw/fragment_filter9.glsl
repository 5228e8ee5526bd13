precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform sampler2D oTexture;
uniform float time;
uniform vec2 resolution;
uniform float paramIntensity;

void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    c.rgb = mix(c.rgb, c.rgb * texture2D(oTexture, vTextureCoord).rgb, paramIntensity);
    gl_FragColor = c;
}
