/*
 * Binds the two buttons of dialog_rate in a dialog without a title bar, using the owning activity
 * both for AppPrefs and to start the listing.
 */
package com.wellalor.myCopy.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.wellalor.myCopy.R;
import com.wellalor.myCopy.util.AppPrefs;

/**
 * Asks for a rating. Yes opens the store listing (the web page when no store app can) and stops
 * further prompts; No only closes the dialog.
 */
public class RateDialog extends Dialog {
    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws when a feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);

        findViewById(R.id.yesButton).setOnClickListener(v -> {
            // Cleared before either intent is started, so further prompts stay off however the
            // listing opens.
            AppPrefs.getInstance(activity).setRateShowNeed(false);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            dismiss();
        });
        findViewById(R.id.noButton).setOnClickListener(v -> dismiss());
    }
}
