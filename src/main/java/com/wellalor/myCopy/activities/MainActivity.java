/*
 * Runs a screen that takes the user's photo, finds a matching face image through native code and
 * shows a morph of the two. It moves through ImageAlignState values as each asynchronous step
 * reports back. On resume, OpenCV and the native library are initialised, an override JSON is
 * downloaded or read from storage, and updateImage starts the pipeline unless a result is already
 * shown. The base photo is loaded, converted to a Mat, tracked, aligned and tracked again; its
 * landmarks then pick a match whose image is downloaded, tracked and morphed with it in
 * finishProcess. Callbacks check isActive and the expected state first, so results that arrive
 * after a pause or out of order are dropped.
 */
package com.wellalor.myCopy.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.wellalor.myCopy.ImageAlignState;
import com.wellalor.myCopy.R;
import com.wellalor.myCopy.util.AnalyticsTracker;
import com.wellalor.myCopy.util.AppPrefs;
import com.wellalor.myCopy.util.BitmapMatConverter;
import com.wellalor.myCopy.util.ScreenshotCapturer;
import com.wellalor.myCopy.util.StorageHelper;
import com.wellalor.myCopy.views.ChooserDialog;
import com.wellalor.myCopy.views.RateDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class MainActivity extends AppCompatActivity {
    /**
     * Also serves as the prefix of every analytics event name logged here, such as TAG + "Share".
     */
    static String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it outlives this instance; set from the "uri" intent extra in onCreate or from a
     * request-code-2 result, and read by updateImage to load the base photo.
     */
    public static Uri imageUri = null;
    /**
     * Static, so System.loadLibrary and initJNI run once per process even though initNativeAndData
     * runs on every resume.
     */
    private static boolean nativeInitialized = false;

    /**
     * True between onResume and onPause; onImageReady and onTrackingReady drop their results while
     * it is false.
     */
    public boolean   isActive = false;

    ChooserDialog    selectDialog;
    RateDialog       rateDialog;

    /**
     * Each callback checks this before acting, so only the step the pipeline is waiting for can
     * advance it.
     */
    ImageAlignState  state;
    LinearLayout     screenshotView;
    LinearLayout     refreshButton;
    Button           selectButton;
    ImageView        saveImageButton;
    ImageView        shareImageButton;

    TextView         internetConnectionProblemText;
    TextView         youLookLikeText;
    LinearLayout     actionPanel;
    TextView         nameStar;

    String           similarImageUrl;
    String           similarName;

    /**
     * Passed to getLikeImageJNI as the number of finds so far; refreshSimilar increments it, and
     * onActivityResult does not reset it when a new photo is picked.
     */
    int              findCount = 0;
    /**
     * Written by the share and save click handlers and read later by the permission callback,
     * which may run after the dialog closes.
     */
    private Bitmap 	 screenshot;

    AppPrefs         settings;

    /**
     * Asks native code for a match to the aligned base face and starts the download of the match's
     * image; the result then comes back through dstTarget to onImageReady.
     */
    private void findSimilarImages() {
        Log.w(TAG, "findSimilarImages");

        // The returned array holds the image URL at index 0 and the display name at index 1;
        // alignedMat must already hold the aligned base image, so this runs only after alignment.
        Object[] result = getLikeImageJNI(alignedMat.getNativeObjAddr(), baseState.landmarks, baseState.center, findCount);
        similarName = (String)result[1];
        similarImageUrl = (String)result[0];

        Log.w(TAG, "findSimilarImages load dst image");
        state = ImageAlignState.WaitingDstImage;
        loadImage(dstTarget, similarImageUrl, true);
    }

    /**
     * When the OpenCV manager reports success, native setup and the pipeline start; any other
     * status goes to the base class handling.
     */
    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:{
                    initNativeAndData();
                } break;
                default:{
                    super.onManagerConnected(status);
                }
            }
        }
    };

    /**
     * Runs after OpenCV is available on every resume, so the native override JSON and any
     * unfinished pipeline step are restarted each time the screen returns.
     */
    private void initNativeAndData() {
        if (!nativeInitialized) {
            Log.w(TAG, "init native");
            System.loadLibrary("native-lib");

            Log.w(TAG, "init native ready");
            // The cascade file name is passed empty and the app's assets are handed to native
            // code.
            initJNI("", getBaseContext().getAssets());

            nativeInitialized = true;
        }

        // When an update is due, the JSON is fetched in the background and applied by
        // applyOverrideJson later, while the image pipeline below starts without waiting for it.
        if (settings.isUpdateJsonDue()) {
            // Will be updated after load
            new DownloadJsonTask(jsonCallback).execute("https://drive.google.com/uc?export=download&id=YOUR_FILE_ID");
        } else {
            // Not due: the copy saved by the last successful download is applied instead.
            setOverrideJsonJNI(StorageHelper.readTextFile(StorageHelper.getInstance().getParamsFilePath(this)));
        }

        // Once a result is shown (Ready), resuming keeps it; otherwise the interrupted step is
        // restarted as a new image, with a fresh retry count.
        if (state != ImageAlignState.Ready) {
            updateImage(true);
        }
    }

    private com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector faceDetector = null;
    /**
     * Landmarks and head angles of the user's face (base) and of the matched image (dst); the flag
     * decides how onTrackingReady continues.
     */
    LandmarkState baseState = new LandmarkState(true);
    LandmarkState dstState = new LandmarkState(false);

    ImageLoadTarget baseTarget = null, dstTarget = null;
    JsonCallback jsonCallback = null;

    /**
     * After alignment baseMat and alignedMat refer to the same aligned Mat; dstMat holds the
     * downloaded match. onActivityResult clears all three for a new photo.
     */
    Mat baseMat = null, alignedMat = null, dstMat = null;

    private boolean isLoading() {
        return loading;
    }

    /**
     * Opens the store app's listing for this package, falling back to the web listing when no
     * activity handles the market scheme.
     */
    private void openStoreListing() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Only a finished result can be refreshed; with a higher findCount, updateImage takes the
     * findSimilarImages branch because state is no longer WaitingBaseImage, so the base photo is
     * not reloaded.
     */
    private void refreshSimilar() {
        if (state != ImageAlignState.Ready)
            return;

        state = ImageAlignState.FindSimilarImage;
        findCount++;
        updateImage(true);
    }

    /**
     * Saving needs write permission; the screenshot is captured before the request so the callback
     * saves what was on screen at the click.
     */
    private void requestStoragePermissionAndSave() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (screenshot != null) {
                            StorageHelper.getInstance().insertImageToGallery(screenshot, getApplicationContext());
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_message_screenshot_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_message_screenshot), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A plain denial says nothing; only a permanent one shows the settings
                        // hint, since the system will not ask again.
                        if (response.isPermanentlyDenied()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.settings_message), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Skips any custom rationale and lets the system permission dialog appear.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Morphs the aligned base face toward the match using both landmark sets, shows the image and
     * name, and marks the pipeline Ready so refresh and new photos are accepted.
     */
    private void finishProcess() {
        // Native code writes into this Mat through its address, so it must be allocated here
        // first.
        Mat resultMat = new Mat();

        Log.w(TAG, "tryFinishProcess");
        applyMorphingJNI(baseMat.getNativeObjAddr(), baseState.landmarks,
                dstMat.getNativeObjAddr(), dstState.landmarks,
                resultMat.getNativeObjAddr());

        Log.w(TAG, "tryFinishProcess fill value");
        nameStar.setText(similarName);
        ImageView resultView = findViewById(R.id.preview1);
        resultView.setImageBitmap(BitmapMatConverter.toBitmap(resultMat));

        state = ImageAlignState.Ready;

        showProgress(false);

        // The dialog shows on every second result while still wanted: counter 0 becomes 1 after
        // the first result; the next result finds 1, shows the dialog and resets to 0.
        if (settings.getRateShowNeed() && settings.getRateCounter() >= 1) {
            AnalyticsTracker.getInstance(this).logEvent(TAG + "RateShown");
            settings.setRateCounter(0);

            rateDialog = new RateDialog(MainActivity.this);
            rateDialog.setCancelable(false);
            rateDialog.show();
        } else {
            settings.setRateCounter(settings.getRateCounter() + 1);
        }

        AnalyticsTracker.getInstance(this).logEvent(TAG + "ResultShown");
    }

    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);

        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);

            AppBarLayout.LayoutParams toolLay = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
            // Pushes the toolbar down by the status bar height.
            toolLay.setMargins(0, (int) getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are accepted only in Ready, so a photo picked while a match is being computed is
        // ignored.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            if (state != ImageAlignState.Ready)
                return;

            showProgress(false);

            state = ImageAlignState.WaitingBaseImage;
            // Only request code 2 supplies a new URI; request code 1 reloads from whatever
            // imageUri already holds.
            if (requestCode == 2 && data != null && data.getData() != null) {
                baseState.reset();
                MainActivity.imageUri = data.getData();
            }

            // Clearing the Mats and landmarks means nothing from the previous photo can leak into
            // the new run.
            baseMat = null;
            dstMat = null;
            alignedMat = null;

            baseState.reset();
            dstState.reset();

            updateImage(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A caller may pass the photo as a string extra; without it the static imageUri keeps its
        // previous value.
        String uri = getIntent().getStringExtra("uri");
        if (uri != null)
            MainActivity.imageUri = Uri.parse(uri);

        setupToolbar();

        selectDialog = new ChooserDialog(this);

        screenshotView = findViewById(R.id.screenshotView);

		shareImageButton = findViewById(R.id.shareImageButton);
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(v.getContext()).logEvent(TAG + "Share");

                
				screenshot = ScreenshotCapturer.getInstance().captureView(screenshotView);
                // The file name is fixed, so each share overwrites the previous image.jpg.
                String imagePath = StorageHelper.getInstance().getImagesDirectory(getApplicationContext()) + File.separator + "image.jpg";
                File imageFile = StorageHelper.getInstance().saveBitmap(screenshot, imagePath);
                shareImage(imageFile);
            }
        });

        saveImageButton = findViewById(R.id.saveImageButton);
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(v.getContext()).logEvent(TAG + "Save");
                
				screenshot = ScreenshotCapturer.getInstance().captureView(screenshotView);
                requestStoragePermissionAndSave();
            }
        });

        selectButton = findViewById(R.id.selectButton);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(v.getContext()).logEvent(TAG + "SelectPhoto");
                selectDialog.show();
            }
        });

        refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(v.getContext()).logEvent(TAG + "Refresh");
                refreshSimilar();
            }
        });

        internetConnectionProblemText = findViewById(R.id.internetConnectionProblemText);
        youLookLikeText = findViewById(R.id.youLookLikeText);
        actionPanel = findViewById(R.id.actionPanel);
        nameStar = findViewById(R.id.nameStar);

        baseTarget = new ImageLoadTarget(this, true);
        dstTarget = new ImageLoadTarget(this, false);
        jsonCallback = new JsonCallback(this);

        // The pipeline itself starts in onResume, once OpenCV is ready.
        state = ImageAlignState.WaitingBaseImage;

        settings = AppPrefs.getInstance(this);

        AnalyticsTracker.getInstance(this).logEvent(TAG + "Init");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.rate_app) {
            AppPrefs prefs = AppPrefs.getInstance(this);
            // Choosing rate from the menu stops finishProcess from offering the rate dialog again.
            prefs.setRateShowNeed(false);
            openStoreListing();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending image and tracking callbacks are ignored from here on; hiding the progress
        // clears the loading flag so updateImage is not skipped after resume.
        isActive = false;
        showProgress(false);

        if (faceDetector != null) {
            try {
                faceDetector.close();
            } catch (IOException e) {
                e.printStackTrace();
                faceDetector = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;

        // initDebug loads OpenCV bundled in the package; if that fails, the async manager path
        // calls openCvLoaderCallback later, otherwise it is invoked directly with SUCCESS.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.2.0", this, openCvLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Set only by showProgress; while true, updateImage returns immediately so a second load
     * cannot start over a running one.
     */
    private boolean loading = false;

    private void showProgress(boolean show)
    {
        loading = show;
        findViewById(R.id.progressBar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // The flag is the tracked state's isBase: base results continue the pipeline, destination results finish it.
    private void onTrackingReady(boolean isBase) {
        // Base results either trigger alignment or, after the second tracking, the match search;
        // destination results go straight to morphing.
        Log.w(TAG, "tracking ready.");
        if (!isActive) {
            Log.w(TAG, "tracking ready. Activity not active");
            return;
        }

        // Any other state means this result is stale, for example after onActivityResult reset the
        // pipeline.
        if (state != ImageAlignState.WaitingBaseTrackingResult &&
                state != ImageAlignState.WaitingDstTrackingResult &&
                state != ImageAlignState.WaitingAlignTrackingResult)
            return;

        // A destination result ends the run even when no face was found in the match.
        if (!isBase) {
            finishProcess();
            return;
        }

        // First base tracking: align the photo using its landmarks, then track the aligned image
        // again so the landmarks match the new pixel positions.
        if (state == ImageAlignState.WaitingBaseTrackingResult) {
            state = ImageAlignState.AlighBaseImage;

            alignedMat = new Mat();
            alignImageJNI(baseMat.getNativeObjAddr(), alignedMat.getNativeObjAddr(), baseState.landmarks);
            // The aligned image replaces the original, so finishProcess morphs the aligned face.
            baseMat = alignedMat;

            state = ImageAlignState.WaitingAlignTrackingResult;
            // runTracking is synchronous, so this re-enters onTrackingReady in
            // WaitingAlignTrackingResult before returning.
            runTracking(null, baseMat, new TrackingCallback(this, baseState));
        } else {
            // Second base tracking (on the aligned image) has finished, so its landmarks are used
            // to look up the match.
            state = ImageAlignState.FindSimilarImage;
            findSimilarImages();
        }
    }

    /**
     * Counts consecutive failed loads since the last new image.
     */
    int retryCount = 0;

    void updateImage(boolean isNewImage) {
        Log.w(TAG, "updateImageUI");
        if (isLoading()) {
            Log.w(TAG, "updateImageUI skip");
            return;
        }

        if (isNewImage) {
            showErrorState(false);
            retryCount = 0;
        } else {
            // A new image starts at 0 and each failure adds one; the failure seen with the count
            // at 21 shows the error, after 22 load attempts in all.
            if (retryCount > 20) {
                AnalyticsTracker.getInstance(this).logEvent(TAG + "InternetProblem");
                internetConnectionProblemText.setText(R.string.internet_problem);
                showErrorState(true);
                return;
            } else {
                retryCount++;
            }
        }

        // Progress stays shown through the whole chain until finishProcess, showNoFace, a failed
        // load or onPause hides it.
        showProgress(true);

        // Any earlier match is discarded before a new one is loaded or looked up.
        dstState.reset();
        dstMat = null;

        // Waiting for the base image reloads the photo from imageUri; every other state, including
        // a retry of a failed match download, asks native code for the match again.
        if (state == ImageAlignState.WaitingBaseImage) {
            loadImage(baseTarget, imageUri.toString(), false);
        } else {
            findSimilarImages();
        }
    }

    private void shareImage(File imagePath) {
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Reads the platform's status_bar_height dimension resource and returns its size in pixels.
     */
    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Holds one face's tracking output: landmarks as flat x, y pairs and a small array of head
     * values passed along as the face centre.
     */
    private class LandmarkState {
        boolean isBase;

        float[] landmarks;
        float[] center;

        public LandmarkState(boolean isBase) {
            this.isBase = isBase;
            reset();
        }

        public void reset() {
            // After reset there are no landmarks and the centre is three zeros.
            landmarks = new float[0];
            center = new float[3];
        }

        /**
         * Fills the state from face detection results using only the first face; an empty list
         * leaves both arrays empty.
         */
        public void parseLandmarks(List<com.google.firebase.ml.vision.face.FirebaseVisionFace> faceList) {
            reset();
            if (faceList.size() > 0) {
                ArrayList<Float> landmarksList = new ArrayList<>();
                com.google.firebase.ml.vision.face.FirebaseVisionFace face = faceList.get(0);

                // Contours are read in this listed order, and their points are appended as x, y
                // pairs, so native code sees a fixed layout.
                int[] landIds = {7, 8, 13, 14, 10, 12, 2};

                for (int i =0;i<landIds.length;i++) {
                    for (com.google.firebase.ml.vision.common.FirebaseVisionPoint point : face.getContour(landIds[i]).getPoints()) {
                        float x = point.getX();
                        float y = point.getY();
                        landmarksList.add(x);
                        landmarksList.add(y);
                    }
                }

                landmarks = new float[landmarksList.size()];
                for (int i = 0; i < landmarksList.size(); i++) {
                    landmarks[i] = landmarksList.get(i);
                }

                // The centre here holds the head's Y and Z Euler angles rather than a position.
                center = new float[2];
                center[0] = face.getHeadEulerAngleY();
                center[1] = face.getHeadEulerAngleZ();
            } else {
                landmarks = new float[0];
                center = new float[0];
            }
        }

        /**
         * Stores the arrays exactly as given; the face flag is handled by the caller, not here.
         */
        public void setResult(boolean faceDetected, float[] landmarks, float[] center) {
            this.landmarks = landmarks;
            this.center = center;
        }
    }

    /**
     * Runs native tracking on the Mat synchronously and hands the result to the callback at once;
     * the bitmap argument is not used.
     */
    private void runTracking(Bitmap bitmap, Mat mat, TrackingCallback callback) {
        Object[] result = trackJNI(mat.getNativeObjAddr());
        // The native result is [Integer flag, landmarks, centre], with flag 1 meaning a face was
        // found.
        callback.onTrackingResult(((Integer)result[0]).intValue() == 1, (float[])result[1], (float[])result[2]);
    }

    /**
     * Binds a result to one LandmarkState, so the same handler serves base and destination
     * tracking.
     */
    class TrackingCallback implements com.google.android.gms.tasks.OnSuccessListener<List<com.google.firebase.ml.vision.face.FirebaseVisionFace>>, com.google.android.gms.tasks.OnFailureListener {
        private MainActivity activity;
        public LandmarkState state;

        public TrackingCallback(MainActivity activity, LandmarkState state) {
            this.activity = activity;
            this.state = state;
        }

        @Override
        public void onSuccess(List<com.google.firebase.ml.vision.face.FirebaseVisionFace> firebaseVisionFaces) {
            Log.w(TAG, "TrackingListener ready. onSuccess");
            state.parseLandmarks(firebaseVisionFaces);
            activity.onTrackingReady(state.isBase);
        }

        @Override
        public void onFailure(@NonNull Exception exception) {
            Log.w(TAG, "TrackingListener ready. onFailure");

            state.parseLandmarks(null);
            activity.onTrackingReady(state.isBase);
        }

        /**
         * The arrays are stored even when no face was found, so a match without a face still
         * reaches morphing with whatever native code returned.
         */
        public void onTrackingResult(boolean faceFound, float[] landmarks, float[] center) {
            state.setResult(faceFound, landmarks, center);
            // With no face in the user's photo there is nothing to align, compare or morph.
            if (!faceFound && state.isBase) {
                activity.showNoFace();
                return;
            }
            activity.onTrackingReady(state.isBase);
        }
    }

    /**
     * Matches from native code are plain URLs fetched with a background task; the user's photo is
     * a content URI loaded with Glide. Both report back through the target to onImageReady.
     */
    void loadImage(ImageLoadTarget view, String url, boolean useJsonUrl) {
        Log.w(TAG, "loadImage");
        if (useJsonUrl) {
            new DownloadBitmapTask(view).execute(url);
        } else {
            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
            request.load(Uri.parse(url));
            request.into(view);
        }
    }

    /**
     * Forwards Glide's success or failure to onImageReady, tagged with whether it is the base
     * photo or the match.
     */
    class ImageLoadTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        MainActivity activity;
        boolean isBase;

        ImageLoadTarget(MainActivity activity, boolean isBase) {
            this.activity = activity;
            this.isBase = isBase;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            activity.onImageReady(null, isBase);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            activity.onImageReady(resource, isBase);
        }
    }

    /**
     * Converts a loaded image to a Mat and starts tracking it, but only if it is the image the
     * current state is waiting for.
     */
    private void onImageReady(Bitmap bitmap, boolean isBase) {
        Log.w(TAG, "Image ready.");
        if (!isActive) {
            Log.w(TAG, "Image ready. Activity not active");
            return;
        }

        // Images arriving in any other state are stale and ignored.
        if (state != ImageAlignState.WaitingBaseImage &&
            state != ImageAlignState.WaitingDstImage)
        return;

        // Progress is hidden first because updateImage skips while loading; the retry then counts
        // toward the error limit.
        if (bitmap == null) {
            showProgress(false);
            updateImage(false);
            return;
        }

        // The isBase check keeps a late match download from being taken as the user's photo, and
        // the reverse.
        if (state == ImageAlignState.WaitingBaseImage && isBase) {
            baseMat = BitmapMatConverter.toMat(bitmap);

            state = ImageAlignState.WaitingBaseTrackingResult;
            runTracking(bitmap, baseMat, new TrackingCallback(this, baseState));
        } else if (state == ImageAlignState.WaitingDstImage && !isBase) {
            dstMat = BitmapMatConverter.toMat(bitmap);

            state = ImageAlignState.WaitingDstTrackingResult;
            runTracking(bitmap, dstMat, new TrackingCallback(this, dstState));
        }
    }

    /**
     * Downloads and decodes an image off the main thread and reports to the target on the main
     * thread.
     */
    private class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        ImageLoadTarget listener;

        public DownloadBitmapTask(ImageLoadTarget listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap result = null;
            // The stream is closed by try-with-resources; a network or decode error leaves the
            // result null.
            try (InputStream in = new URL(url).openStream()) {
                result = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result means the download failed or BitmapFactory could not decode the bytes;
            // both go to onLoadFailed.
            if (result != null) {
                listener.onResourceReady(result, /*transition=*/ null);
            } else {
                listener.onLoadFailed(/*errorDrawable=*/ null);
            }
        }
    }

    /**
     * Passes the downloaded JSON, or null on failure, to applyOverrideJson.
     */
    class JsonCallback {
        MainActivity activity;

        JsonCallback(MainActivity activity) {
            this.activity = activity;
        }

        public void onFailure(String url) {
            activity.applyOverrideJson(null);
        }

        public void onSuccess(String json) {
            activity.applyOverrideJson(json);
        }
    }

    /**
     * Fetches the override JSON text in the background; a failure is reported as a null body.
     */
    private class DownloadJsonTask extends AsyncTask<String, Void, String> {
        JsonCallback listener;

        public DownloadJsonTask(JsonCallback listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            String result = null;
            try {
                InputStream in = new URL(url).openStream();
                result = StorageHelper.readStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(null);
            }
        }
    }

    /**
     * A null body keeps the previously stored override and update time, and hands that override
     * over as a resume that isn't due does.
     */
    private void applyOverrideJson(String json) {
        if (json != null) {
            String filePath = StorageHelper.getInstance().getParamsFilePath(this);
            StorageHelper.writeTextFile(filePath, json);
            setOverrideJsonJNI(json);
            settings.setUpdateJsonTime();
        } else {
            setOverrideJsonJNI(StorageHelper.readTextFile(StorageHelper.getInstance().getParamsFilePath(this)));
        }
    }

    /**
     * The message takes the result's place; Ready lets onActivityResult take the next photo.
     */
    private void showNoFace() {
        state = ImageAlignState.Ready;
        showProgress(false);
        showErrorState(true);
        internetConnectionProblemText.setText(R.string.no_face);
        ((ImageView) findViewById(R.id.preview1)).setImageDrawable(null);
    }

    /**
     * In the error state the name and action panel are hidden and the error text replaces the "you
     * look like" text; the text itself is set by the caller.
     */
    void showErrorState(boolean errorState) {
        if (errorState) {
            nameStar.setText("");
        }

        internetConnectionProblemText.setVisibility(errorState ? View.VISIBLE : View.GONE);
        youLookLikeText.setVisibility(!errorState ? View.VISIBLE : View.GONE);
        actionPanel.setVisibility(errorState ? View.GONE : View.VISIBLE);
    }

    /**
     * Mats cross into native code as addresses from getNativeObjAddr, so output Mats must be
     * allocated in Java first; the returned array is not used.
     */
    public native float[] alignImageJNI(long objAddr, long outObjAddr, float[] landmarks);
    public native void applyMorphingJNI(
            long baseMatAddr, float[] baseLandmarks,
            long dstMatAddr, float[] dstLandmarks,
            long outMatAddr
    );
    /**
     * Returns the match's image URL at index 0 and its name at index 1; finds is the refresh
     * count.
     */
    public native Object[] getLikeImageJNI(long objAddr, float[] baseLandmarks, float[] baseCenter, int finds);
    public native void initJNI(String cascadeFileName, AssetManager mgr);
    public native void setOverrideJsonJNI(String jsonString);
    /**
     * Returns the found flag as an Integer, then the landmark and centre arrays, as read by
     * runTracking.
     */
    public native Object[] trackJNI(long objAddr);
}
