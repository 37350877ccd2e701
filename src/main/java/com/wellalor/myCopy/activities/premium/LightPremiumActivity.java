package com.wellalor.myCopy.activities.premium;

import android.content.Intent;

import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.util.AppPrefs;

/**
 * The premium offer at the end of the registration onboarding. Leaving it ends onboarding for
 * good and opens Startup.
 */
public class LightPremiumActivity extends PremiumActivity {
    @Override
    protected void leave() {
        AppPrefs.getInstance(this).setNeedOnboarding(false);
        startActivity(new Intent(this, Startup.class));
        finish();
    }
}
