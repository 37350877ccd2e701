/*
 * Hosts the three-page onboarding flow and moves it forward in response to local broadcasts from
 * the page fragments. onCreate registers pageReceiver for Keys.pageChangedKey and wires the dot
 * indicator. It then sets an adapter that builds one OnboardingPageFragment per index and turns
 * off paging on the custom pager. Each received page index either moves the pager one step forward
 * or, for the last index, opens the premium screen. onDestroy unregisters the receiver.
 */
package com.wellalor.myCopy.activities.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellalor.myCopy.R;
import com.wellalor.myCopy.activities.premium.LightPremiumActivity;
import com.wellalor.myCopy.util.Keys;
import com.wellalor.myCopy.views.OnboardingViewPager;
import com.google.android.material.tabs.TabLayout;

public class RegistrationViewPager extends FragmentActivity {
    PagerAdapter adapter;
    OnboardingViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_viewpager);

        // The receiver is registered here and removed only in onDestroy, so it also gets
        // broadcasts while the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(pageReceiver, new IntentFilter(Keys.pageChangedKey));

        viewPager = findViewById(R.id.pager);

        TabLayout tabLayout = findViewById(R.id.tabDots);
        // The true flag makes the TabLayout refresh its dots when the pager's adapter is set or
        // changed, which lets this call come before setAdapter.
        tabLayout.setupWithViewPager(viewPager,true);

        adapter = new RegistrationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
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

    public class RegistrationPagerAdapter extends FragmentPagerAdapter
    {

        public RegistrationPagerAdapter(androidx.fragment.app.FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return OnboardingPageFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            // This count must match the index the receiver treats as last: index 2 is the final
            // page.
            return 3;
        }
    }

    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without the extra defaults to 0 and so moves the pager to page 1.
            int pageNumber = intent.getIntExtra(Keys.numberPageKey, 0);
            // The last page leads on to the premium screen
            if (pageNumber == 2)
            {
                Intent premiumIntent = new Intent(getApplicationContext(), LightPremiumActivity.class);
                premiumIntent.putExtra("FROM", "ViewPageFragment");
                // NEW_TASK together with CLEAR_TASK clears the existing task that the premium
                // activity would join before it starts.
                premiumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(premiumIntent);
                overridePendingTransition(R.xml.slide_from_right, R.xml.slide_to_left);
            }
            else{
                // Paging is turned off, so this call is how pages advance: index 0 goes to 1, and
                // index 1 goes to 2.
                viewPager.setCurrentItem(pageNumber + 1, true);
            }
        }
    };
    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageReceiver);
        super.onDestroy();
    }
}
