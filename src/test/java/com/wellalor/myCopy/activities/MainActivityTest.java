/*
 * Robolectric tests drive the app from a face photo picked in Startup's chooser through
 * MainActivity's lookalike result, then check the star name, state, result bitmap, rating dialog,
 * share and save intents, the params download and the error text. A local HTTP server, started
 * once per JVM, serves the star images and the params JSON out of a shared map, and https URLs are
 * rerouted to it. Each test first stores a star list, then calls pickFace, which waits until
 * MainActivity is Ready or shows its problem text.
 */
package com.wellalor.myCopy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;
import com.wellalor.myCopy.AppTest;
import com.wellalor.myCopy.ImageAlignState;
import com.wellalor.myCopy.R;
import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.util.BitmapMatConverter;
import com.wellalor.myCopy.util.StorageHelper;
import com.wellalor.myCopy.views.RateDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lookalike pipeline with a face photo picked through Startup's chooser; star images and the
 * params download come from a local HTTP server.
 */
public class MainActivityTest extends AppTest {
    /**
     * Keyed by request path. The server thread reads this map while the test thread fills it, so
     * it is concurrent; serve clears and refills it before each test.
     */
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Zero means the server is not started yet. It is static because
     * URL.setURLStreamHandlerFactory may be called only once per JVM, so the server and the
     * redirect must be set up only once across all tests.
     */
    private static int port;
    /**
     * photo is the test resource as it is; star is built from it once in serve.
     */
    private static byte[] photo, star;

