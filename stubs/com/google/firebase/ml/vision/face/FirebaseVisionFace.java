/*
 * Stand-in for Firebase ML Kit's detected face (firebase-ml-vision is served in no version):
 * its contours by type and its head angles, as MainActivity reads them.
 */
package com.google.firebase.ml.vision.face;

import java.util.Map;

public class FirebaseVisionFace {
    private final Map<Integer, FirebaseVisionFaceContour> contours;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;

    public FirebaseVisionFace(Map<Integer, FirebaseVisionFaceContour> contours, float headEulerAngleY, float headEulerAngleZ) {
        this.contours = contours;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
    }

    public FirebaseVisionFaceContour getContour(int contourType) {
        return contours.get(contourType);
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }
}
