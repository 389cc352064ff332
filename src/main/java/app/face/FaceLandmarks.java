/*
 * Converts a dense face-mesh landmark list into a fixed 106-point layout stored as interleaved x,y
 * floats, and derives a bounding box and a roll angle from such data. fillLandmarks runs seven
 * fillers, each copying chosen mesh points, or midpoints of mesh point pairs, into its own slots.
 * Together they write every slot from 0 to 105 exactly once, so the output array needs at least
 * 212 floats, the list at least 478 entries, and the call order does not change the result. Only
 * fillContour adapts, choosing between fixed mesh points and ContourUtils.fitContour depending on
 * how many mesh points fall outside a contour polygon.
 */
package app.face;

import android.graphics.Rect;

import facemesh.Landmark;

import java.util.ArrayList;
import java.util.List;

public class FaceLandmarks {
    /**
     * Slot n lives at landmarks[2n] (x) and landmarks[2n+1] (y); array entries past index 211 are
     * left untouched.
     */
    public static void fillLandmarks(float[] landmarks, List<Landmark> inData) {
        fillContour(landmarks, inData);
        fillRightEyebrow(landmarks, inData);
        fillLeftEye(landmarks, inData);
        fillLips(landmarks, inData);
        fillUpperLip(landmarks, inData);
        fillFaceOutline(landmarks,inData);
        fillLeftEyebrow(landmarks, inData);
    }

    /**
     * Scans interleaved pairs and seeds all four extremes from the first pair. The value read into
     * y feeds minX/maxX and is scaled by width, and the value read into x feeds minY/maxY and is
     * scaled by height, so even entries give the left and right edges and odd entries the top and
     * bottom. An empty array gives Rect(0, 0, 0, 0), and a trailing odd value is ignored.
     */
    public static Rect boundingBox(float width, float height, float[] inData) {
        boolean fistDetected = true;
        float minY = 0;
        float minX = 0;
        float maxY = 0;
        float maxX = 0;
        float[] landmarks = inData;

        for (int i = 0; i < landmarks.length / 2; i++) {
            float y = landmarks[i * 2];
            float x = landmarks[i * 2 + 1];

            // Example: for {0.2, 0.3, 0.6, 0.7} with width 100 and height 200, the first pair
            // seeds the box at 0.2/0.3, the second widens it to 0.6/0.7, and the result is
            // Rect(20, 60, 60, 140).
            if (fistDetected) {
                fistDetected = false;
                minY = x;
                maxY = minY;
                minX = y;
                maxX = minX;
            } else {
                if (y < minX) {
                    minX = y;
                }

                if (y > maxX) {
                    maxX = y;
                }

                if (x < minY) {
                    minY = x;
                }

                if (x > maxY) {
                    maxY = x;
                }
            }
        }

        return new Rect(Math.round(minX * width),
                Math.round(minY * height),
                Math.round(maxX * width),
                Math.round(maxY * height));
    }

    /**
     * Copies eight mesh points into slots 58–63, 75 and 76 pairwise, so slot 58 takes mesh point
     * 362. It then writes one averaged point to both slot 77 and slot 105, with x from mesh points
     * 474 and 476 and y from 475 and 477. computeRollAngle averages the same indices for its first
     * point.
     */
    private static void fillLips(float[] landmarks, List<Landmark> inData) {
        int[] map = {58, 59, 60, 61, 62, 63, 75, 76};
        int[] indices = {362, 384, 388, 263, 390, 381, 386, 374};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }

