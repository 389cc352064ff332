/*
 * Estimates skin and face colors by sampling fixed grids of pixels around a point and averaging
 * their RGB channels. The skin samplers average a 6x6 grid, then re-average only the samples whose
 * blue falls below 70 % of that mean, falling back to the full mean when none qualify.
 * sampleFaceColor derives its center and spacing from facial keypoints, sampleFairColor reads the
 * shared BmpData.sFairBmp, and luminanceLevel buckets a color into three levels. Grid points are
 * bounds-checked, so points near an edge shrink the sample set.
 */
package app.makeup.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.obvivex.libbeautycommon.data.BmpData;

import java.util.ArrayList;

import util.GeometryUtil;

public class SkinToneSampler {
    /**
     * Valid x is 0 to width-1 and y is 0 to height-1; callers test this before getPixel, which
     * throws for points outside the bitmap.
     */
    public static boolean isInsideBitmap(int x,int y,Bitmap bitmap){

        if(x>= bitmap.getWidth() || x<0)
            return false;

        if(y>= bitmap.getHeight() || y<0 )
            return false;

        return true;
    }


    /**
     * center is {x, y}; 36 points with step 2 are taken at offsets -6 to +4 on each axis, so
     * center (100, 50) samples x 94..104 and y 44..54.
     */
    public static int[] sampleSkinColor(Bitmap bmp,int[] center){

        ArrayList<int[]> colorArray = new ArrayList<>();

        int allR = 0;
        int allG = 0;
        int allB = 0;
        int count = 0;
        int item_height= 2;
        int item_width=2;

        for (int i = 0; i < 6; i++) {

            for (int j = 0; j < 6; j++) {

                int[] points = new int[2];
                points[0] = center[0] + (i - 3) * item_height;
                points[1] = center[1] + (j - 3) * item_width;

                if(isInsideBitmap(points[0],points[1],bmp)) {
                    int pixel = bmp.getPixel(points[0], points[1]);
                    int[] rgbColor = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                    colorArray.add(rgbColor);
                    allR = allR + rgbColor[0];
                    allG = allG + rgbColor[1];
                    allB = allB + rgbColor[2];
                    count++;
                }
            }
        }

        int averageR = 0;
        int averageG = 0;
        int averageB = 0;

        // With no in-bounds sample the averages stay 0 and the method returns {0, 0, 0}.
        if(count >0) {
            averageR = allR / count;
            averageG = allG / count;
            averageB = allB / count;
        }

        int count1 = 0;
        int allR1 = 0;
        int allG1 = 0;
        int allB1 = 0;

        for (int i = 0; i < count; i++) {
            int[] rgbColor = colorArray.get(i);

            // Example: a mean blue of 100 keeps only samples with blue below 70.
            if(rgbColor[2]<averageB*0.7){ // 只统计B远小于平均值的采样点

                count1++;
                allR1 = allR1 + rgbColor[0];
                allG1 = allG1 + rgbColor[1];
                allB1 = allB1 + rgbColor[2];
            }
        }

        // No sample passed the blue filter, so the unfiltered mean is returned.
        if(count1 == 0){

            return new int[]{averageR, averageG, averageB};
        }
        averageR = allR1 / count1;
        averageG = allG1 / count1;
        averageB = allB1 / count1;
        return new int[]{averageR, averageG, averageB};
    }

