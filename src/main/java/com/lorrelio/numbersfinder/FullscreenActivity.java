/*
 * Shows a two-page intro pager, built from string resources with a circle indicator bound to it,
 * and sends the user on to MainActivity or to the app's store listing. Both buttons first write
 * "news"=1 to the "data" preferences. MainActivity reads that key and opens this screen only while
 * it is 0. The page-scroll listener relabels the two buttons, and each click handler then picks
 * its action from the pager's current position. Skip on the last page also records "rated"=1, but
 * only if the store activity launches.
 */
package com.lorrelio.numbersfinder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import me.relex.circleindicator.CircleIndicator;

public class FullscreenActivity extends Activity {
    private Button btnDone;
    private Button btnSkip;
    private CircleIndicator indicator;
    private ViewPager mViewPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        // "data" is the same preferences file MainActivity reads, so keys written here decide what
        // it shows on its next start.
        final SharedPreferences pref = this.getSharedPreferences("data", MODE_PRIVATE);
        // A single editor is captured by both click listeners, so it must be final; each write is
        // followed by apply().
        final SharedPreferences.Editor editor = pref.edit();

        btnSkip = (Button)findViewById(R.id.btnSkip);
        btnDone = (Button)findViewById(R.id.btnDone);
        indicator = (CircleIndicator) findViewById(R.id.ci);

        // Titles and descriptions are index-aligned, so entry 0 of each belongs to the first tab
        // and entry 1 to the second.
        String[] titles = {getResources().getString(R.string.tab1_title), getResources().getString(R.string.tab2_title)};
        String[] descriptions = {getResources().getString(R.string.tab1_desc), getResources().getString(R.string.tab2_desc)};

        mCustomPagerAdapter = new CustomPagerAdapter(this, titles, descriptions);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            // With two pages the last index is 1, so position 1 gives the done/rate labels and
            // position 0 gives arrow/skip.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page the buttons become "done" and "rate"
                if(position == mCustomPagerAdapter.getCount() - 1) {
                    btnDone.setText(getResources().getString(R.string.btn_done));
                    btnSkip.setText(getResources().getString(R.string.btn_rate));
                } else {
                    btnDone.setText(getResources().getString(R.string.btn_arrow));
                    btnSkip.setText(getResources().getString(R.string.btn_skip));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The indicator takes its dots from the pager's adapter, so the adapter is set on the
        // pager before this call.
        indicator.setViewPager(mViewPager);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before any navigation, so leaving the intro by either path
                // marks it as seen.
                editor.putInt("news", 1);
                editor.apply();
                // This returns false only on the last page. Before that Done advances one page,
                // and on the last page it opens a fresh main screen in place of the one under it.
                if(mViewPager.canScrollHorizontally(1)) {
                    moveNext();
                } else {
                    startActivity(new Intent(FullscreenActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("news", 1);
                editor.apply();
                // With two pages this is true only when page 1 is showing, and then Skip acts as
                // the rate button.
                if(mViewPager.getCurrentItem() == mCustomPagerAdapter.getCount() -1) {
                    // The market scheme with this app's own package name is handled by whatever
                    // store app is installed.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                        // This runs only if startActivity returned without throwing, so "rated"
                        // means the store was opened, not that a rating was given.
                        editor.putInt("rated", 1);
                        editor.apply();
                    } catch (ActivityNotFoundException e) {
                        // With no app for the market URI the launch throws, a toast appears,
                        // "rated" is left unchanged and the user stays on this screen.
                        Toast.makeText(getBaseContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                    }
                } else {
                    startActivity(new Intent(FullscreenActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });
    }

    /**
     * Builds a one-second alpha 0→1 animation that decelerates, and attaches it to the view with
     * setAnimation.
     */
    private void fadeIn(View v) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        v.setAnimation(fadeIn);
    }

    /**
     * Alpha 1→0 with acceleration, held for a 1000 ms start offset and then run for 1000 ms, so
     * the fade ends two seconds after it starts.
     */
    private void fadeOut(View v) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(1000);

        v.setAnimation(fadeOut);
    }

    /**
     * Done calls this only while canScrollHorizontally(1) is true, so current+1 stays within the
     * page count.
     */
    public void moveNext(){
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current+1);
    }
}
