package com.wellalor.myCopy;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellalor.myCopy.activities.MainActivity;
import com.wellalor.myCopy.activities.onboardingOld.Onboarding;
import com.wellalor.myCopy.util.AnalyticsTracker;
import com.wellalor.myCopy.util.AppPrefs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: a fresh app state, Firebase's logger recorded, and helpers that drive
 * the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MyCopyApplication app;
    protected AppPrefs prefs;
    private FirebaseAnalytics firebase;

    @Before
    public void resetApp() throws Exception {
        app = (MyCopyApplication) RuntimeEnvironment.getApplication();
        // the app's singletons outlive a test's Application in the shared sandbox
        set(AppPrefs.class, "instance", null);
        set(AnalyticsTracker.class, "instance", null);
        Onboarding.currentPage = 0;
        MainActivity.imageUri = null;
        prefs = AppPrefs.getInstance(app);
        firebase = mock(FirebaseAnalytics.class);
        set(AnalyticsTracker.getInstance(app), "firebaseAnalytics", firebase);
    }

    /** The event names logged through AnalyticsTracker, in order. */
    protected List<String> events() {
        return mockingDetails(firebase).getInvocations().stream()
                .map(invocation -> (String) invocation.getArgument(0)).collect(Collectors.toList());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** Clicks Next on a page of an onboarding pager. */
    protected static void clickNext(FragmentActivity activity, int page) {
        View pageView = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
        pageView.findViewById(R.id.buttonNext).performClick();
        idle();
    }

    /** The first object of the given type reachable through the fields of root. */
    protected static <T> T find(Object root, Class<T> type) throws IllegalAccessException {
        if (type.isInstance(root)) return type.cast(root);
        for (Class<?> c = root.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(root);
                if (value instanceof Iterable) {
                    for (Object item : (Iterable<?>) value) {
                        T found = item == null ? null : find(item, type);
                        if (found != null) return found;
                    }
                } else if (value != null && value.getClass().getName().startsWith("com.wellalor")) {
                    T found = find(value, type);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /** Sets a field, static when target is a class. */
    protected static void set(Object target, String name, Object value) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
