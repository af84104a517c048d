/*
 * Supplies a ViewPager with pages built from two parallel string arrays. For each position it
 * inflates pager_item and fills the title and description views from the same index. It adds the
 * page to the container the pager passes in and returns that view as the page's key, which
 * destroyItem later removes.
 */
package com.lorrelio.numbersfinder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Intro pages: one page for each title, showing that title and its description.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private Context mContext;
    private String[] mTitles;
    private String[] mDescriptions;

    public CustomPagerAdapter(Context context, String[] titles, String[] descriptions) {
        mContext = context;
        mTitles = titles;
        mDescriptions = descriptions;
    }

    @Override
    public int getCount() {
        // The page count comes only from the titles, so descriptions needs at least as many
        // entries or instantiateItem fails at the last positions.
        return mTitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the inflated page is returned rather than the container; the
        // page is added to the container explicitly below.
        View page = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false);
        ((TextView) page.findViewById(R.id.txt_title)).setText(mTitles[position]);
        ((TextView) page.findViewById(R.id.txt_desc)).setText(mDescriptions[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
