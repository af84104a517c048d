/*
 * Tests the first launch. A fresh MainActivity starts FullscreenActivity. Inside that intro, the
 * Done and Skip buttons move through the pager, write "news" to the "data" preferences and hand
 * over to MainActivity. On the last page the rate button opens the market and records "rated".
 * JUnit makes a new instance for each test, so the field initializers build a new intro every
 * time. press drains the looper so that assertions see the page the scroll ends on.
 */
package com.lorrelio.numbersfinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first launch, the intro pager and its rate button. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * This is the same preferences file the app uses, read here to check the flags the intro
     * writes.
     */
    private final SharedPreferences pref =
            RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    private final Activity intro = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
    private final ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);

    /** Clicks the button and lets the pager finish its scroll. */
    private void press(int buttonId) {
        intro.findViewById(buttonId).performClick();
        // Each round runs queued main-thread work and steps the pager's scroll, so getCurrentItem
        // shows the target page afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(intro.getMainLooper()).idle();
            pager.computeScroll();
        }
    }

    /** The intro hands over to the main screen under it, clearing both off the stack. */
    private void assertOpensMain() {
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Comparing the whole flag set checks that FLAG_ACTIVITY_CLEAR_TOP is the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void firstLaunchOpensIntro() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored in the preferences, launching the main screen sends the user to the
        // intro.
        assertEquals(FullscreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWalksThePagesThenOpensMain() {
        // The first Done press moves to page 1 and relabels the buttons to Done and Rate instead
        // of leaving; only the second press opens the main screen.
        press(R.id.btnDone);
        // news is set to 1 as soon as page 1 is reached, before the main screen opens.
        assertEquals(1, pref.getInt("news", 0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.btn_done), ((Button) intro.findViewById(R.id.btnDone)).getText());
        assertEquals(intro.getString(R.string.btn_rate), ((Button) intro.findViewById(R.id.btnSkip)).getText());
        press(R.id.btnDone);
        assertOpensMain();
    }

    @Test
    public void skipOpensMain() {
        // Skip on the first page leaves at once.
        press(R.id.btnSkip);
        assertEquals(1, pref.getInt("news", 0));
        assertOpensMain();
    }

    @Test
    public void rateOpensTheMarket() {
        // Done first reaches the last page, where btnSkip acts as the rate button.
        press(R.id.btnDone);
        press(R.id.btnSkip);
        Intent market = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lorrelio.numbersfinder", market.getDataString());
        assertEquals(1, pref.getInt("rated", 0));
    }

    @Test
    public void rateWithoutMarketShowsToast() {
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the rate button takes its failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(R.id.btnDone);
        press(R.id.btnSkip);
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
        // rated stays unset when the market could not be opened.
        assertEquals(0, pref.getInt("rated", 0));
    }
}
