/*
 * A GlFilter whose fragment shader samples a full-width band of the input texture, centred
 * vertically. A ratio uniform sets the band's height and starts at 1.0.
 */
package gl.filter;

import android.opengl.GLES30;

public class DisplayRatioFilter extends GlFilter {
    private int ratioLocation;

    public DisplayRatioFilter(){
        // The fragment shader maps y to (1 - r) * 0.5 + y * r. With r = 0.5, y = 0 reads 0.25 and
        // y = 1 reads 0.75, so the middle half is stretched over the output. With r = 1 the
        // texture is read unchanged.
        this(
                "" +
                        "uniform mat4 uMVPMatrix;                                   \n" +
                        "attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = uMVPMatrix * aPosition;                  \n" +
                        "    textureCoordinate = aTextureCoord.xy;                  \n" +
                        "}                                                          \n",
                "" +
                        "precision mediump float;                                   \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "uniform sampler2D inputTexture;                                \n" +
                        "uniform float disPlayRatio;                                \n" +
                        "void main() {                                              \n" +
                        "    gl_FragColor = texture2D(inputTexture, vec2(textureCoordinate.x,(1.0 - disPlayRatio)*0.5+textureCoordinate.y*disPlayRatio)); \n" +
                        "}                                                          \n");
    }

    public DisplayRatioFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Custom shaders passed here must declare the float uniform disPlayRatio with that exact
        // spelling. Otherwise the location is -1 and OpenGL ignores the writes to it.
        ratioLocation = GLES30.glGetUniformLocation(programHandle, "disPlayRatio");
        setFloat(ratioLocation, 1.0f);
    }

    public void setDisplayRatio(float ratio){
        // The new ratio takes effect at the next draw, when the queued task runs.
        setFloat(ratioLocation, ratio);
    }

}
