/*
 * Pages through a fixed array of prebuilt views. Each view is added to the container when its page
 * is created, removed when it is destroyed, and serves as its own page key.
 */
package com.MeldeRix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class PlayViewPagerAdapter extends PagerAdapter {

    private View[] pageViews;

    public PlayViewPagerAdapter(View[] pageViews) {
        this.pageViews = pageViews;

    }

    @Override
    public int getCount() {
        return pageViews.length;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every position as unchanged, so notifyDataSetChanged does not
        // recreate existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
