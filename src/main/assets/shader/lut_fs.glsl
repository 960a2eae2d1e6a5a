precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float intensity;
// A 512x512 lookup table: 64 blue slices of 64x64 (red across, green down), 8 per row.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));
    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));
    vec2 inner = vec2(0.5 / 512.0) + (63.0 / 512.0) * color.rg;
    vec4 c1 = texture2D(inputImageTexture2, quad1 * 0.125 + inner);
    vec4 c2 = texture2D(inputImageTexture2, quad2 * 0.125 + inner);
    vec4 graded = mix(c1, c2, fract(blue));
    gl_FragColor = mix(color, vec4(graded.rgb, color.a), intensity);
}
