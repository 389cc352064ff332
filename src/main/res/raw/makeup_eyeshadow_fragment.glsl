precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform float isOrigin;
uniform vec2 singleStepOffset;

// isOrigin 1: the frame as it is. Else the eye-shadow picture, softened over a few texels, as
// premultiplied alpha.
void main() {
    if (isOrigin > 0.5) {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        return;
    }
    vec4 shadow = (texture2D(inputImageTexture2, textureCoordinate2) * 2.0
            + texture2D(inputImageTexture2, textureCoordinate2 + singleStepOffset)
            + texture2D(inputImageTexture2, textureCoordinate2 - singleStepOffset)) * 0.25;
    float alpha = shadow.a * mixCOEF;
    gl_FragColor = vec4(shadow.rgb * alpha, alpha);
}
