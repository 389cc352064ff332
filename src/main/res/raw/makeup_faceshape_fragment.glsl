precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// Pupils, cheeks, chin, nose tip and nose wings (MakeupFilterFactory.FACE_SHAPE_POINTS).
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;
uniform float face_ratio;
uniform float eye_ratio;
uniform float shortface_ratio;
uniform float slimNose_ratio;

// Pulls the picture near 'from' so that 'from' shows what lies at 'to'.
vec2 stretch(vec2 coord, vec2 from, vec2 to, float radius) {
    float weight = 1.0 - clamp(distance(coord, from) / radius, 0.0, 1.0);
    return coord - (to - from) * weight * weight;
}

// Magnifies around the centre.
vec2 enlarge(vec2 coord, vec2 center, float radius, float strength) {
    float weight = 1.0 - clamp(distance(coord, center) / radius, 0.0, 1.0);
    return center + (coord - center) * (1.0 - strength * weight * weight);
}

void main() {
    vec2 coord = textureCoordinate;
    float eyes = distance(location0, location1);
    coord = enlarge(coord, location0, eyes * 0.4, eye_ratio * 0.3);
    coord = enlarge(coord, location1, eyes * 0.4, eye_ratio * 0.3);
    coord = stretch(coord, location2, mix(location2, location5, face_ratio * 0.15), eyes);
    coord = stretch(coord, location3, mix(location3, location5, face_ratio * 0.15), eyes);
    coord = stretch(coord, location4, mix(location4, location5, shortface_ratio * 0.3), eyes);
    coord = stretch(coord, location6, mix(location6, location5, slimNose_ratio), eyes * 0.3);
    coord = stretch(coord, location7, mix(location7, location5, slimNose_ratio), eyes * 0.3);
    gl_FragColor = texture2D(inputImageTexture, coord);
}
