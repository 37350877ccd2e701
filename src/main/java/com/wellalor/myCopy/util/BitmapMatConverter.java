/*
 * Converts between Android bitmaps and OpenCV matrices with OpenCV's Android helpers. toMat yields
 * a three-channel RGB Mat with alpha dropped, and toBitmap builds an ARGB_8888 bitmap sized from
 * the Mat.
 */
package com.wellalor.myCopy.util;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class BitmapMatConverter {

    public static Mat toMat(Bitmap bitmap) {
        Mat tempImage = new Mat();

        // bitmapToMat expects ARGB_8888 or RGB_565, so the input is first copied to ARGB_8888.
        Bitmap bmpCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Utils.bitmapToMat(bmpCopy, tempImage);

        Mat image = new Mat();
        Imgproc.cvtColor(tempImage, image, Imgproc.COLOR_RGBA2RGB);

        return image;
    }

    public static Bitmap toBitmap(Mat image) {
        Bitmap bitmap = Bitmap.createBitmap((int) image.size().width,
                (int) image.size().height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(image, bitmap);

        return bitmap;
    }
}
