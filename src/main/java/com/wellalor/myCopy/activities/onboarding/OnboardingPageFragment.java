/*
 * Builds one page of a three-page onboarding pager and reports taps on its Next button.
 * newInstance stores the page index in the fragment arguments. onCreate reads it back into
 * pageNumber, and onCreateView picks the layout from it. A tap sends a local broadcast carrying
 * the page's own index, so whatever receiver listens for Keys.pageChangedKey decides which page
 * comes next.
 */
package com.wellalor.myCopy.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellalor.myCopy.R;
import com.wellalor.myCopy.util.Keys;

public class OnboardingPageFragment extends Fragment {

    private int pageNumber;

    /**
     * The index goes through the arguments Bundle rather than a constructor parameter because the
     * framework recreates fragments with the no-argument constructor and restores their arguments.
     */
    static OnboardingPageFragment newInstance(int pageNumber)
    {
        OnboardingPageFragment fragment = new OnboardingPageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View pageView;
        // Indices 0 and 1 get their own layouts; any other value, including 2 or a negative, falls
        // to viewpager_3.
        if (pageNumber == 0)
        {
            pageView = inflater.inflate(R.layout.viewpager_1, null);
            LinearLayout buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(view -> broadcastPageChanged(pageNumber));
        }
        else if (pageNumber == 1)
        {
            pageView = inflater.inflate(R.layout.viewpager_2, null);
            LinearLayout buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(view -> broadcastPageChanged(pageNumber));
        }
        else
        {
            pageView = inflater.inflate(R.layout.viewpager_3, null);
            LinearLayout buttonNext = pageView.findViewById(R.id.buttonNext);
            buttonNext.setOnClickListener(view -> broadcastPageChanged(pageNumber));
        }
        return pageView;
    }
    private void broadcastPageChanged(int pageNumber)
    {
        Intent intent = new Intent(Keys.pageChangedKey);
        intent.putExtra(Keys.numberPageKey, pageNumber);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because getArguments() is read here
        // without a null check.
        pageNumber = getArguments().getInt(ARG_PAGE_NUMBER);
    }
    private static final String ARG_PAGE_NUMBER = "arg_page_number";
}
