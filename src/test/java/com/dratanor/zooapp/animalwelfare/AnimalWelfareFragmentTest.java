/*
 * Tests that reach the animal welfare page the way a user does. openFromHome writes the language
 * preference, builds ZooActivity, turns the home fun-facts pager to its second page and taps the
 * learn-more label. It then takes the newest fragment and returns its view. tearDown pauses, stops
 * and destroys the activity that was built.
 */
package com.dratanor.zooapp.animalwelfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The animal welfare page, reached from the home screen's second fun-facts page. */
@RunWith(RobolectricTestRunner.class)
public class AnimalWelfareFragmentTest {
    /**
     * Held so that tearDown can end the activity; it stays null if openFromHome never ran.
     */
    private ActivityController<ZooActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private View openFromHome(int language) {
        // Written before the activity is built so that setup reads it; 1 is the Indonesian setting
        // in this file.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferencesname", 0).edit()
                .putInt("settinglanguage", language).commit();
        controller = Robolectric.buildActivity(ZooActivity.class).setup();
        ZooActivity activity = controller.get();
        // Lets work posted during setup finish before the pager is switched.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.homepage_funfacts)).setCurrentItem(1, false);
        activity.findViewById(R.id.homepage_learnmoreabout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is the one the tap just added.
        Fragment welfare = fragments.get(fragments.size() - 1);
        assertTrue(welfare instanceof AnimalWelfareFragment);
        return welfare.getView();
    }

    @Test
    public void linkOpensTheBrowser() {
        View page = openFromHome(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.animalwelfare_hideind).getVisibility());
        page.findViewById(R.id.animalwelfare_link).performClick();
        // The link tap hands its view intent to the activity, where the shadow records it.
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://notes.example/zoo-practice-standards", browser.getDataString());
    }

    @Test
    public void indonesianHidesTheEnglishOnlyText() {
        assertEquals(View.GONE, openFromHome(1).findViewById(R.id.animalwelfare_hideind).getVisibility());
    }
}
