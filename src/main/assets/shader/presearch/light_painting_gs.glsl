precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float width;
uniform float height;
uniform float luminanceValue;
// Keeps the pixels brighter than the threshold (lightly smoothed over 3x3), the rest goes transparent.
void main() {
    vec2 step = vec2(1.0 / width, 1.0 / height);
    vec4 sum = vec4(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * step);
        }
    }
    vec4 color = sum / 9.0;
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = luminance > luminanceValue ? vec4(color.rgb, 1.0) : vec4(0.0);
}
