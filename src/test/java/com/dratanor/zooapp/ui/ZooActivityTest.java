/*
 * Tests the main activity's slide menu: each entry opens its own fragment in content_frame, the
 * home button, back and the overlay open and close the menu, and the photo booth and ticket pages
 * stack on top so that back returns through them. Whether the menu is open is read from three
 * views that must agree. setUp builds a visible activity on a fresh database with the initial-load
 * server running. idle() moves the main looper's clock forward by 500 ms after each action, so
 * fragment transactions and delayed UI work have run before anything is asserted.
 */
package com.dratanor.zooapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dratanor.animaltrivia.fragment.HomeGameFragment;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.InitialLoadApi;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.animalbadge.AnimalBadgeFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionFragment;
import com.dratanor.zooapp.audioguide.AudioGuideFragment;
import com.dratanor.zooapp.buyticket.BuyTicketFragment;
import com.dratanor.zooapp.donate.ChooseAnimalDonateFragment;
import com.dratanor.zooapp.homepage.HomePageFragment;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.news.NewsFragment;
import com.dratanor.zooapp.photobooth.mobile.ChooseFrame;
import com.dratanor.zooapp.photobooth.mobile.ChooseImage;
import com.dratanor.zooapp.photobooth.mobile.FrameDone;
import com.dratanor.zooapp.settings.SettingsFragment;
import com.dratanor.zooapp.utils.Util;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen: slide menu, the screens it opens, and the photo booth pages. */
@RunWith(RobolectricTestRunner.class)
public class ZooActivityTest {
    private ZooActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        InitialLoadApi.start();
        // a device without a SIM card (Robolectric's defaults are null, a device's are empty)
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Both names are set before the activity is built.
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        // visible() attaches the activity's window, so its views are laid out and can take clicks.
        activity = Robolectric.buildActivity(ZooActivity.class).setup().visible().get();
        idle();
    }

    private void idle() {
        // idleFor advances the looper's clock, so tasks posted with delays of up to 500 ms run as
        // well, not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Fragment screen() {
        // Whichever fragment sits in content_frame counts as the current screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private int backStack() {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private void tapMenuEntry(int position) {
        ListView menu = (ListView) activity.findViewById(R.id.zoo_slidemenu_list);
        // The row is built fresh with no convertView and clicked directly, so the entry works only
        // if the row handles its own click, not through the ListView's item-click path.
        menu.getAdapter().getView(position, null, menu).performClick();
        idle();
    }

    private void tapHome() {
        // android.R.id.home is the action bar's home item; clickMenuItem delivers it to the
        // activity as if it were tapped.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
    }

    private boolean menuOpen() {
        // The menu is open when the sliding layout has a positive left margin, the content is
        // covered and the shadow shows; asserting that all three agree catches a half-open state.
        int margin = ((FrameLayout.LayoutParams) activity.findViewById(R.id.zoo_sliding_layout).getLayoutParams()).leftMargin;
        boolean covered = activity.findViewById(R.id.zoo_hide_content).getVisibility() == View.VISIBLE;
        assertEquals(covered, activity.findViewById(R.id.zoo_shadow).getVisibility() == View.VISIBLE);
        assertEquals(covered, margin > 0);
        return covered;
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        assertTrue(screen() instanceof HomePageFragment);
        // This order must match slidemenu_titles: index 6 is the photo booth (ChooseImage) and
        // index 8 is NewsFragment, which the later test relies on.
        Class<?>[] screens = {HomePageFragment.class, AnimalCollectionFragment.class, ZooInformationFragment.class,
                InteractiveMapFragment.class, AudioGuideFragment.class, HomeGameFragment.class, ChooseImage.class,
                AnimalBadgeFragment.class, NewsFragment.class, ChooseAnimalDonateFragment.class, SettingsFragment.class};
        String[] titles = activity.getResources().getStringArray(R.array.slidemenu_titles);
        assertEquals(screens.length, titles.length);
        for (int i = 0; i < screens.length; i++) {
            // Opens the menu first, as a user would before picking an entry.
            tapHome();
            tapMenuEntry(i);
            assertEquals(titles[i], screens[i], screen().getClass());
            assertFalse(menuOpen());
            // photo booth opens on top of the screen before it; every other entry clears the stack
            assertEquals(screens[i] == ChooseImage.class ? 1 : 0, backStack());
            // The action bar title must be the entry's menu title.
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void homeButtonAndBackOpenAndCloseTheMenu() {
        assertFalse(menuOpen());
        tapHome();
        assertTrue(menuOpen());
        tapHome();
        assertFalse(menuOpen());

        tapHome();
        // With the menu open, back only closes it: the activity keeps running and the home screen
        // stays.
        activity.onBackPressed();
        idle();
        assertFalse(menuOpen());
        assertFalse(activity.isFinishing());
        assertTrue(screen() instanceof HomePageFragment);

        tapHome();
        // Tapping the covering view over the content also closes the menu.
        activity.findViewById(R.id.zoo_hide_content).performClick();
        idle();
        assertFalse(menuOpen());
    }

    @Test
    public void photoBoothPagesOpenOnTopAndBackReturns() {
        // News is opened first, so the photo booth stacks on top of News and not on the home
        // screen.
        tapMenuEntry(8);
        tapMenuEntry(6);
        assertTrue(screen() instanceof ChooseImage);

        // loadPage's second and third arguments arrive as the page's "temp" and "isJoinContest"
        // arguments.
        activity.loadPage("choose_frame", "", true);
        idle();
        assertTrue(screen() instanceof ChooseFrame);
        assertEquals("", screen().getArguments().getString("temp"));
        assertTrue(screen().getArguments().getBoolean("isJoinContest"));

        activity.loadPage("frame_done", "temp", false);
        idle();
        assertTrue(screen() instanceof FrameDone);
        // Three stack entries: ChooseImage, ChooseFrame and FrameDone, each added on top of the
        // page before it.
        assertEquals(3, backStack());

        // Back pops the pages in reverse order until it reaches News, the screen under the photo
        // booth.
        for (Class<?> back : new Class<?>[] {ChooseFrame.class, ChooseImage.class, NewsFragment.class}) {
            activity.onBackPressed();
            idle();
            assertEquals(back, screen().getClass());
        }
        // Back also restores News's title (menu index 8) in the action bar.
        assertEquals(activity.getResources().getStringArray(R.array.slidemenu_titles)[8], activity.getSupportActionBar().getTitle());
    }

    @Test
    public void buyTicketScreenOpensOnTopAndBackReturns() {
        // Util.addFragment puts the ticket screen on top of the home screen, so one back returns
        // to it.
        Util.addFragment(activity.getSupportFragmentManager(), new BuyTicketFragment(), BuyTicketFragment.class.getName());
        idle();
        assertTrue(screen() instanceof BuyTicketFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof HomePageFragment);
    }
}
