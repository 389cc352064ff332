precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform float isOrigin;
uniform vec2 centerPos;
uniform vec2 vecLeft;

// isOrigin 1: the frame as it is. Else the brow area is covered with skin sampled above and below
// the brow line (across vecLeft), strongest in the middle of the quad.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
    } else {
        vec2 across = vec2(-vecLeft.y, vecLeft.x) * 0.15;
        vec4 skin = (texture2D(inputImageTexture, textureCoordinate + across)
                + texture2D(inputImageTexture, textureCoordinate - across)) * 0.5;
        float weight = 1.0 - smoothstep(0.25, 0.5, distance(textureCoordinate2, vec2(0.5)));
        gl_FragColor = vec4(skin.rgb * weight, weight);
    }
}