    /**
     * Samples a 10x10 grid with step 7 (offsets -35 to +28) around (fairX, fairY) and returns
     * normalized RGBA with alpha 1.0; an average red of 255 gives 1.0.
     */
    public static float[] sampleFairColor(int fairX, int fairY) {
        int count = 0;
        int allR = 0, allG = 0, allB = 0;
        int distance = 7;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                int fair_x = fairX + (i - 5) * distance;
                int fair_y = fairY + (j - 5) * distance;
                // Bounds come from BmpData.sBmpWidth and sBmpHeight, not from sFairBmp itself.
                if (!isInsideFairBitmap(fair_x, fair_y)) {
                    continue;
                }
                count++;
                int pixel = 0;
                // When sFairBmp is null the point is still counted, adding 0 to each channel.
                if (BmpData.sFairBmp != null) {
                    pixel = BmpData.sFairBmp.getPixel(fair_x, fair_y);
                }
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                allR += r;
                allG += g;
                allB += b;

            }
        }
        // With no in-bounds point the result is opaque {0, 0, 0, 1}.
        float[] oriColor = new float[]{0, 0, 0, 1.0f};
        if (count > 0) {
            oriColor=new float[]{allR*1.0f/count/255.0f,allG*1.0f/count/255.0f,allB*1.0f/count/255.0f,1.0f};
        }
        return oriColor;
    }

    //默认色
    public static int[] sampleSkinColorWithDefault(Bitmap bmp,int[] center){

        // Same grid and blue filter as sampleSkinColor; the result differs only when no point lies
        // inside bmp.
        ArrayList<int[]> colorArray = new ArrayList<>();

        int allR = 0, allG = 0, allB = 0;
        int count = 0;
        int item_height = 2;
        int item_width = 2;

        for (int i = 0; i < 6; i++) {

            for (int j = 0; j < 6; j++) {

                int[] points = new int[2];
                points[0] = center[0] + (i - 3) * item_height;
                points[1] = center[1] + (j - 3) * item_width;

                if(isInsideBitmap(points[0],points[1],bmp)) {
                    int pixel = bmp.getPixel(points[0], points[1]);
                    int[] rgbColor = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                    colorArray.add(rgbColor);
                    allR = allR + rgbColor[0];
                    allG = allG + rgbColor[1];
                    allB = allB + rgbColor[2];
                    count++;
                }
            }
        }

        int averageR = 0, averageG = 0, averageB = 0;

        if (count > 0) {
            averageR = allR / count;
            averageG = allG / count;
            averageB = allB / count;
        }

        // An empty sample set returns the fixed triple {255, 255, 0} instead of the all-zero mean
        // sampleSkinColor gives.
        if (colorArray.size() == 0) {
            return new int[]{255, 255, 0};
        }

        int count1 = 0;
        int allR1 = 0, allG1 = 0, allB1 = 0;

        for (int i = 0; i < colorArray.size(); i++) {

            int[] rgbColor = colorArray.get(i);

            if(rgbColor[2]<averageB*0.7){ // 只统计B远小于平均值的采样点

                count1++;
                allR1 = allR1 + rgbColor[0];
                allG1 = allG1 + rgbColor[1];
                allB1 = allB1 + rgbColor[2];
            }
        }

        if (count1 == 0) {
            return new int[]{averageR, averageG, averageB};
        }
        averageR = allR1 / count1;
        averageG = allG1 / count1;
        averageB = allB1 / count1;
        return new int[]{averageR, averageG, averageB};
    }


    //均匀采样面部
    public static int[] sampleFaceColor(Bitmap bmp,float[] noseKeypoint,float[] rightEyeKeypoint,  float[] leftEyeKeypoint,
                                        float[] jawKeyPoint){

        float[] firstPoint;
        float[] secondPoint;


        // The pair with the larger GeometryUtil.lineLength, nose to right eye or left eye to jaw,
        // sets where and how widely the face is sampled.
        if (GeometryUtil.lineLength(noseKeypoint,rightEyeKeypoint,bmp.getWidth(),bmp.getHeight())>
                GeometryUtil.lineLength(leftEyeKeypoint,jawKeyPoint,bmp.getWidth(),bmp.getHeight())){

            // Keypoints are fractions of the bitmap size; multiplying by width and height gives
            // pixel coordinates.
            firstPoint = new float[]{noseKeypoint[0]*bmp.getWidth(),noseKeypoint[1]*bmp.getHeight()};
            secondPoint = new float[]{rightEyeKeypoint[0]*bmp.getWidth(),rightEyeKeypoint[1]*bmp.getHeight()};
        }else{

            firstPoint = new float[]{leftEyeKeypoint[0]*bmp.getWidth(),leftEyeKeypoint[1]*bmp.getHeight()};
            secondPoint = new float[]{jawKeyPoint[0]*bmp.getWidth(),jawKeyPoint[1]*bmp.getHeight()};
        }

        float length_range = GeometryUtil.pointDistance(new PointF(firstPoint[0],firstPoint[1]), new PointF(secondPoint[0],secondPoint[1]));
        // The step spreads six samples over 70 % of the pair's distance: 120 px gives (int)(84/6)
        // = 14, so offsets -42 to +28; below about 8.6 px the step is 0 and all 36 samples hit the
        // center.
        int item_length = (int)(length_range*0.7f/6);

        float[] center_temp = GeometryUtil.midpoint(firstPoint,secondPoint);

        int[] center = new int[2];

        center[0] = (int)center_temp[0];
        center[1] = (int)center_temp[1];

        ArrayList<int[]> colorArray = new ArrayList<>();
        int allR = 0;
        int allG = 0;
        int allB = 0;
        int count = 0;

        for (int i = 0; i < 6; i++) {

            for (int j = 0; j < 6; j++) {

                int[] points = new int[2];
                points[0] = center[0] + (i - 3) * item_length;
                points[1] = center[1] + (j - 3) * item_length;

                if(isInsideBitmap(points[0],points[1],bmp)) {
                    int pixel = bmp.getPixel(points[0], points[1]);
                    int[] rgbColor = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                    colorArray.add(rgbColor);
                    allR = allR + rgbColor[0];
                    allG = allG + rgbColor[1];
                    allB = allB + rgbColor[2];
                    count++;
                }
            }
        }

        int averageR = 0;
        int averageG = 0;
        int averageB = 0;

        if(count >0) {
            averageR = allR / count;
            averageG = allG / count;
            averageB = allB / count;
        }

        // No blue filter here: the plain mean is returned, or {255, 255, 0} when no grid point
        // lies inside bmp.
        if(colorArray.size() == 0){
            return new int[]{255, 255, 0};
        }

        return new int[]{averageR, averageG, averageB};
    }

    //1->浅  2->中   3->深
    public static int luminanceLevel(int[] rgbColor){
        // Channels are normalized to 0..1 and weighted, with weights summing to 1, so gray {200,
        // 200, 200} gives about 0.784, above 183/255 (about 0.718), hence level 1, and gray {150,
        // 150, 150} gives about 0.588, above 140/255 (about 0.549), hence level 2.
        int luminanceLevel = 0;
        float luminance = 0.2125f*(rgbColor[0]/255.0f)+ 0.7154f*(rgbColor[1]/255.0f) + 0.0721f*(rgbColor[2]/255.0f);
        if (luminance>(float)183/255){
            luminanceLevel =1;
        }else if(luminance>  ((float)140/255)){
            luminanceLevel =2;
        }else{
            luminanceLevel =3;
        }
        return luminanceLevel;
    }

    /**
     * Same bounds test as isInsideBitmap but against the dimensions stored in BmpData, used by
     * sampleFairColor.
     */
    public static boolean isInsideFairBitmap(int x, int y) {
        if (x >= BmpData.sBmpWidth || x < 0) {
            return false;
        }

        if (y >= BmpData.sBmpHeight || y < 0) {
            return false;
        }

        return true;
    }
}
