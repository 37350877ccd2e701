/*
 * Stand-in for OpenCV for Android's loader callback (the served OpenCV Android package needs
 * Android-only native code; Debian's OpenCV serves the rest).
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
