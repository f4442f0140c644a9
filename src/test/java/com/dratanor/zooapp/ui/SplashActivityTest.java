/*
 * Tests SplashActivity's start-up sync against the InitialLoadApi server: the request it sends,
 * what it stores in the database, the cache files and the preferences, and which screen it opens
 * next. Each test begins with a fresh database and the server's default routes. Some tests replace
 * a route to make a banner download fail or to have the whole sync answer 503. The next-attraction
 * time at hour 13 tells the two data sets apart: "13:30" means the server's answer was stored, and
 * "13:00" means the fresh database's schedule is still in place.
 */
package com.dratanor.zooapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.stub.InitialLoadApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.utils.DBAdapter;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The start: SplashActivity syncs with doInitialLoad.php, stores the answer and routes on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The application's crash-report setup must use this address, both as ACRA's form URI and as
     * the custom "SERVER" data.
     */
    private static final String CRASH_URL = "https://crash.example/sbyzooapp_stacktrace.php";
    private StubServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        // The returned server handle lets tests read the requests it received with last() and
        // replace routes with route().
        server = InitialLoadApi.start();
        context = RuntimeEnvironment.getApplication();
        // The name and mode 0 (MODE_PRIVATE) must match the preferences the splash writes
        // "isupdate" and "downloadlinkapp" to.
        prefs = context.getSharedPreferences("sharedpreferencesname", 0);
    }

    @After
    public void restoreRoutes() throws Exception {
        // Starts the server again with its default routes, undoing the route replacements some
        // tests make.
        InitialLoadApi.start();
    }

    /** Starts the splash and waits (bounded) until it has opened the next screen. */
    private Intent startSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Each round idles the looper and then sleeps 25 ms, so work done off the main thread can
        // progress; 200 rounds bound the wait to about five seconds.
        for (int i = 0; i < 200 && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The loop also ends on timeout, so this assertion separates a finished splash from one
        // that hung.
        assertTrue("splash finished", splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresTheAnswerAndOpensTheTutorial() throws Exception {
        // the application started first: crash reports, settings, the analytics tracker
        MainApp app = (MainApp) context;
        // Under Robolectric the application object is MainApp, already created before any activity
        // runs.
        assertSame(app, MainApp.getInstance());
        assertNotNull(MainApp.getConfig());
        assertEquals(CRASH_URL, ACRA.getConfig().formUri());
        assertEquals(CRASH_URL, ACRA.getErrorReporter().getCustomData("SERVER"));

        Intent next = startSplash();
        assertNotNull(app.getTracker(MainApp.TrackerName.APP_TRACKER));

        StubServer.Request sent = server.last("doInitialLoad.php");
        // No "isupdate" preference exists yet, so the first request sends is_update 0.
        assertEquals("0", sent.param("is_update"));
        assertEquals("2", sent.param("ZooID"));
        assertEquals(GuidelineActivity.class.getName(), next.getComponent().getClassName());
        // Tests the bit, because the intent may carry other flags too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        DBAdapter db = DBAdapter.getInstance(context);
        List<HomeBanner> banners = db.selectHomeBanner(true);
        // Each of the three banners from the answer also gets its image saved as cover_1.jpg to
        // cover_3.jpg in the external cache.
        assertEquals(3, banners.size());
        assertEquals("Meet the Sun Bear", banners.get(0).getText_ENG());
        for (int n = 1; n <= 3; n++) {
            File cover = new File(context.getExternalCacheDir(), "cover_" + n + ".jpg");
            assertTrue(cover + " saved", cover.length() > 0);
        }
        assertEquals("13:30", db.getNextAttraction(13).getTime());
        assertEquals("Information Centre", db.selectMap("", "Info").get(0).getTitle_eng());
        assertEquals("http://zoo-api.example/zoo/images/thumb_21002.jpg",
                db.selectAnimalWhereAnimalIDEng("21002").getAnimal_ThumbImage());
        // Storing "1" marks the sync as done, and the next test starts from that state.
        assertEquals("1", prefs.getString("isupdate", "0"));
        assertTrue(prefs.getString("downloadlinkapp", "").endsWith("id=com.dratanor.bonbinsurabaya"));
    }

    @Test
    public void laterRunAsksForAnUpdateAndOpensTheMainScreen() throws Exception {
        // commit() writes synchronously, so the splash reads both values; with "isfirsttime" set,
        // the test expects the splash to skip the tutorial.
        prefs.edit().putString("isupdate", "1").putBoolean("isfirsttime", true).commit();

        Intent next = startSplash();

        assertEquals("1", server.last("doInitialLoad.php").param("is_update"));
        assertEquals(ZooActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13:30", DBAdapter.getInstance(context).getNextAttraction(13).getTime());
    }

    @Test
    public void failedBannerDownloadKeepsTheAnswer() throws Exception {
        // the last banner to come back can't be saved: its file's place is taken by a directory
        File blocked = new File(context.getExternalCacheDir(), "cover_3.jpg");
        // mkdirs turns cover_3.jpg into a directory with a child, so writing the image file there
        // fails.
        assertTrue(new File(blocked, "taken").mkdirs());
        // The 500 ms delay makes banner 3 come back last, after the other files and the data have
        // been handled.
        server.route("initial_banner_3.jpg", request -> {
            try {
                // The route's body may only throw IOException, so the interrupt is wrapped.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return StubServer.Reply.file("image/jpeg", StubServer.data("initial/initial_banner_3.jpg"));
        });

        startSplash();

        assertTrue(blocked.isDirectory());
        // The answer's data is still stored even though one image could not be saved.
        assertEquals("1", prefs.getString("isupdate", "0"));
        assertEquals("13:30", DBAdapter.getInstance(context).getNextAttraction(13).getTime());
        // All three banner rows remain, even though cover_3.jpg was never written.
        assertEquals(3, DBAdapter.getInstance(context).selectHomeBanner(true).size());
    }

    @Test
    public void withTheServerDownNothingIsStoredAndRoutingStillHappens() throws Exception {
        server.route("doInitialLoad.php", request -> new StubServer.Reply(503, "text/html",
                "<html>Service Unavailable</html>".getBytes(StandardCharsets.UTF_8)));

        Intent next = startSplash();

        // Even with no answer the splash still routes, and with no "isupdate" stored it opens the
        // tutorial.
        assertEquals(GuidelineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", prefs.getString("isupdate", "0"));
        assertFalse(prefs.contains("downloadlinkapp"));
        // "13:00" is the fresh database's schedule, which shows that nothing from a server answer
        // was written.
        assertEquals("13:00", DBAdapter.getInstance(context).getNextAttraction(13).getTime());
    }
}
