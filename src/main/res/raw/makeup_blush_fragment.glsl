precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float mixturePercent;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

// isOrigin 1: the frame as it is. Else the blush picture's shape in the blush colour, as
// premultiplied alpha.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
    } else {
        float alpha = color.a * mixturePercent;
        gl_FragColor = vec4(colorRGBTexture.rgb * alpha, alpha);
    }
}
