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
    vec3 blended = mix(2.0 * b * o + b * b * (1.0 - 2.0 * o), sqrt(b) * (2.0 * o - 1.0) + 2.0 * b * (1.0 - o), step(0.5, o));
    gl_FragColor = vec4(mix(b, blended, opacity * over.a), base.a);
}
