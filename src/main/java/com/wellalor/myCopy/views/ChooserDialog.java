/*
 * Shows a title-less dialog offering to pick an existing image or take a new photo, and logs an
 * analytics event when shown and on each choice. Picking starts a content chooser with request
 * code 2. Taking a photo first asks for camera and storage permissions and, once both are granted,
 * starts the camera with request code 1, writing to a new MediaStore entry. Both results go to the
 * owning activity's onActivityResult, which must match these codes, and the photo's location is
 * handed over through the static imageUri fields of Startup and MainActivity.
 */
package com.wellalor.myCopy.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellalor.myCopy.R;
import com.wellalor.myCopy.activities.MainActivity;
import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.util.AnalyticsTracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class ChooserDialog extends Dialog implements View.OnClickListener {
    /**
     * Prefixes the event names, giving for example ChooserDialogShow and ChooserDialogTakePhoto.
     */
    static String TAG = ChooserDialog.class.getSimpleName();
    LinearLayout selectImageView;
    LinearLayout makeImageView;
    /**
     * Launches, permission checks and toasts go through this activity, so they keep working after
     * the dialog is dismissed.
     */
    public Activity activity;

    public ChooserDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void requestCameraPermission() {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openCamera();
                        } else {
                            // If either permission is refused, the camera is not opened and only a
                            // message is shown.
                            Toast.makeText(activity, activity.getString(R.string.settings_camera_message), Toast.LENGTH_LONG).show();
                        }
                    }
                }).check();
    }

    public void openGallery() {
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(pickPhoto, 2);
    }

    public void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // Inserting an empty JPEG row reserves a content URI for the camera to write into.
            Startup.imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            MainActivity.imageUri = Startup.imageUri;
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Startup.imageUri);

            // EXTRA_OUTPUT makes the camera save the full image at that URI rather than returning
            // a thumbnail in the result.
            activity.startActivityForResult(intent, 1);
        } catch (IllegalArgumentException exception) {
            "Unknown URL content://media/external/images/media".equals(exception.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectImage: {
                AnalyticsTracker.getInstance(activity).logEvent(TAG + "SelectPhoto");
                openGallery();
                dismiss();
                break;
            }
            case R.id.makeImage: {
                AnalyticsTracker.getInstance(activity).logEvent(TAG + "TakePhoto");
                // The permission request completes asynchronously, so dismissing right after it
                // does not stop the camera launch.
                requestCameraPermission();
                dismiss();
                break;
            }
            default:
                break;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_chooser);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        selectImageView = findViewById(R.id.selectImage);
        makeImageView = findViewById(R.id.makeImage);
        selectImageView.setOnClickListener(this);
        makeImageView.setOnClickListener(this);

        AnalyticsTracker.getInstance(activity).logEvent(TAG + "Show");
    }
}
