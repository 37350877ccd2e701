/*
 * A ViewPager whose swipe handling can be switched off, so that onboarding code controls page
 * changes itself.
 */
package com.wellalor.myCopy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OnboardingViewPager extends ViewPager {

    /**
     * When false, both touch hooks return false, so drags neither scroll nor change pages;
     * setCurrentItem calls still move the pager.
     */
    private boolean pagingEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public OnboardingViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from XML.
     */
    public OnboardingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
