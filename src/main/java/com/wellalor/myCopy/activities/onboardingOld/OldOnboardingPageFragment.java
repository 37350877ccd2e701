/*
 * Builds one page of the older four-page onboarding pager, whose last page is a payment page. The
 * page index travels through the fragment arguments from newInstance to onCreate, and onCreateView
 * uses it to choose a layout and wire the Next button. Buttons on pages 0 to 2 send a local
 * page-changed broadcast with their own index. The payment page's button sends a push-subscribe
 * broadcast instead. Both action strings are static fields of Onboarding, whose receivers act on
 * them. Pages after the first push their mainText view below the status bar.
 */
package com.wellalor.myCopy.activities.onboardingOld;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellalor.myCopy.R;

public class OldOnboardingPageFragment extends Fragment {

    private int pageNumber;

    static OldOnboardingPageFragment newInstance(int pageNumber)
    {
        OldOnboardingPageFragment fragment = new OldOnboardingPageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The activity's receiver reads the index from EXTRA_PAGE_NUMBER and shows the page after it.
     */
    private void broadcastPageChanged(int pageNumber)
    {
        Intent intent = new Intent(Onboarding.ACTION_PAGE_CHANGED);
        intent.putExtra(Onboarding.EXTRA_PAGE_NUMBER, pageNumber);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * This broadcast carries no extras, because the receiver only needs the action to start the
     * purchase.
     */
    private void broadcastPushSubscribe()
    {
        Intent intent = new Intent(Onboarding.ACTION_PUSH_SUBSCRIBE);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns its size in whole pixels,
     * widened to float; callers cast it back to int.
     */
    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View pageView;
        // Indices 0, 1 and 2 map to the three info layouts; every other index, normally 3, gets
        // the payment layout.
        if (pageNumber == 0)
        {
            pageView = inflater.inflate(R.layout.onboarding_page_1, null);
            Button buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    broadcastPageChanged(pageNumber);
                }
            });
        }
        else if (pageNumber == 1)
        {
            pageView = inflater.inflate(R.layout.onboarding_page_2, null);
            Button buttonNext = pageView.findViewById(R.id.buttonNext);

            TextView mainText = pageView.findViewById(R.id.mainText);
            CoordinatorLayout.LayoutParams mainTextParams = (CoordinatorLayout.LayoutParams) mainText.getLayoutParams();
            // The top margin is the status bar height plus 16 raw pixels (not dp), so a 63 px
            // status bar gives 63 + 16 = 79 px. The cast to CoordinatorLayout.LayoutParams holds
            // only while mainText's parent in this layout is a CoordinatorLayout. Because the
            // params change before the view is attached, the first layout pass already uses them.
            mainTextParams.setMargins(0, (int) getStatusBarHeight(getContext()) + 16, 0, 0);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    broadcastPageChanged(pageNumber);
                }
            });
        }
        else if (pageNumber == 2)
        {
            pageView = inflater.inflate(R.layout.onboarding_page_3, null);
            TextView mainText = pageView.findViewById(R.id.mainText);
            CoordinatorLayout.LayoutParams mainTextParams = (CoordinatorLayout.LayoutParams) mainText.getLayoutParams();
            mainTextParams.setMargins(0, (int) getStatusBarHeight(getContext()) + 16, 0, 0);

            Button buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    broadcastPageChanged(pageNumber);
                }
            });
        }
        else
        {
            pageView = inflater.inflate(R.layout.onboarding_page_payment, null);
            // On the payment layout, mainText is a LinearLayout, so this type differs from the
            // other pages.
            LinearLayout mainText = pageView.findViewById(R.id.mainText);
            CoordinatorLayout.LayoutParams mainTextParams = (CoordinatorLayout.LayoutParams) mainText.getLayoutParams();
            mainTextParams.setMargins(0, (int) getStatusBarHeight(getContext()) + 16, 0, 0);

            Button buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other pages, this button starts the purchase instead of moving
                    // the pager forward.
                    broadcastPushSubscribe();
                }
            });
        }
        return pageView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARG_PAGE_NUMBER);
    }
    private static final String ARG_PAGE_NUMBER = "arg_page_number";
}
