/*
 * Checks Startup's session analytics, its photo picking paths and its rating paths. start() turns
 * onboarding off so that each launch stays on Startup. The session rules are tested by setting the
 * stored first-open time, session count and day-to-day anchor in AppPrefs before a launch, then
 * reading the logged events and prefs afterwards.
 */
package com.wellalor.myCopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.test.platform.app.InstrumentationRegistry;

import com.wellalor.myCopy.activities.MainActivity;
import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.views.ChooserDialog;
import com.wellalor.myCopy.views.RateDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class StartupTest extends AppTest {
    /**
     * One day in milliseconds, 86,400,000; the L makes every product with it a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Startup start() {
        prefs.setNeedOnboarding(false);
        return launch(Startup.class, new Intent(app, Startup.class));
    }

    @Test
    public void sessionMilestonesFollowTheirRules() {
        start();
        // The first session of a fresh app logs ua_1_sessions_start.
        assertEquals(Collections.singletonList("ua_1_sessions_start"), events());

        // a day after the first open: day_1_session, once; the fifth session in the first week
        long now = System.currentTimeMillis();
        // First open a day and a minute ago, so day_1_session is due.
        prefs.setFirstOpenTime(now - DAY - 60000);
        // Four sessions so far, so the next launch is the fifth.
        prefs.setCountSessions(4);
        start();
        // The second launch adds no event: day_1_session is logged once only and six sessions is
        // no milestone, though the count still rises to 6.
        start();
        assertEquals(Arrays.asList("ua_1_sessions_start", "day_1_session", "ua_5_sessions_start"), events());
        assertEquals(6, prefs.getCountSessions());

        // after the first week sessions are no longer counted
        prefs.setFirstOpenTime(now - 8 * DAY);
        // Eight days after the first open, past the first week, so the count stays at 6.
        start();
        assertEquals(6, prefs.getCountSessions());
    }

    @Test
    public void oneSessionEachOfThreeDaysIsLoggedOnce() {
        long now = System.currentTimeMillis();
        prefs.setFirstOpenTime(now);
        // Anchor a day and a minute ago, so this launch falls on the next day.
        prefs.setDayToDayTime(now - DAY - 60000);
        start();
        // the anchor moves on by exactly one day and the second day is counted
        assertEquals(now - 60000, prefs.getDayToDayTime());
        assertEquals(2, prefs.getDayToDaySessionsCount());
        // A second launch on the same day neither counts a day nor logs the event.
        start();
        assertFalse(events().contains("1_session_each_3_days"));

        prefs.setDayToDayTime(now - DAY - 60000);
        // The third consecutive day logs the event and sets the count to -1, which ends the
        // streak.
        start();
        assertTrue(events().contains("1_session_each_3_days"));
        assertEquals(-1, prefs.getDayToDaySessionsCount());

        // a gap of two days or more ends the count without the event
        prefs.setDayToDaySessionsCount(1);
        // Three days since the anchor, a gap of two days or more.
        prefs.setDayToDayTime(now - 3 * DAY);
        start();
        assertEquals(-1, prefs.getDayToDaySessionsCount());
        // Only the event from the earlier streak is in the list.
        assertEquals(1, Collections.frequency(events(), "1_session_each_3_days"));
    }

    @Test
    public void galleryAndCameraOpenMainActivityWithThePhoto() {
        Startup startup = start();
        // The start button opens ChooserDialog.
        startup.findViewById(R.id.startButton).performClick();
        ChooserDialog chooser = (ChooserDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.selectImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(startup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery pick uses request code 2.
        assertEquals(2, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked Uri reaches MainActivity as the "uri" string extra.
        shadowOf(startup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(photo.toString(), main.getStringExtra("uri"));

        // Both permissions are granted first, so the camera option goes straight to the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startup.findViewById(R.id.startButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.makeImage).performClick();
        // Idle so that any work posted by the click has run before the intent is read.
        idle();
        ShadowActivity.IntentForResult capture = shadowOf(startup).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera capture uses request code 1.
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera result carries no data, so the uri must be the EXTRA_OUTPUT that Startup chose
        // for the capture.
        shadowOf(startup).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output.toString(), shadowOf(app).getNextStartedActivity().getStringExtra("uri"));

        // the process is restarted while the camera app is open: the result still opens the photo
        startup.findViewById(R.id.startButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.makeImage).performClick();
        idle();
        capture = shadowOf(startup).getNextStartedActivityForResult();
        output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(startup, saved);
        // Clearing the static field mimics a new process, so only the saved Bundle still holds the
        // output Uri.
        Startup.imageUri = null;
        // setup(saved) hands the Bundle to the new activity's creation as restored state.
        Startup restarted = Robolectric.buildActivity(Startup.class, new Intent(app, Startup.class)).setup(saved).get();
        shadowOf(restarted).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output.toString(), shadowOf(app).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void rateDialogAndMenuOpenTheStoreListing() {
        prefs.setNeedOnboarding(false);
        // The rate=yes extra makes Startup show the RateDialog on launch.
        Startup startup = launch(Startup.class, new Intent(app, Startup.class).putExtra("rate", "yes"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        // with no store app the web listing opens in a browser
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        dialog.findViewById(R.id.yesButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.wellalor.myCopy",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(prefs.getRateShowNeed());

        prefs.setRateShowNeed(true);
        // With checks off the market: intent is recorded instead of failing.
        shadowOf(app).checkActivities(false);
        // The rate menu item takes the store path and clears the flag again.
        shadowOf(startup).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.wellalor.myCopy", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(prefs.getRateShowNeed());
    }
}
