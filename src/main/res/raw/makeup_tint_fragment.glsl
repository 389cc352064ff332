precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

// Brow, eyeline and lash pictures: isOrigin 1 draws the frame as it is; else the picture's shape
// in the chosen colour, as premultiplied alpha.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
    } else {
        float alpha = color.a * mixCOEF;
        gl_FragColor = vec4(colorRGBTexture.rgb * alpha, alpha);
    }
}