        float x2 = (inData.get(474).getX() + inData.get(476).getX()) / 2;
        float y2 = (inData.get(475).getY() + inData.get(477).getY()) / 2;
        landmarks[77 * 2] = x2;
        landmarks[105 * 2] = x2;

// Set points 77 and 105 on y-axis
        landmarks[77 * 2 + 1] = y2;
        landmarks[105 * 2 + 1] = y2;
    }

    /**
     * map[i] is the output slot and indices[i] the mesh point: nine points fill slots 33–37 and
     * 64–67, so slot 35 takes mesh point 105.
     */
    private static void fillRightEyebrow(float[] landmarks, List<Landmark> inData) {
        int[] map = {33, 34, 35, 36, 37, 64, 65, 66, 67};
        int[] indices = {70, 63, 105, 66, 107, 53, 52, 65, 55};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }
    }

    /**
     * Twenty mesh points fill slots 84–103 in order, so slot 87 takes mesh point 0.
     */
    private static void fillFaceOutline(float[] landmarks, List<Landmark> inData) {
        int[] map = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103};
        int[] indices = {61, 40, 37, 0, 267, 270, 291, 321, 314, 17, 84, 91, 78, 178, 14, 402, 308, 311, 81, 13};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }


    }

    /**
     * Fifteen mesh points fill slots 43–51, 82, 83 and 78–81. The slot list is not ascending, so
     * slot 82 takes mesh point 219 and slot 78 takes mesh point 245.
     */
    private static void fillLeftEyebrow(float[] landmarks, List<Landmark> inData) {
        int[] map = {43, 44, 45, 46, 47, 48, 49, 50, 51, 82, 83, 78, 79, 80, 81};
        int[] indices = {168, 197, 5, 4, 60, 20, 94, 290, 289, 219, 278, 245, 464, 198, 420};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }
    }

    /**
     * Fills slots 0–32 only. It builds a closed 36-vertex polygon from contourTable and counts how
     * many of mesh points 0–467 that are not vertices lie outside it. With ten or fewer outside
     * points it copies fixed mesh points; otherwise it takes points fitted by
     * ContourUtils.fitContour.
     */
    private static void fillContour(float[] landmarks, List<Landmark> inData) {
        int[] contourTable = new int[]{
                109,
                67,
                103,
                54,
                21,
                162,
                127,
                234,
                93,
                132,
                58,
                172,
                136,
                150,
                149,
                176,
                148,
                152,
                377,
                400,
                378,
                379,
                365,
                397,
                288,
                361,
                323,
                454,
                356,
                389,
                251,
                284,
                332,
                297,
                338,
                10
        };

        ArrayList<float[]> contoursMap = new ArrayList<>();
        // The bound 36 equals contourTable's length; each entry becomes an {x, y} vertex in table
        // order.
        for (int i = 0; i < 36; i++) {
            float contourX = inData.get(contourTable[i]).getX();
            float contourY = inData.get(contourTable[i]).getY();

            contoursMap.add(new float[]{contourX, contourY});
        }

        ArrayList<float[]> outsidePoints = new ArrayList<>();

        // Vertices are skipped by mesh index, not by comparing positions.
        for (int i = 0; i <= 467; i++) {

            if (ContourUtils.contains(contourTable, i)) {
                continue;
            }

            float pX = inData.get(i).getX();
            float pY = inData.get(i).getY();

            int counter = 0;

            for (int j = 0; j < contoursMap.size(); j++) {
                float[] v1 = contoursMap.get(j);
                // The modulo closes the polygon, joining the last vertex (mesh point 10) back to
                // the first (mesh point 109).
                float[] v2 = contoursMap.get((j + 1) % contoursMap.size());

                // Horizontal edges are skipped. The half-open test, pY in [min, max), makes a
                // horizontal line through a shared vertex count for only one of the two edges
                // meeting there.
                if (v1[1] == v2[1] ||
                        pY < Math.min(v1[1], v2[1]) ||
                        pY >= Math.max(v1[1], v2[1])) {
                    continue;
                }

                // Finds the x where the edge meets the horizontal line through the point and
                // counts the edge if that x lies right of pX. This is even-odd ray casting toward
                // +x.
                if ((pY - v1[1]) * (v2[0] - v1[0]) / (v2[1] - v1[1]) + v1[0] > pX) {
                    counter++;
                }
            }

            if (counter % 2 == 0) {
                // even number of cross edges, this is outside the polygon
                outsidePoints.add(new float[]{pX, pY});
            }
        }

        // Ten or fewer outside points selects the fixed mesh mapping below; any more sends the
        // polygon and those points to fitContour.
        if (outsidePoints.size() <= 10) {
            // Zeros sit only at odd positions 1, 3, 5, 7 and 25, 27, 29, 31. The loop below never
            // reads them, because those slots are averaged from their neighbours.
            int[] indexInterpolation = {
                    162,
                    0,
                    127,
                    0,
                    234,
                    0,
                    93,
                    0,
                    132,
                    58,
                    172,
                    136,
                    150,
                    149,
                    176,
                    148,
                    152,
                    377,
                    400,
                    378,
                    379,
                    365,
                    397,
                    288,
                    361,
                    0,
                    323,
                    0,
                    454,
                    0,
                    356,
                    0,
                    389
            };

            for (int contourPointIndex = 0; contourPointIndex <= 32; contourPointIndex++) {
                // In slots 0–8 and 24–32, even slots copy from the table and odd slots take the
                // midpoint of their neighbours, so slot 1 is the midpoint of mesh points 162 and
                // 127. Slots 9–23 copy directly, so slot 9 takes mesh point 132.
                if ((contourPointIndex < 9) || (contourPointIndex > 23)) {
                    if (contourPointIndex % 2 == 0) {
                        landmarks[contourPointIndex * 2] = inData.get(indexInterpolation[contourPointIndex]).getX();
                        landmarks[contourPointIndex * 2 + 1] = inData.get(indexInterpolation[contourPointIndex]).getY();
                    } else {
                        landmarks[contourPointIndex * 2] = (inData.get(indexInterpolation[contourPointIndex - 1]).getX()
                                + inData.get(indexInterpolation[contourPointIndex + 1]).getX()) / 2;
                        landmarks[contourPointIndex * 2 + 1] = (inData.get(indexInterpolation[contourPointIndex - 1]).getY()
                                + inData.get(indexInterpolation[contourPointIndex + 1]).getY()) / 2;
                    }
                } else {
                    landmarks[contourPointIndex * 2] = inData.get(indexInterpolation[contourPointIndex]).getX();
                    landmarks[contourPointIndex * 2 + 1] = inData.get(indexInterpolation[contourPointIndex]).getY();
                }
            }
        } else {
            // fitContour receives the polygon, the outside points and the polygon centre from
            // computeCenter. The loop below reads result positions 5 to 29, so the returned list
            // must hold at least 30 entries.
            ArrayList<float[]> correctionMap = ContourUtils.fitContour(contoursMap, outsidePoints, ContourUtils.computeCenter(contoursMap));

            for (int contourPointIndex = 0; contourPointIndex <= 32; contourPointIndex++) {
                // For slots 0–8, even slot n reads position n/2+5 (slot 0 reads 5, slot 8 reads
                // 9). Odd slot n averages positions (n-1)/2+5 and (n+1)/2+5, so slot 1 averages
                // positions 5 and 6.
                if (contourPointIndex < 9) {
                    if (contourPointIndex % 2 == 0) {
                        landmarks[contourPointIndex * 2] = correctionMap.get(contourPointIndex / 2 + 5)[0];
                        landmarks[contourPointIndex * 2 + 1] = correctionMap.get(contourPointIndex / 2 + 5)[1];
                    } else {
                        landmarks[contourPointIndex * 2] =
                                (correctionMap.get((contourPointIndex - 1) / 2 + 5)[0]
                                        + correctionMap.get((contourPointIndex + 1) / 2 + 5)[0]) / 2;
                        landmarks[contourPointIndex * 2 + 1] =
                                (correctionMap.get((contourPointIndex - 1) / 2 + 5)[1]
                                        + correctionMap.get((contourPointIndex + 1) / 2 + 5)[1]) / 2;
                    }
                } else if (contourPointIndex > 23) {
                    // Slots 24–32 use offset 13: slot 24 reads position 25, slot 32 reads 29, and
                    // slot 25 averages positions 25 and 26.
                    if (contourPointIndex % 2 == 0) {
                        landmarks[contourPointIndex * 2] = correctionMap.get(contourPointIndex / 2 + 13)[0];
                        landmarks[contourPointIndex * 2 + 1] = correctionMap.get(contourPointIndex / 2 + 13)[1];
                    } else {
                        landmarks[contourPointIndex * 2] =
                                (correctionMap.get((contourPointIndex - 1) / 2 + 13)[0]
                                        + correctionMap.get((contourPointIndex + 1) / 2 + 13)[0]) / 2;
                        landmarks[contourPointIndex * 2 + 1] =
                                (correctionMap.get((contourPointIndex - 1) / 2 + 13)[1]
                                        + correctionMap.get((contourPointIndex + 1) / 2 + 13)[1]) / 2;
                    }
                } else {
                    // Slots 9–23 read positions 10–24, one past the slot number.
                    landmarks[contourPointIndex * 2] = correctionMap.get(contourPointIndex + 1)[0];
                    landmarks[contourPointIndex * 2 + 1] = correctionMap.get(contourPointIndex + 1)[1];
                }
            }
        }
    }

    /**
     * Eight mesh points fill slots 52–57, 72 and 73 pairwise. Slots 74 and 104 then both get one
     * averaged point, with x from mesh points 469/471 and y from 470/472. computeRollAngle uses
     * the same average for its second point.
     */
    private static void fillUpperLip(float[] landmarks, List<Landmark> inData) {
        int[] map = {52, 53, 54, 55, 56, 57, 72, 73};
        int[] indices = {33, 161, 157, 133, 154, 163, 159, 145};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }

