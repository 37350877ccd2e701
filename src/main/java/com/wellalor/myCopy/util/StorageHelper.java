/*
 * Provides file helpers for the app's external files area: building the images and params.json
 * paths, saving a bitmap as JPEG, adding a bitmap to the media gallery, and writing and reading
 * whole text files. The instance holds no state, so the lazily created singleton only groups the
 * instance methods, while the text helpers are static. Failures are printed and reported as null
 * or false rather than thrown.
 */
package com.wellalor.myCopy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageHelper {
    private static StorageHelper instance = null;

    private StorageHelper() {
    }

    public static StorageHelper getInstance() {
        if (instance == null) {
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }

        return instance;
    }

    public String getImagesDirectory(Context context) {
        // The data directory's absolute path is passed as the type argument, so the result is a
        // nested folder inside the app-specific external files directory; params.json sits in that
        // same folder.
        String storagePath = context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
        return storagePath + "/Images";
    }

    public File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates any missing parent folders so the stream can open; if that fails, the failure
        // surfaces as FileNotFoundException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // JPEG at quality 90, so any alpha channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public void insertImageToGallery(Bitmap bitmap, Context context) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "MyCopy", "MyCopy");
    }

    public String getParamsFilePath(Context context) {
        return context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath()
                + "/params.json";
    }

    public static boolean writeTextFile(String path, String string) {
        File file = new File(path);
        // The false flag truncates an existing file instead of appending; text is encoded with the
        // platform default charset.
        try (FileOutputStream stream = new FileOutputStream(file, false)) {
            stream.write(string.getBytes());
            stream.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readTextFile(String path) {
        // Stays null if the file cannot be opened or read.
        String result = null;

        try {
            File file = new File(path);
            InputStream stream = new FileInputStream(file);
            result = readStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline, so "a\r\nb" reads back
                // as "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here, so the caller gives up ownership of it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
