/*
 * Robolectric tests of GuidelineActivity, a three-page tutorial with Next and Skip. setUp builds a
 * visible activity and loads the resource arrays that each page's title and description are
 * compared with. assertFinishedToMainScreen states the outcome both ways of leaving must share:
 * the activity finishes, ZooActivity is started, and isfirsttime is stored as true.
 */
package com.dratanor.zooapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run tutorial: three pages, Next and Skip; finishing opens the main screen for good. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineActivityTest {
    private GuidelineActivity activity;
    private String[] titles;
    private String[] descriptions;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GuidelineActivity.class).setup().visible().get();
        // Both arrays are indexed by pager page number.
        titles = activity.getResources().getStringArray(R.array.guideline_title);
        descriptions = activity.getResources().getStringArray(R.array.guideline_descriptions);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertFinishedToMainScreen() {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZooActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so this passes only when true was actually written.
        assertTrue(activity.getSharedPreferences("sharedpreferencesname", 0).getBoolean("isfirsttime", false));
    }

    @Test
    public void nextPagesOnAndFinishesOnTheLastPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guideline_pager_cover);
        assertEquals(3, pager.getAdapter().getCount());
        // Three Next clicks: the first two move the pager, and the third, on the last page,
        // finishes. Idling after each click lets the page change and text updates run before the
        // next check.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(titles[page], text(R.id.guideline_title));
            assertEquals(descriptions[page], text(R.id.guideline_description_shadow));
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.guideline_text_nextbutton).performClick();
            shadowOf(activity.getMainLooper()).idle();
        }
        assertFinishedToMainScreen();
    }

    @Test
    public void skipFinishesFromAnyPage() {
        assertEquals("Skip", text(R.id.guideline_skip_link));
        activity.findViewById(R.id.guideline_skip_link).performClick();
        assertFinishedToMainScreen();

        // Clears the flag written by the first skip, so the second check proves that skip wrote it
        // again.
        activity.getSharedPreferences("sharedpreferencesname", 0).edit().clear().commit();
        activity = Robolectric.buildActivity(GuidelineActivity.class).setup().get();
        // Moves past the first page, then clicks the second skip link shown there.
        activity.findViewById(R.id.guideline_text_nextbutton).performClick();
        activity.findViewById(R.id.guideline_skip_link_shadow).performClick();
        assertFinishedToMainScreen();
    }
}
