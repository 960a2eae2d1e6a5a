precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
// The trail keeps, per pixel, the brighter of itself and the new light.
void main() {
    vec4 trail = texture2D(inputImageTexture, textureCoordinate);
    vec4 light = texture2D(inputImageTexture2, textureCoordinate2);
    gl_FragColor = max(trail, light);
}
