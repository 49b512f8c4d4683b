package com.gallara.rxlocal.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallara.rxlocalmobile.R;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Secure screen that pages through fragments under a title indicator. Subclasses set
 * mFragmentPagerAdapter on mViewPager and then bind mTitleIndicator to the pager.
 */
public abstract class BaseSecureViewPagerActivity extends BaseSecureActivity {

    protected ViewPager mViewPager;
    protected FragmentStatePagerAdapter mFragmentPagerAdapter;
    protected TitlePageIndicator mTitleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTitleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
    }

    /**
     * Shows the empty message (emptyTitle and emptySubTitle) over the pager.
     */
    protected void showEmptyView() {
        findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
    }
}
