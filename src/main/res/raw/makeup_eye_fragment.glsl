precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float mixCOEF;
uniform float isOrigin;
uniform float sizeRatio;
uniform vec2 textureSize;
uniform vec2 eyeCenter;
uniform vec2 eyeCorner1;
uniform vec2 eyeCorner2;

// isOrigin 1: the frame as it is. Else the lens picture (inputImageTexture3, masked round by
// inputImageTexture2) over the iris: its radius is sizeRatio of the eye's width (the square drawn
// is 0.35 of it each side), and only inside the eye opening between the corners.
void main() {
    vec4 frame = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = frame;
        return;
    }
    float ratio = sizeRatio > 0.0 ? sizeRatio : 0.23;
    vec2 lensCoord = vec2(0.5) + (textureCoordinate2 - vec2(0.5)) * 0.35 / ratio;
    if (lensCoord.x < 0.0 || lensCoord.x > 1.0 || lensCoord.y < 0.0 || lensCoord.y > 1.0) {
        gl_FragColor = vec4(0.0);
        return;
    }
    vec2 p = textureCoordinate * textureSize;
    vec2 c1 = eyeCorner1 * textureSize;
    vec2 eye = eyeCorner2 * textureSize - c1;
    float along = dot(p - c1, eye) / dot(eye, eye);
    float across = abs(eye.x * (p.y - c1.y) - eye.y * (p.x - c1.x)) / length(eye);
    float open = step(0.0, along) * step(along, 1.0) * step(across, length(eye) * 0.22 * sin(3.14159 * clamp(along, 0.0, 1.0)));
    vec4 lens = texture2D(inputImageTexture3, lensCoord);
    float alpha = lens.a * texture2D(inputImageTexture2, lensCoord).r * mixCOEF * open;
    gl_FragColor = vec4(lens.rgb * alpha, alpha);
}
