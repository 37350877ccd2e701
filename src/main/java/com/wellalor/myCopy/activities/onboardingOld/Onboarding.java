/*
 * Runs the older onboarding flow: four fragment pages ending in a payment page, plus a close
 * button that leaves onboarding. Page fragments talk to it only through local broadcasts.
 * pageChangedReceiver moves the pager and records the index in the static currentPage.
 * pushSubscribeReceiver asks the PremiumManager built in onCreate to start a quarterly purchase.
 * The close button, a completed purchase and Back on the payment page all leave through
 * finishToStartup. On the payment page a 2.5-second Timer shows the close button; onPause cancels
 * it and onResume restarts it.
 */
package com.wellalor.myCopy.activities.onboardingOld;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellalor.myCopy.MyCopyApplication;
import com.wellalor.myCopy.R;
import com.wellalor.myCopy.activities.premium.PaymentCallback;
import com.wellalor.myCopy.activities.premium.PremiumManager;
import com.wellalor.myCopy.activities.startup.Startup;
import com.wellalor.myCopy.util.AppPrefs;
import com.wellalor.myCopy.views.OnboardingViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class Onboarding extends FragmentActivity implements PaymentCallback
{

    private void initSubscriptionHelper()
    {
        // The last argument is this activity as the PaymentCallback, whose onPurchaseComplete ends
        // onboarding; the helper is released in onDestroy.
        subscriptionHelper = new PremiumManager(this, ((MyCopyApplication) getApplication()).getAnalytics(), "Light", this);
    }
    ImageView closeButton;
    Timer autoShowTimer;
    /**
     * This is the shared exit path: it clears the need-onboarding preference, opens Startup with a
     * "rate" extra and finishes this activity.
     */
    private void finishToStartup()
    {
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
        appPrefs.setNeedOnboarding(false);
        Intent intent = new Intent(Onboarding.this, Startup.class);
        intent.putExtra("rate","yes");
        startActivity(intent);
        finish();
    }

    protected PremiumManager subscriptionHelper;
    /**
     * The field is static, so it outlives this activity instance and is not reset in onCreate.
     * onBackPressed and onResume read it to tell whether the payment page is showing.
     */
    public static int currentPage = 0;
    public static String ACTION_PAGE_CHANGED = "page_changed";
    public static String ACTION_PUSH_SUBSCRIBE = "push_subscribe";
    public static String EXTRA_PAGE_NUMBER = "number_page";

    @Override
    public void onPurchaseComplete() {
        finishToStartup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the purchase helper does not claim, shown by a false return, fall through to the
        // default handling.
        if(!subscriptionHelper.handleActivityResult(requestCode, resultCode, data))
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back first runs the default handling; on the payment page (index 3) it then also goes
        // through finishToStartup.
        if (currentPage==3){
            finishToStartup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        initSubscriptionHelper();

        LocalBroadcastManager.getInstance(this).registerReceiver(pageChangedReceiver, new IntentFilter(Onboarding.ACTION_PAGE_CHANGED));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushSubscribeReceiver, new IntentFilter(Onboarding.ACTION_PUSH_SUBSCRIBE));

        closeButton = findViewById(R.id.close_Button);
        closeButton.setOnClickListener(v -> finishToStartup());

        FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The button gets the same status-bar offset as the pages; the cast relies on the button's
        // parent being a FrameLayout.
        btnParams.setMargins(0, (int) getStatusBarHeight(Onboarding.this) + 16, 0, 0);

        viewPager = findViewById(R.id.pager);

        adapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        AppPrefs.getInstance(this).setCountLightPremium(0L);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("MyTag", "onPageScrolled, position = " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MyTag", "onPageSelected, position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("MyTag", "onPageScrollStateChanged, state = " + state);
            }
        });
    }



    @Override
    protected void onDestroy() {
        if(subscriptionHelper != null)
        {
            subscriptionHelper.release();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushSubscribeReceiver);
        super.onDestroy();
    }

    public class OnboardingPagerAdapter extends FragmentPagerAdapter
    {
        public OnboardingPagerAdapter(androidx.fragment.app.FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return OldOnboardingPageFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            // Indices run from 0 to 3. Index 3 is the payment page, the only one whose button
            // sends ACTION_PUSH_SUBSCRIBE instead of a page change.
            return 4;
        }
    }

    OnboardingViewPager viewPager;
    PagerAdapter adapter;
    private BroadcastReceiver pageChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int pageNumber = intent.getIntExtra(EXTRA_PAGE_NUMBER, 0);
            // Index 3 is ignored, so the pager never moves past the last page. For example, a
            // broadcast of 1 sets currentPage to 2 and shows page 2.
            if (pageNumber != 3) {
                // Show the close button a little after the payment page opens
                if (pageNumber == 2) {
                    // A new Timer is made each time because a cancelled Timer cannot schedule
                    // further tasks.
                    autoShowTimer = new Timer();
                    autoShowTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A TimerTask runs on the Timer's background thread, so the visibility
                            // change is posted to the UI thread.
                            Onboarding.this.runOnUiThread(() -> closeButton.setVisibility(View.VISIBLE));
                        }
                    }, 2500);
                }

            currentPage = pageNumber + 1;
            viewPager.setCurrentItem(currentPage, true);
        }
    }
    };

    private BroadcastReceiver pushSubscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            subscriptionHelper.purchaseQuarterly(Onboarding.this);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (autoShowTimer != null) {
            // Cancelling stops a pending show while the activity is not visible; onResume
            // schedules it again if it is still needed.
            autoShowTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is scheduled if the button is already shown or the payment page is not current.
        // Otherwise, for example when the user comes back to the payment page, the 2500 ms delay
        // restarts from zero.
        if (closeButton.getVisibility() == View.VISIBLE || currentPage != 3) {
            return;
        }
        autoShowTimer = new Timer();
        autoShowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Onboarding.this.runOnUiThread(() -> closeButton.setVisibility(View.VISIBLE));
            }
        }, 2500);
    }

    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
