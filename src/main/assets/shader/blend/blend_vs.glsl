attribute vec4 position;
attribute vec2 aTextureCoord;
attribute vec2 aTextureCoord2;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform mat4 vertexMatrix;
uniform mat4 textureMatrix;
void main() {
    gl_Position = vertexMatrix * position;
    textureCoordinate = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;
    textureCoordinate2 = (textureMatrix * vec4(aTextureCoord2, 0.0, 1.0)).xy;
}
