/*
 * Checks the premium offer end to end and how purchase analytics fan out to each sink. recordSinks
 * swaps the AppsFlyer and Facebook clients inside the app's analytics for mocks, found by walking
 * object fields, and YandexMetrica's static calls are mocked inside a try block, so each sink's
 * output can be verified. Purchases either arrive as a billing activity result answered by
 * FakeBilling or are logged on the analyst directly.
 */
package com.wellalor.myCopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.wellalor.myCopy.activities.onboardingOld.Onboarding;
import com.wellalor.myCopy.activities.premium.PremiumActivity;
import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.appsflyer.AppsFlyerAnalyst;
import com.wellalor.myCopy.facebook.FacebookAnalyst;
import com.wellalor.myCopy.purchase.PurchaseAnalyst;
import com.wellalor.myCopy.purchase.PurchaseInfo;
import com.yandex.metrica.YandexMetrica;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.mockito.MockedStatic;

public class PremiumTest extends AppTest {
    /**
     * Mock that replaces the AppsFlyer client inside AppsFlyerAnalyst before each test.
     */
    private AppsFlyerLib appsFlyer;
    /**
     * Mock that replaces the Facebook logger inside FacebookAnalyst before each test.
     */
    private AppEventsLogger facebook;

    @Before
    public void recordSinks() throws Exception {
        appsFlyer = mock(AppsFlyerLib.class);
        facebook = mock(AppEventsLogger.class);
        set(find(app.getAnalytics(), AppsFlyerAnalyst.class), "appsFlyer", appsFlyer);
        set(find(app.getAnalytics(), FacebookAnalyst.class), "appEventsLogger", facebook);
    }

    /**
     * The values AppsFlyer is expected to receive: the product id under af_content_id and the
     * order id.
     */
    private static Map<String, Object> ids(String productId, String orderId) {
        Map<String, Object> ids = new HashMap<>();
        ids.put("af_content_id", productId);
        ids.put("order_id", orderId);
        return ids;
    }

    @Test
    public void offerOpensEverySecondLaunchShowsThePriceAndSubscribes() {
        // Onboarding is off, so Startup's own rules decide whether the offer opens.
        prefs.setNeedOnboarding(false);
        launch(Startup.class, new Intent(app, Startup.class));
        // The first launch opens nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // with no Play Store billing answers unpaid, so the offer opens from the second launch on
        launch(Startup.class, new Intent(app, Startup.class));
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), offer.getComponent().getClassName());
        // A third launch opens the offer again, so it is not a one-time screen.
        launch(Startup.class, new Intent(app, Startup.class));
        assertEquals(PremiumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Bound only now, so the offer screen's billing finds the fake listing and can show its
        // price.
        FakeBilling billing = FakeBilling.bind(app);
        PremiumActivity premium = launch(PremiumActivity.class, offer);
        // "$9.99" comes from the fake listing, passed through AppPrefs and the price broadcast to
        // the TextView.
        assertEquals("$9.99", ((TextView) premium.findViewById(R.id.priceText)).getText().toString());
        premium.findViewById(R.id.buttonNext).performClick();
        // One click gives exactly one buy request.
        assertEquals(Collections.singletonList("quarterly_subscription"), billing.buyIntentSkus);
        premium.findViewById(R.id.premium_close).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void completedPurchaseReachesEverySinkAndTheScreen() {
        FakeBilling.bind(app);
        // First open one minute ago, inside the ten minutes that allow First_PremiumSubscribed.
        prefs.setFirstOpenTime(System.currentTimeMillis() - 60000);
        Onboarding onboarding = launch(Onboarding.class, new Intent(app, Onboarding.class));
        try (MockedStatic<YandexMetrica> metrica = mockStatic(YandexMetrica.class)) {
            // Delivers FakeBilling's paid result for order-1 to the onboarding screen's
            // onActivityResult.
            shadowOf(onboarding).callOnActivityResult(32459, Activity.RESULT_OK, FakeBilling.purchased("order-1"));
            // The metrica mock only exists inside this try block, so it records just this
            // purchase, with these three params.
            metrica.verify(() -> YandexMetrica.reportEvent(eq("purchase_completed"), argThat((Map<String, Object> params) ->
                    "Light".equals(params.get("source")) && "1".equals(params.get("trial")) && "0".equals(params.get("lifetime")))));
        }
        // A subscription bought with a trial goes to AppsFlyer as g_sub_trial.
        verify(appsFlyer).trackEvent(app, "g_sub_trial", ids("quarterly_subscription", "order-1"));
        // The trial reaches Facebook as a purchase of zero USD, together with a StartTrial event.
        verify(facebook).logPurchase(eq(BigDecimal.ZERO), eq(Currency.getInstance("USD")), any(Bundle.class));
        verify(facebook).logEvent(eq("StartTrial"), any(Bundle.class));
        // Tracker events in order: PremiumSubscribed, the product id, then
        // First_PremiumSubscribed, since the first open was a minute ago.
        assertEquals(Arrays.asList("PremiumSubscribed", "quarterly_subscription", "First_PremiumSubscribed"), events());
        // the screen that started the purchase moves on
        assertEquals("yes", follow(Startup.class).getIntent().getStringExtra("rate"));
    }

    @Test
    public void purchaseEventsFollowTheProductFlagsPerSink() {
        // Eleven minutes after the first open, past the ten-minute window.
        prefs.setFirstOpenTime(System.currentTimeMillis() - 11 * 60000);
        PurchaseAnalyst analyst = app.getAnalytics();
        // Lifetime without trial maps to g_lifetime.
        analyst.logPurchase(new PurchaseInfo("forever", true, false, "o1"), "test", null);
        // A subscription with both flags false maps to g_sub_wo_trial.
        analyst.logPurchase(new PurchaseInfo("monthly", false, false, "o2"), "test", null);
        verify(appsFlyer).trackEvent(app, "g_lifetime", ids("forever", "o1"));
        verify(appsFlyer).trackEvent(app, "g_sub_wo_trial", ids("monthly", "o2"));
        // Neither of these purchases reaches Facebook's logPurchase.
        verify(facebook, never()).logPurchase(any(), any(), any());

        // only logPurchase may log purchase_completed; other events skip the purchase sinks
        assertThrows(IllegalStateException.class, () -> analyst.track("purchase_completed", new HashMap<>()));
        // Any other event may be tracked, but none of them reaches AppsFlyer.
        analyst.track("opened", new HashMap<>());
        verify(appsFlyer, never()).trackEvent(any(), eq("opened"), anyMap());

        // First_PremiumSubscribed only within ten minutes of the first open
        com.wellalor.myCopy.util.AnalyticsTracker.getInstance(app).logPurchase("monthly");
        // Only the two events of this call appear, so the analyst calls above logged nothing
        // through AnalyticsTracker, and the eleven minutes keep First_PremiumSubscribed out.
        assertEquals(Arrays.asList("PremiumSubscribed", "monthly"), events());
    }
}
