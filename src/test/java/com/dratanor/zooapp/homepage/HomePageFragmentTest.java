/*
 * Tests for the home screen inside ZooActivity. start builds the activity without setting it up,
 * registers a lifecycle callback that records when the home fragment is created, and then runs
 * setup and takes HomePageFragment from the content frame. page shows a pager position and finds
 * that page's fragment by the tag FragmentPagerAdapter gives it. top runs the looper and returns
 * the newest fragment, and back pops synchronously. setUp resets the database, starts the
 * collection stub and gives the device a SIM operator name; tearDown destroys the activity. The
 * tests cover online and offline banners and their taps, the next attraction, learn-more targets,
 * fact sharing, the home tiles, the badge sound, the ad request and the Indonesian tables.
 */
package com.dratanor.zooapp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.InitialLoadApi;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.animalbadge.AnimalBadgeFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionDetailFragment;
import com.dratanor.zooapp.animalcollection.AnimalCollectionFragment;
import com.dratanor.zooapp.animalwelfare.AnimalWelfareFragment;
import com.dratanor.zooapp.donate.ChooseAnimalDonateFragment;
import com.dratanor.zooapp.interactivemap.InteractiveMapFragment;
import com.dratanor.zooapp.model.AnimalCollection;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.photobooth.mobile.ChooseImage;
import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.dratanor.zooapp.ui.ShareTwitterActivity;
import com.dratanor.zooapp.ui.SplashActivity;
import com.dratanor.zooapp.ui.ZooActivity;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.visitorrule.VisitorRuleFragment;
import com.dratanor.zooapp.zooinformation.ZooInformationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The home screen as ZooActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    /**
     * Stays null when a test fails before start, so tearDown checks for it.
     */
    private ActivityController<ZooActivity> controller;
    private ZooActivity activity;
    private HomePageFragment home;
    /**
     * Wall-clock milliseconds at fragment creation, compared against when each pager first moves.
     */
    private long timersStarted;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        CollectionApi.start(); // an animal's page asks it for pictures
        // A device with an ordinary SIM (Robolectric's operator name is null, a phone's never is).
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Telkomsel");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // cancels the slide timers
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // Built without setup so that the callback is in place before the home fragment is
        // created.
        controller = Robolectric.buildActivity(ZooActivity.class);
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment fragment, Bundle state) {
                timersStarted = System.currentTimeMillis(); // the home page starts its slide timers in onCreateView
            }
        }, false);
        controller.setup();
        activity = controller.get();
        idle();
        home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Fragment top() {
        // Idles first so that pending transactions are committed before the list is read.
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private void back() {
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    private ViewPager pager(int id) {
        return (ViewPager) home.getView().findViewById(id);
    }

    /** The page at this position of the banner or fun-facts pager, shown (again, if a slide tick moved on). */
    private View page(int pagerId, int position) {
        pager(pagerId).setCurrentItem(position, false);
        idle();
        pager(pagerId).setCurrentItem(position, false);
        // Only works for fragment pager adapters: position 2 of the fun-facts pager has the tag
        // android:switcher:<pagerId>:2.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String learnMore() {
        return text(home.getView(), R.id.homepage_learnmoreabout);
    }

    private void tap(int id) {
        home.getView().findViewById(id).performClick();
    }

    private static int drawnFrom(View page) {
        // Gives the drawable's resource id, so a picture loaded from a file does not match any
        // resource.
        return shadowOf(((ImageView) page.findViewById(R.id.homepage_page_image)).getDrawable()).getCreatedFromResId();
    }

    private void tapBanner(int position) {
        page(R.id.homepage_pager, position).findViewById(R.id.homepage_page_image).performClick();
    }

    private static AnimalCollection animalOf(Fragment fragment) {
        assertTrue(fragment instanceof AnimalCollectionDetailFragment);
        // The detail fragment's arguments carry the animal under "animalcollection".
        return (AnimalCollection) fragment.getArguments().getSerializable("animalcollection");
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onlineBannersShowTheSplashDownloadsAfterTheContestBanner() throws Exception {
        InitialLoadApi.start();
        // The first-launch flag makes the splash run its initial load, and the loop waits up to
        // 300 × 20 ms = 6 s for it to start the next activity.
        app().getSharedPreferences("sharedpreferencesname", 0).edit().putBoolean("isfirsttime", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 300 && shadowOf(splash).getNextStartedActivity() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        start();
        // Four banners online: the contest banner at 0, then the downloaded ones, with the
        // server's own contest banner at 2.
        assertEquals(4, pager(R.id.homepage_pager).getAdapter().getCount());
        assertEquals(R.drawable.photo_contest_banner, drawnFrom(page(R.id.homepage_pager, 0)));
        View sunBear = page(R.id.homepage_pager, 1);
        assertEquals("Meet the Sun Bear", text(sunBear, R.id.homepage_page_title));
        Drawable cover = ((ImageView) sunBear.findViewById(R.id.homepage_page_image)).getDrawable();
        assertEquals(320, ((BitmapDrawable) cover).getBitmap().getWidth()); // cover_1.jpg, not a drawable
        tapBanner(3);
        assertEquals("http://zooapp.example/events", nextStarted().getDataString());
        tapBanner(2); // the server's own contest banner
        assertTrue(top() instanceof ChooseImage);
    }

    @Test
    public void offlineBannersFallBackToTheStoredDrawablesAndAdvanceByThemselves() throws Exception {
        // A stored banner for animal 21002, which is shown offline from stored drawables.
        HomeBanner downloaded = new HomeBanner();
        downloaded.setId("11");
        downloaded.setUrl_image("http://zooapp.example/zoo/banner/initial_banner_1.jpg");
        downloaded.setAnimal_id("21002");
        DBAdapter.getInstance(app()).insertHomeBanner(Collections.singletonList(downloaded));
        // No active network, so the home page takes its offline path.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        ViewPager banners = pager(R.id.homepage_pager), facts = pager(R.id.homepage_funfacts);
        long bannerMoved = 0, factMoved = 0;
        // Polls for up to 300 × 50 ms = 15 s and records, for each pager, the time from creation
        // to its first move.
        for (int i = 0; i < 300 && (bannerMoved == 0 || factMoved == 0); i++) {
            Thread.sleep(50);
            idle();
            if (bannerMoved == 0 && banners.getCurrentItem() != 0) {
                bannerMoved = System.currentTimeMillis() - timersStarted;
                // The banner pager's first move goes to page 1.
                assertEquals(1, banners.getCurrentItem());
            }
            if (factMoved == 0 && facts.getCurrentItem() != 0) {
                factMoved = System.currentTimeMillis() - timersStarted;
            }
        }
        // The timers' first tick, at once, leaves the first pages in view a whole period (7 s, 5 s).
        assertTrue("banner moved at " + bannerMoved, bannerMoved >= 7000);
        assertTrue("fact moved at " + factMoved, factMoved >= 5000);
        // Offline shows three banners: the contest banner and two stored drawables.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(R.drawable.photo_contest_banner, drawnFrom(page(R.id.homepage_pager, 0)));
        View tiger = page(R.id.homepage_pager, 1);
        assertEquals(R.drawable.banner_offline_1, drawnFrom(tiger));
        assertEquals("Meet the Sumatran Tiger", text(tiger, R.id.homepage_page_title));
        assertEquals(R.drawable.banner_offline_2, drawnFrom(page(R.id.homepage_pager, 2)));
    }

    @Test
    public void bannerTapsOpenTheAnimalTheBrowserOrThePhotoBooth() {
        start();
        tapBanner(1);
        assertEquals("21001", animalOf(top()).getAnimal().getAnimalId());
        back();
        tapBanner(2);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://zooapp.example", browser.getDataString());
        tapBanner(0);
        assertTrue(top() instanceof ChooseImage);
        back();
        // A redirect wins over the animal and gets a scheme when it has none; a bare banner does nothing.
        home.onClickBanner("zooapp.example/events", "21001");
        assertEquals("http://zooapp.example/events", nextStarted().getDataString());
        // Recorded so the test can show that a bare banner adds no back stack entry.
        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        home.onClickBanner("", "");
        idle();
        assertNull(nextStarted());
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void nextAttractionIsTheFirstAtOrAfterThisHourAndOpensTheActivitiesTab() {
        String[][] day = {{"08:00", "Morning bird song"}, {"10:30", "Bear enrichment"}, {"13:00", "Siamang keeper talk"},
                {"15:00", "Cockatoo show"}, {"16:30", "Tiger evening walk"}};
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String[] expected = day[0];
        // Walking down from the last entry leaves the earliest one whose hour is at least the
        // current hour, and day[0] if none is. Only the hour is compared: at 14 the result is
        // 15:00 Cockatoo show, at 10 it is 10:30, and at 17 it falls back to 08:00.
        for (int i = day.length - 1; i >= 0; i--) {
            if (Integer.parseInt(day[i][0].substring(0, 2)) >= hour) {
                expected = day[i];
            }
        }
        start();
        assertEquals(expected[0], text(home.getView(), R.id.homepage_time_nextattraction));
        assertEquals(expected[1], text(home.getView(), R.id.homepage_title_nextattraction));
        tap(R.id.homepage_nextattraction);
        Fragment information = top();
        assertTrue(information instanceof ZooInformationFragment);
        // The next-attraction tap opens zoo information on pager tab 2.
        assertEquals(2, ((ViewPager) information.getView().findViewById(R.id.zooinformation_pager)).getCurrentItem());
    }

    @Test
    public void learnMoreOpensVisitorRulesAnimalWelfareOrTheFactsAnimal() {
        start();
        assertEquals(12, pager(R.id.homepage_funfacts).getAdapter().getCount()); // two pages of ours, ten facts
        page(R.id.homepage_funfacts, 0);
        assertEquals("LEARN MORE ABOUT VISITOR RULE", learnMore());
        tap(R.id.homepage_learnmoreabout);
        Fragment rules = top();
        assertTrue(rules instanceof VisitorRuleFragment);
        assertTrue(rules.getView().isShown());
        back();
        page(R.id.homepage_funfacts, 1);
        assertEquals("LEARN MORE ABOUT ANIMAL WELFARE", learnMore());
        tap(R.id.homepage_learnmoreabout);
        assertTrue(top() instanceof AnimalWelfareFragment);
        back();
        // The label and target of a fact page come from that fact's animal, so the shown fact must
        // be among the opened animal's facts.
        String fact = text(page(R.id.homepage_funfacts, 2), R.id.animalcollection_detail_funfacts_text);
        String label = learnMore();
        tap(R.id.homepage_learnmoreabout);
        AnimalCollection animal = animalOf(top());
        assertEquals("LEARN MORE ABOUT " + animal.getAnimal().getName().toUpperCase(), label);
        List<String> facts = new ArrayList<String>();
        for (FunFacts each : animal.getFunFacts()) {
            facts.add(each.getFacts());
        }
        assertTrue(facts.contains(fact));
    }

    @Test
    public void sharingTheShownFactStartsFacebookOrTwitterWithItsTextWhichDoesNotGrow() {
        String name = "Sumatran Tiger of the Lowlands";
        String longFact = "Tigers mark their ground with scent and scratches on trees, and a tiger can tell from "
                + "a mark how long ago another tiger passed by.";
        // Adds a fact with a long animal name and a long text, to check truncation of the label
        // and of the tweet.
        DBAdapter.getInstance(app()).getWritableDatabase().execSQL(
                "INSERT INTO FunFactsEng VALUES ('99', '21001', 'Mammals', ?, ?)", new Object[] {name, longFact});
        // The download link that the tweet text ends with.
        app().getSharedPreferences("sharedpreferencesname", 0).edit().putString("downloadlinkapp", "https://zooapp.example/get").commit();
        start();
        int longPage = 2;
        // The inserted fact's page position is not fixed, so the pages are searched from 2 onward.
        while (!text(page(R.id.homepage_funfacts, longPage), R.id.animalcollection_detail_funfacts_text).equals(longFact)) {
            longPage++;
        }
        assertEquals("LEARN MORE ABOUT SUMATRAN TIGER O...", learnMore()); // names over 20 chars are cut
        assertFalse(home.getView().findViewById(R.id.homepage_share_root).isShown());
        tap(R.id.homepage_share);
        assertTrue(home.getView().findViewById(R.id.homepage_share_root).isShown());
        // Shared twice so that a second share shows the quote is not extended again.
        for (int i = 0; i < 2; i++) {
            tap(R.id.homepage_share_fb);
            Intent facebook = nextStarted();
            assertEquals(ShareFacebookActivity.class.getName(), facebook.getComponent().getClassName());
            assertEquals(name, facebook.getStringExtra("bundlefbname"));
            assertEquals(longFact + " - from the Surabaya Zoo app", facebook.getStringExtra("bundlefbquote"));
            assertEquals("http://zoo-api.example/zoo/images/thumb_21001.jpg", facebook.getStringExtra("bundlefbimage"));
        }
        tap(R.id.homepage_share_twitter);
        Intent twitter = nextStarted();
        assertEquals(ShareTwitterActivity.class.getName(), twitter.getComponent().getClassName());
        // A long fact is cut to its first 96 characters plus "...", then the link and tag are
        // appended; the short fact below is used whole.
        assertEquals(longFact.substring(0, 96) + "..., https://zooapp.example/get #SurabayaZoo", twitter.getStringExtra("bundletwstatus"));
        // Any page other than the long fact's page: 3 if the long fact is on 2, otherwise 2.
        String shortFact = text(page(R.id.homepage_funfacts, longPage == 2 ? 3 : 2), R.id.animalcollection_detail_funfacts_text);
        tap(R.id.homepage_share_twitter);
        assertEquals(shortFact + ", https://zooapp.example/get #SurabayaZoo", nextStarted().getStringExtra("bundletwstatus"));
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        start();
        Object[][] tiles = {{R.id.homepage_animalcollection, AnimalCollectionFragment.class},
                {R.id.homepage_zooinformation, ZooInformationFragment.class}, {R.id.homepage_image_menumap, InteractiveMapFragment.class},
                {R.id.homepage_donate, ChooseAnimalDonateFragment.class}, {R.id.homepagebadgecollect_button, AnimalBadgeFragment.class},
                {R.id.homepage_image_menucontest, ChooseImage.class}};
        // Each tile must open its screen, which is then popped so the next tile is tapped from
        // home.
        for (Object[] tile : tiles) {
            tap((Integer) tile[0]);
            assertEquals(tile[1], top().getClass());
            back();
        }
    }

    @Test
    public void badgePicturePlaysTheSampleSoundOrSaysThereIsNone() {
        start();
        tap(R.id.homepage_badgecollect_image_cover); // Robolectric's player can't open it
        assertEquals(app().getString(R.string.no_sound_yet), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        final List<Object> opened = new ArrayList<Object>();
        // Recording each source shows that exactly one open happens, and the 300 ms length lets it
        // succeed without a toast.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        tap(R.id.homepage_badgecollect_image_cover);
        assertEquals(1, opened.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adViewLoadsAnAdRequest() {
        // Cleared so only the messages from this activity's ad request are inspected.
        ShadowLog.clear();
        start();
        List<String> ads = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            ads.add(item.msg);
        }
        assertTrue(ads.toString(), ads.contains("Starting ad request."));
        for (String message : ads) {
            assertFalse(message, message.contains("AdActivity")); // declared in the manifest
        }
    }

    @Test
    public void indonesianSettingShowsTheIndonesianTables() {
        // Language setting 1 makes the home page read the Indonesian tables.
        app().getSharedPreferences("sharedpreferencesname", 0).edit().putInt("settinglanguage", 1).commit();
        start();
        assertEquals("Kenali Harimau Sumatera", text(page(R.id.homepage_pager, 1), R.id.homepage_page_title));
        List<String> labels = new ArrayList<String>();
        int tiger = -1;
        // Starts at 2 to skip the two pages that are not facts, and remembers the page whose label
        // names the tiger.
        for (int i = 2; i < pager(R.id.homepage_funfacts).getAdapter().getCount(); i++) {
            page(R.id.homepage_funfacts, i);
            labels.add(learnMore());
            if (learnMore().equals("PELAJARI TENTANG HARIMAU SUMATERA")) {
                tiger = i;
            }
        }
        // The ten facts give ten labels.
        assertEquals(labels.toString(), 10, labels.size());
        assertTrue(labels.toString(), tiger >= 2);
        page(R.id.homepage_funfacts, tiger);
        tap(R.id.homepage_learnmoreabout);
        assertEquals("Harimau Sumatera", animalOf(top()).getAnimal().getName());
    }
}
