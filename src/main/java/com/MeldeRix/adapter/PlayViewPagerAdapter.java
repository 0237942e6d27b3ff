package com.MeldeRix.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages over a fixed array of prebuilt views. Each page object is the view itself, so
 * isViewFromObject is an identity check.
 */
public class PlayViewPagerAdapter extends PagerAdapter {

    private View[] mImageViews;

    public PlayViewPagerAdapter(View[] mImageViews) {
        this.mImageViews = mImageViews;

    }

    @Override
    public int getCount() {
        return mImageViews.length;

    }


    /**
     * A view is added on instantiate and removed on destroy, so it has no parent when it is added
     * again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(mImageViews[position]);
        return mImageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
