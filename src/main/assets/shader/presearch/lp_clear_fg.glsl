precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// Clears the trail: fully transparent black.
void main() {
    gl_FragColor = vec4(0.0) * texture2D(inputImageTexture, textureCoordinate).a;
}
