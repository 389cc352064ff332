precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float eyeLightRatio;
uniform float isOrigin;

// isOrigin 1: the frame as it is. Else the eye is brightened by the light picture
// (inputImageTexture3) times eyeLightRatio, within the round mask (inputImageTexture2).
void main() {
    vec4 frame = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = frame;
        return;
    }
    float mask = texture2D(inputImageTexture2, textureCoordinate2).r;
    vec3 light = texture2D(inputImageTexture3, textureCoordinate2).rgb;
    vec3 color = min(frame.rgb + light * eyeLightRatio, vec3(1.0));
    gl_FragColor = vec4(color * mask, mask);
}
