/*
 * Drives both onboarding flows through their pages up to the handover to Startup and checks that
 * onboarding is then turned off. The first test follows the registration pager into
 * LightPremiumActivity and closes it; the second binds FakeBilling so the old onboarding's payment
 * page can issue a real subscribe call, then leaves by Close and by Back.
 */
package com.wellalor.myCopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.wellalor.myCopy.activities.onboarding.RegistrationViewPager;
import com.wellalor.myCopy.activities.onboardingOld.Onboarding;
import com.wellalor.myCopy.activities.premium.LightPremiumActivity;
import com.wellalor.myCopy.activities.startup.Startup;

import org.junit.Test;

public class OnboardingTest extends AppTest {
    @Test
    public void registrationPagesLeadThroughTheLightPremiumScreenToStartup() {
        launch(Startup.class, new Intent(app, Startup.class));
        RegistrationViewPager onboarding = follow(RegistrationViewPager.class);
        ViewPager pager = onboarding.findViewById(R.id.pager);
        // Next on pages 0 and 1 each moves the pager on by exactly one page.
        for (int page = 0; page < 2; page++) {
            clickNext(onboarding, page);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // Next on the last page, 2, leaves the pager for the premium screen instead of paging.
        clickNext(onboarding, 2);

        Intent premium = shadowOf(app).peekNextStartedActivity();
        assertEquals("ViewPageFragment", premium.getStringExtra("FROM"));
        // Compared by equality, so the launch must clear the task and carry no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, premium.getFlags());
        LightPremiumActivity light = follow(LightPremiumActivity.class);
        light.findViewById(R.id.premium_close).performClick();
        assertTrue(light.isFinishing());
        assertFalse(prefs.getNeedOnboarding());

        follow(Startup.class);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Startup may start nothing or another screen, but never the registration pager again once
        // onboarding is off.
        assertTrue(next == null || !next.getComponent().getClassName().equals(RegistrationViewPager.class.getName()));
    }

    @Test
    public void oldOnboardingShowsCloseOnThePaymentPageAndLeavesForStartup() throws Exception {
        FakeBilling billing = FakeBilling.bind(app);
        Onboarding onboarding = launch(Onboarding.class, new Intent(app, Onboarding.class));
        View close = onboarding.findViewById(R.id.close_Button);
        for (int page = 0; page < 3; page++) {
            clickNext(onboarding, page);
        }
        assertEquals(3, ((ViewPager) onboarding.findViewById(R.id.pager)).getCurrentItem());

        // the payment page's button starts the quarterly subscription
        clickNext(onboarding, 3);
        // The first buy request is for the quarterly product.
        assertEquals("quarterly_subscription", billing.buyIntentSkus.get(0));

        // After 1.5 seconds of real time Close must still be hidden, so it is not shown as soon as
        // the payment page opens.
        Thread.sleep(1500);
        idle();
        assertNotEquals(View.VISIBLE, close.getVisibility());
        // Idles until Close appears, failing after waitFor's 30-second limit.
        waitFor(() -> close.getVisibility() == View.VISIBLE);

        close.performClick();
        // Leaving the old onboarding opens Startup with rate=yes, which makes Startup show the
        // rate dialog.
        assertEquals("yes", follow(Startup.class).getIntent().getStringExtra("rate"));
        assertFalse(prefs.getNeedOnboarding());

        // Back on the payment page leaves the same way
        Onboarding again = launch(Onboarding.class, new Intent(app, Onboarding.class));
        // The static page index is set directly, so Back acts as on the payment page without
        // paging there.
        Onboarding.currentPage = 3;
        again.onBackPressed();
        assertEquals("yes", shadowOf(app).getNextStartedActivity().getStringExtra("rate"));
    }
}
