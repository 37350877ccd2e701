package com.wellalor.myCopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wellalor.myCopy.activities.onboarding.RegistrationViewPager;
import com.wellalor.myCopy.process.YandexMetricaAnalyst;
import com.wellalor.myCopy.purchase.DefaultPurchaseAnalyst;
import com.wellalor.myCopy.purchase.appsflyer.AppsFlyerPurchaseAnalyst;
import com.wellalor.myCopy.purchase.facebook.FacebookPurchaseAnalyst;
import com.wellalor.myCopy.util.ScreenshotCapturer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the app as Android's launcher does: Robolectric has created the Application; the
 * manifest's launcher activity is started and its screen saved to target/screenshots/startup.png.
 */
public class LaunchTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        AppCompatActivity startup = (AppCompatActivity) launch(type, launcher);

        View screen = startup.getWindow().getDecorView();
        File png = new File("target/screenshots/startup.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            ScreenshotCapturer.getInstance().captureView(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the purchase analytics fan out to Facebook, AppsFlyer and AppMetrica
        DefaultPurchaseAnalyst analyst = (DefaultPurchaseAnalyst) app.getAnalytics();
        assertNotNull(find(analyst, FacebookPurchaseAnalyst.class));
        assertNotNull(find(analyst, AppsFlyerPurchaseAnalyst.class));
        assertNotNull(find(analyst, YandexMetricaAnalyst.class));
        // toolbar, start button and the rate menu
        Toolbar toolbar = startup.findViewById(R.id.myToolbar);
        assertEquals(View.VISIBLE, startup.findViewById(R.id.startButton).getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.rate_app));
        // the first launch goes on to the registration onboarding
        assertEquals(RegistrationViewPager.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }
}
