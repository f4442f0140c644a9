/*
 * Robolectric tests of the settings screen, reached by clicking a slide-menu row of ZooActivity.
 * open builds a visible activity, clicks the given row, then idles the main looper so the fragment
 * switch completes. screen, shows and storedLanguage then read the result. The language test
 * chains activities: the restart intent from one ZooActivity is fed into a new one to check its
 * content and settings. setUp and restore set and undo two JVM-wide changes, a system property and
 * the default locale, so later tests see neither.
 */
package com.dratanor.zooapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.model.AnimalCategory;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

/** Settings, reached from the main screen's menu: language, About and Terms pages, app version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Adapter positions of the slide-menu rows that open clicks.
     */
    private static final int MENU_ANIMAL_COLLECTION = 1, MENU_SETTINGS = 10;
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";
    /**
     * Captured when the test instance is built, before any test changes it, so restore can put it
     * back.
     */
    private final Locale locale = Locale.getDefault();
    private ZooActivity activity;

    @Before
    public void setUp() throws Exception {
        // a spinner reports its selection once laid out, as on a device (Robolectric's default
        // also calls the listener from setSelection itself, which a device never does)
        System.setProperty(REAL_SPINNER, "true");
        TestSupport.freshDatabase();
        activity = openSettings(new Intent());
    }

    @After
    public void restore() {
        System.clearProperty(REAL_SPINNER);
        // Util.setLanguage changes the JVM's default locale
        Locale.setDefault(locale);
    }

    private ZooActivity open(Intent intent, int entry) {
        ZooActivity zoo = Robolectric.buildActivity(ZooActivity.class, intent).setup().visible().get();
        ListView menu = (ListView) zoo.findViewById(R.id.zoo_slidemenu_list);
        // Builds the row's view from the adapter and clicks it directly, rather than clicking
        // through the ListView.
        menu.getAdapter().getView(entry, null, menu).performClick();
        idle();
        return zoo;
    }

    private ZooActivity openSettings(Intent intent) {
        return open(intent, MENU_SETTINGS);
    }

    private void idle() {
        // Runs the main looper tasks that fall due within the next 300 ms of simulated time,
        // delayed posts included, so a click's follow-up work ends before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Fragment screen(ZooActivity zoo) {
        // The fragment currently in content_frame, which is the page navigation last put there.
        return zoo.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. For example, a
     * layout holding a ScrollView that holds the matching TextView returns true, while views that
     * are neither TextView nor ViewGroup return false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private int storedLanguage(ZooActivity zoo) {
        // Mode 0 is private mode, and -1 means no language was ever stored.
        return zoo.getSharedPreferences("sharedpreferencesname", 0).getInt("settinglanguage", -1);
    }

    @Test
    public void languageChoiceIsStoredAndTheRestartedMainScreenShowsIndonesianContent() {
        Spinner language = (Spinner) activity.findViewById(R.id.setting_language_spinner);
        assertEquals(2, language.getAdapter().getCount());
        assertEquals("English", language.getAdapter().getItem(0));
        assertEquals(0, language.getSelectedItemPosition());
        // The initial selection reported at layout must not store a choice or restart the
        // activity.
        assertFalse("the set-up selection restarts nothing", activity.isFinishing());

        // Picking the second entry must store index 1 and finish this activity with a ZooActivity
        // restart intent.
        language.setSelection(1);
        idle();
        assertEquals(1, storedLanguage(activity));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZooActivity.class.getName(), restart.getComponent().getClassName());

        // Opening the restart intent on the animal collection checks that item 2 now carries its
        // Indonesian category name.
        ZooActivity restarted = open(restart, MENU_ANIMAL_COLLECTION);
        Spinner categories = (Spinner) restarted.findViewById(R.id.animalcollection_spinner);
        assertEquals("Burung", ((AnimalCategory) categories.getAdapter().getItem(2)).getCategory());

        restarted = openSettings(restart);
        language = (Spinner) restarted.findViewById(R.id.setting_language_spinner);
        assertEquals(1, language.getSelectedItemPosition());
        // The stored choice 1 is selected at layout, and the listener must treat it as no change,
        // or each restart would trigger another.
        assertFalse("no restart loop", restarted.isFinishing());
        language.setSelection(0);
        idle();
        assertEquals(0, storedLanguage(restarted));
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void aboutAndTermsRowsOpenTheirPagesAndTheVersionShows() {
        String app = activity.getString(R.string.app_name);
        assertEquals("About " + app, ((TextView) activity.findViewById(R.id.setting_about_app)).getText().toString());
        assertEquals(app + " version 1.0", ((TextView) activity.findViewById(R.id.setting_appversion)).getText().toString());

        activity.findViewById(R.id.setting_about_app).performClick();
        idle();
        assertTrue(screen(activity) instanceof AboutAppFragment);
        assertTrue(shows(screen(activity).getView(), activity.getString(R.string.about_app_text)));

        // Back must pop About and return to settings, so the About page has to sit on the back
        // stack.
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.setting_termsandagreement).performClick();
        idle();
        assertTrue(screen(activity) instanceof TermsAgreementFragment);
        assertTrue(shows(screen(activity).getView(), activity.getString(R.string.terms_agreement_text)));
    }
}