// Interpolate points 74 and 104
        float x3 = (inData.get(469).getX() + inData.get(471).getX()) / 2;
        float y3 = (inData.get(470).getY() + inData.get(472).getY()) / 2;

// Set points 74 and 104 on x-axis
        landmarks[74 * 2] = x3;
        landmarks[104 * 2] = x3;

// Set points 74 and 104 on y-axis
        landmarks[74 * 2 + 1] = y3;
        landmarks[104 * 2 + 1] = y3;
    }

    /**
     * Nine mesh points fill slots 38–42 and 68–71 pairwise, so slot 38 takes mesh point 336.
     */
    private static void fillLeftEye(float[] landmarks, List<Landmark> inData) {
        int[] map = {38, 39, 40, 41, 42, 68, 69, 70, 71};
        int[] indices = {336, 296, 334, 293, 300, 285, 295, 282, 283};

        for (int i = 0; i < map.length; i++) {
            landmarks[map[i] * 2] = inData.get(indices[i]).getX();
            landmarks[map[i] * 2 + 1] = inData.get(indices[i]).getY();
        }
    }

    /**
     * Returns, in radians within (−π, π], the atan2 angle of the vector from the point written to
     * slot 74 to the point written to slot 77. For (0.4, 0.5) to (0.6, 0.5), dy is 0 and dx is
     * 0.2, giving 0. A positive angle means the slot-77 point has the larger y.
     */
    public static float computeRollAngle(List<Landmark> jeeFaceLandmarks) {

        float x1 = (jeeFaceLandmarks.get(474).getX() + jeeFaceLandmarks.get(476).getX()) / 2;
        float y1 = (jeeFaceLandmarks.get(475).getY() + jeeFaceLandmarks.get(477).getY()) / 2;

        float x2 = (jeeFaceLandmarks.get(469).getX() + jeeFaceLandmarks.get(471).getX()) / 2;
        float y2 = (jeeFaceLandmarks.get(470).getY() + jeeFaceLandmarks.get(472).getY()) / 2;

        float diffY = y1 - y2;
        float diffX = x1 - x2;
        float rollAngle = (float) Math.atan2(diffY, diffX);

        return rollAngle;
    }
}
