precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

// isOrigin 1: the frame as it is. Else the lips in the lipstick colour, keeping their shading.
void main() {
    vec4 frame = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = frame;
        return;
    }
    float shade = dot(frame.rgb, vec3(0.299, 0.587, 0.114));
    vec3 color = min(colorRGBTexture.rgb * (0.4 + shade * 1.2), vec3(1.0));
    gl_FragColor = vec4(color * mixCOEF, mixCOEF);
}