    /**
     * Only the first call starts the server and builds the images; each later call just resets the
     * served paths.
     */
    @Before
    public void serve() throws IOException {
        if (port == 0) {
            // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = served.get(exchange.getRequestURI().getPath());
                // A length of -1 sends no body for a 404; a 200 announces the exact body length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            port = server.getAddress().getPort();
            // the app's https addresses (the params download among them) lead to the same server
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // getFile keeps the path and query. For example, an https URL with path /uc
                    // arrives here as /uc, and the handler looks it up by path alone, so the query
                    // is ignored.
                    return new URL("http://127.0.0.1:" + port + url.getFile()).openConnection();
                }
            });
            // Needs Java 9 or later for readAllBytes; the stream comes from the test classpath.
            try (InputStream in = MainActivityTest.class.getResourceAsStream("/astronaut.png")) {
                photo = in.readAllBytes();
            }
            // the star: the photo mirrored and in grey
            Bitmap source = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            Bitmap mirrored = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mirrored);
            // Mirrors about the vertical centre line, so x maps to width minus x: for a width of
            // 100, a pixel at 10 lands at 90.
            canvas.scale(-1, 1, source.getWidth() / 2f, 0);
            ColorMatrix grey = new ColorMatrix();
            // Zero saturation turns every drawn pixel grey.
            grey.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
            canvas.drawBitmap(source, 0, 0, paint);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect.
            mirrored.compress(Bitmap.CompressFormat.PNG, 100, png);
            star = png.toByteArray();
        }
        served.clear();
        // Both stars serve the same image, so only the face values in the star list decide which
        // name comes first.
        served.put("/near.png", star);
        served.put("/far.png", star);
    }

    /** A star list as params.json holds it; the first star's face is the plainest, the second's far off. */
    private static String stars(String first, String second, String firstImage) {
        // Builds JSON with sixteen face values per star, all 1 for the first and all 9 for the
        // second. port is read here, so this must run after serve. firstImage lets a test point
        // the first star at a path nobody serves.
        return "{\"stars\": [{\"name\": \"" + first + "\", \"url\": \"http://127.0.0.1:" + port + firstImage + "\", \"face\": "
                + "[1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1]}, {\"name\": \"" + second + "\", \"url\": \"http://127.0.0.1:" + port
                + "/far.png\", \"face\": [9,9,9,9,9,9,9,9,9,9,9,9,9,9,9,9]}]}";
    }

    private void storeParams(String json) {
        StorageHelper.writeTextFile(StorageHelper.getInstance().getParamsFilePath(app), json);
        // Records the update time so no download is due; the download test writes the file without
        // this step so that a download is due.
        prefs.setUpdateJsonTime();
    }

    /** Picks an image through the gallery from the chooser of the given activity. */
    private void pick(Activity activity, int button, String name, byte[] image) {
        // A distinct URI per name lets a later pick be told apart from the first.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
        // Order matters: the button opens the chooser dialog, selectImage starts the gallery for a
        // result, and receiveResult hands the registered URI back to that same request.
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImage).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private MainActivity pickFace() throws InterruptedException {
        prefs.setNeedOnboarding(false);
        pick(launch(Startup.class, new Intent(app, Startup.class)), R.id.startButton, "face", photo);
        MainActivity main = follow(MainActivity.class);
        waitForResult(main);
        return main;
    }

    private static void waitForResult(MainActivity main) throws InterruptedException {
        // Returns on failure too, since the failure tests expect the problem text instead of
        // Ready.
        waitFor(() -> main.state == ImageAlignState.Ready || main.internetConnectionProblemText.getVisibility() == View.VISIBLE);
    }

    private static Bitmap result(MainActivity main) {
        // Throws if preview1 has no drawable; the no-face test checks for null directly for that
        // reason.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.preview1)).getDrawable()).getBitmap();
    }

    /**
     * absdiff needs both Mats to have the same size and type. The mean of channel 0 lies in 0 to
     * 255, so identical images give 0.
     */
    private static double difference(Bitmap bitmap, Mat mat) {
        Mat diff = new Mat();
        Core.absdiff(BitmapMatConverter.toMat(bitmap), mat, diff);
        return Core.mean(diff).val[0];
    }

    @Test
    public void lookalikeShowsTheClosestStarMorphedWithTheFace() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        assertEquals("Near", main.nameStar.getText().toString());
        assertEquals(ImageAlignState.Ready, main.state);
        // The morph must differ from both the face and the star by more than 1 level on average;
        // an image equal to either input would fail.
        assertTrue(difference(result(main), main.baseMat) > 1);
        assertTrue(difference(result(main), main.dstMat) > 1);
        // the first result asks for a rating
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }

    @Test
    public void refreshShowsTheNextStarAndWrapsAround() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        // Clears the first result's rating dialog so the null check below sees only dialogs opened
        // after the refresh.
        ShadowDialog.reset();
        main.refreshButton.performClick();
        waitForResult(main);
        assertEquals("Far", main.nameStar.getText().toString());
        // every second result asks for a rating, so not this one
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With two stars, the third result wraps back to the first.
        main.refreshButton.performClick();
        waitForResult(main);
        assertEquals("Near", main.nameStar.getText().toString());
    }

    @Test
    public void newPhotoRestartsThePipeline() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        // Kept by reference; assertNotSame compares identity, not content.
        Mat firstBase = main.baseMat;
        // The mirrored grey star image serves as the new face photo.
        pick(main, R.id.selectButton, "second", star);
        assertEquals("content://media/external/images/media/second", MainActivity.imageUri.toString());
        waitForResult(main);
        assertEquals(ImageAlignState.Ready, main.state);
        assertNotSame(firstBase, main.baseMat);
        assertTrue(difference(result(main), firstBase) > 1);
    }

    @Test
    public void shareWritesTheImageAndOffersItThroughTheFileProvider() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        main.shareImageButton.performClick();
        // Share must have written a non-empty image.jpg into the images directory before the
        // chooser is read.
        File image = new File(StorageHelper.getInstance().getImagesDirectory(app), "image.jpg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.wellalor.myCopy.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Images/image.jpg"));
    }

    @Test
    public void saveGoesToTheGalleryOrExplainsAPermanentDenial() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        main.saveImageButton.performClick();
        // Dexter asks for the permission through its own activity, which is built from the
        // captured intent so that a denial can be fed to it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        dexter.onRequestPermissionsResult(42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        dexter.finish();
        // Lets the posted main-thread work run so that the denial toast is shown.
        idle();
        assertEquals(app.getString(R.string.settings_message), ShadowToast.getTextOfLatestToast());

        // With the permission granted, the second click saves directly and inserts into
        // MediaStore.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.saveImageButton.performClick();
        idle();
        assertEquals(app.getString(R.string.toast_message_screenshot_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void photoWithoutAFaceShowsNoStarUntilAFaceIsPicked() throws Exception {
        storeParams(stars("Near", "Far", "/near.png"));
        MainActivity main = pickFace();
        // A uniform grey 320 by 320 image with no face in it.
        Bitmap plain = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        plain.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(main, R.id.selectButton, "plain", png.toByteArray());
        waitForResult(main);
        assertEquals(View.VISIBLE, main.internetConnectionProblemText.getVisibility());
        assertEquals(app.getString(R.string.no_face), main.internetConnectionProblemText.getText().toString());
        // The star name and preview are cleared instead of keeping the previous result.
        assertEquals("", main.nameStar.getText().toString());
        assertEquals(null, ((ImageView) main.findViewById(R.id.preview1)).getDrawable());

        // Picking a face again hides the message and brings back the closest star.
        pick(main, R.id.selectButton, "face", photo);
        waitForResult(main);
        assertEquals(View.GONE, main.internetConnectionProblemText.getVisibility());
        assertEquals("Near", main.nameStar.getText().toString());
    }

    @Test
    public void dueParamsAreDownloadedStoredAndUsed() throws Exception {
        // while the download fails, the stored params stay in use
        StorageHelper.writeTextFile(StorageHelper.getInstance().getParamsFilePath(app), stars("Stored", "Kept", "/near.png"));
        MainActivity main = pickFace();
        main.refreshButton.performClick();
        waitForResult(main);
        assertEquals("Kept", main.nameStar.getText().toString());

        String json = stars("Downloaded", "Other", "/near.png");
        // The redirected download reaches the server at this path.
        served.put("/uc", json.getBytes());
        main = pickFace();
        // Waits until the download has stored the list and the update time.
        waitFor(() -> !prefs.isUpdateJsonDue());
        // The stored file reads back as the served JSON followed by a newline.
        assertEquals(json + "\n", StorageHelper.readTextFile(StorageHelper.getInstance().getParamsFilePath(app)));
        // the second closest star of the downloaded list
        main.refreshButton.performClick();
        waitForResult(main);
        // Other can only come from the downloaded list, so that list is now in use.
        assertEquals("Other", main.nameStar.getText().toString());
    }

    @Test
    public void repeatedFailedLoadsShowTheInternetProblem() throws Exception {
        // The first star's image is never served and the second's is removed, so both image loads
        // get a 404.
        storeParams(stars("Missing", "Far", "/missing.png"));
        served.remove("/far.png");
        MainActivity main = pickFace();
        assertEquals(View.VISIBLE, main.internetConnectionProblemText.getVisibility());
        assertEquals(View.GONE, main.actionPanel.getVisibility());
        assertEquals("", main.nameStar.getText().toString());
        // Neither star loaded, so no Ready state was reached.
        assertNotEquals(ImageAlignState.Ready, main.state);
    }
}
