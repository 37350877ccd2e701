/*
 * Stand-in for Firebase ML Kit's face detector (firebase-ml-vision is served in no version).
 * MainActivity only holds one and closes it; its faces come from the native tracker.
 */
package com.google.firebase.ml.vision.face;

import java.io.Closeable;
import java.io.IOException;

public class FirebaseVisionFaceDetector implements Closeable {
    @Override
    public void close() throws IOException {
    }
}
