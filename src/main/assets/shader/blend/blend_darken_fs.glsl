precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float opacity;
void main() {
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 over = texture2D(inputImageTexture2, textureCoordinate2);
    vec3 b = base.rgb;
    vec3 o = over.rgb;
    vec3 blended = min(b, o);
    gl_FragColor = vec4(mix(b, blended, opacity * over.a), base.a);
}
