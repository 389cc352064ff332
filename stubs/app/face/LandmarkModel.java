package app.face;

import android.graphics.Rect;

/**
 * Stand-in for the face-landmark model (an on-device ML model that can't be had here). It finds
 * the box of skin-toned pixels in the image (none, or too few: no face) and lays the app's own
 * 106-point template (the one MakeUp2Activity fits by hand) into that box. One face at most.
 */
public class LandmarkModel {

    /** The 106-point template of MakeUp2Activity, x/y pairs normalised to its picture. */
    static final float[] TEMPLATE = {
            0.23342222f, 0.4607561f, 0.23533243f, 0.49506515f, 0.23867089f, 0.5298265f, 0.24375387f, 0.5647687f,
            0.25089762f, 0.5996201f, 0.2604184f, 0.6341092f, 0.27263245f, 0.66796446f, 0.28671005f, 0.7014441f,
            0.30341858f, 0.7335709f, 0.3225302f, 0.7644074f, 0.3438171f, 0.7940162f, 0.36705154f, 0.8224596f,
            0.393013f, 0.84848905f, 0.42067054f, 0.8736735f, 0.45198002f, 0.8950933f, 0.48889726f, 0.9098289f,
            0.533378f, 0.91496086f, 0.58396935f, 0.9120825f, 0.6246411f, 0.89765036f, 0.6581445f, 0.8753845f,
            0.6872302f, 0.8490049f, 0.71464956f, 0.8222316f, 0.7389452f, 0.7932287f, 0.7606364f, 0.76274425f,
            0.7796393f, 0.7308832f, 0.7958702f, 0.69775045f, 0.8092451f, 0.6634509f, 0.8206247f, 0.6285564f,
            0.82969105f, 0.59331363f, 0.83620745f, 0.55773115f, 0.8399369f, 0.52181697f, 0.8406425f, 0.48557964f,
            0.8380874f, 0.44902736f, 0.24889922f, 0.4349572f, 0.28117788f, 0.39003178f, 0.3373594f, 0.37327802f,
            0.39922315f, 0.38170695f, 0.44835487f, 0.40453807f, 0.56596726f, 0.40614474f, 0.61687475f, 0.38143176f,
            0.68331176f, 0.3710702f, 0.74747413f, 0.383205f, 0.79239285f, 0.42431062f, 0.514308f, 0.48205173f,
            0.5123468f, 0.5323924f, 0.51038563f, 0.5827331f, 0.50842446f, 0.63307375f, 0.4655666f, 0.6654253f,
            0.48926872f, 0.6701868f, 0.51671153f, 0.67517674f, 0.5474022f, 0.66883445f, 0.57564056f, 0.6632277f,
            0.30998555f, 0.48806265f, 0.33564946f, 0.47144377f, 0.40990674f, 0.47587028f, 0.43907845f, 0.49967825f,
            0.40528187f, 0.5060044f, 0.3351067f, 0.5030355f, 0.594076f, 0.49809715f, 0.62049776f, 0.47376052f,
            0.69241166f, 0.46695065f, 0.72031295f, 0.48352438f, 0.69451034f, 0.49640206f, 0.6268042f, 0.501925f,
            0.291828f, 0.41847742f, 0.33920813f, 0.4113915f, 0.39104995f, 0.41566363f, 0.44181633f, 0.4317034f,
            0.5753068f, 0.43384287f, 0.6285492f, 0.4160544f, 0.6852739f, 0.40917754f, 0.7399979f, 0.41312578f,
            0.3717763f, 0.46609545f, 0.36876586f, 0.50975794f, 0.37706247f, 0.48518744f, 0.65618604f, 0.46225935f,
            0.66195476f, 0.5033407f, 0.65548956f, 0.47876254f, 0.4728322f, 0.5010046f, 0.5624134f, 0.49678126f,
            0.46047354f, 0.6068926f, 0.58032304f, 0.6027483f, 0.4456051f, 0.651369f, 0.60142654f, 0.6471429f,
            0.43267265f, 0.76623905f, 0.45928165f, 0.743854f, 0.4950211f, 0.72932106f, 0.52041537f, 0.7346047f,
            0.54576916f, 0.7284504f, 0.5888147f, 0.74228144f, 0.62629235f, 0.7634558f, 0.6025401f, 0.7905272f,
            0.56940114f, 0.81131345f, 0.52474934f, 0.8196992f, 0.48262104f, 0.8126008f, 0.4527815f, 0.7927448f,
            0.44611773f, 0.7663567f, 0.4764878f, 0.76047635f, 0.52189f, 0.7604621f, 0.57298213f, 0.7595972f,
            0.61069447f, 0.76399094f, 0.57437724f, 0.76915514f, 0.5227232f, 0.77358466f, 0.47642165f, 0.7703929f,
            0.37706247f, 0.48518744f, 0.65548956f, 0.47876254f,
    };

    /** Fewer skin pixels than this share of the image: no face. */
    private static final float MIN_SKIN_SHARE = 0.02f;

    public static class Face {
        /** Box of the face in pixels of the (upright) image. */
        public Rect box;
        /** 212 floats, x/y normalised to the (upright) image, y down. */
        public float[] points;
    }

    /**
     * Faces in an ARGB image of width x height.
     */
    public Face[] detect(int[] argb, int width, int height, int maxFaces) {
        int[] box = {width, height, -1, -1};
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                float lum = 0.299f * r + 0.587f * g + 0.114f * b;
                float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
                float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
                if (isSkin(lum, cb, cr)) {
                    count += grow(box, x, y);
                }
            }
        }
        return toFaces(box, count, width, height, maxFaces);
    }

    /**
     * Faces in an NV21 camera frame of width x height (sensor orientation, landscape). The result
     * is upright: the frame turned a quarter clockwise, mirrored for the front camera.
     */
    public Face[] detectNv21(byte[] nv21, int width, int height, boolean front, int maxFaces) {
        int[] box = {height, width, -1, -1};
        int count = 0;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int uv = width * height + (y / 2) * width + x;
                if (isSkin(nv21[y * width + x] & 0xff, nv21[uv + 1] & 0xff, nv21[uv] & 0xff)) {
                    count += 4 * grow(box, front ? y : height - 1 - y, x);
                }
            }
        }
        return toFaces(box, count, height, width, maxFaces);
    }

    private static boolean isSkin(float lum, float cb, float cr) {
        return lum > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    private static int grow(int[] box, int x, int y) {
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], y);
        return 1;
    }

    private static Face[] toFaces(int[] box, int count, int w, int h, int maxFaces) {
        if (maxFaces < 1 || count < MIN_SKIN_SHARE * w * h) {
            return new Face[0];
        }
        Face face = new Face();
        face.box = new Rect(box[0], box[1], box[2] + 1, box[3] + 1);
        float minX = 1, minY = 1, maxX = 0, maxY = 0;
        for (int i = 0; i < TEMPLATE.length; i += 2) {
            minX = Math.min(minX, TEMPLATE[i]);
            maxX = Math.max(maxX, TEMPLATE[i]);
            minY = Math.min(minY, TEMPLATE[i + 1]);
            maxY = Math.max(maxY, TEMPLATE[i + 1]);
        }
        // The template starts at the brows; the top quarter of the box is left to the forehead.
        float top = face.box.top + face.box.height() * 0.25f;
        float[] points = new float[TEMPLATE.length];
        for (int i = 0; i < TEMPLATE.length; i += 2) {
            points[i] = (face.box.left + (TEMPLATE[i] - minX) / (maxX - minX) * face.box.width()) / w;
            points[i + 1] = (top + (TEMPLATE[i + 1] - minY) / (maxY - minY) * (face.box.bottom - top)) / h;
        }
        face.points = points;
        return new Face[]{face};
    }
}
