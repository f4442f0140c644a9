/*
 * Robolectric tests that press the trivia game's Facebook and Twitter share buttons and follow
 * each share until its activity finishes. gameHome() starts the app, opens the game from the slide
 * menu and waits for the share buttons to exist. Each test then checks that the stub social
 * service holds "Play" as the first post or tweet, and that the matching success toast was the
 * last one shown. setUp calls reset() before every test and tearDown calls closeApp() after it;
 * the index-0 checks rely on that reset.
 */
package com.dratanor.animaltrivia.share;

import static com.dratanor.zooapp.ui.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.SocialApi;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TriviaShareTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() throws Exception {
        closeApp();
    }

    /** The app from its start, on the game's home screen (its slide menu entry). */
    private static ZooActivity gameHome() throws Exception {
        ZooActivity zoo = startApp();
        ListView menu = (ListView) zoo.findViewById(R.id.zoo_slidemenu_list);
        // Builds the sixth menu row (index 5) and clicks that row view itself. The game screen may
        // not be in place yet, so the next line waits until its Facebook button can be found.
        menu.getAdapter().getView(5, null, menu).performClick();
        waitFor(() -> zoo.findViewById(R.id.btn_fb) != null);
        return zoo;
    }

    @Test
    public void facebookButtonPostsTheMessageAsStatus() throws Exception {
        // The Facebook session with email and publish_actions is set up before gameHome() starts
        // the app.
        facebookSignedIn(SocialApi.facebookToken("email", "publish_actions"), "email", "publish_actions");
        ZooActivity zoo = gameHome();
        zoo.findViewById(R.id.btn_fb).performClick();
        FacebookActivity share = started(zoo, FacebookActivity.class);
        // The share activity finishing is the signal that the post attempt is over, so the
        // assertions run only after it.
        waitFor(share::isFinishing);

        assertEquals("Play", SocialApi.feed.get(0).text);
        assertEquals(zoo.getString(R.string.fb_succes_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterButtonSignsInThroughTheBrowserThenTweets() throws Exception {
        ZooActivity zoo = gameHome();
        zoo.findViewById(R.id.btn_tw).performClick();
        // Robolectric records started activities without running them, so the OAuth activity is
        // built by hand from the captured intent.
        Intent intent = shadowOf(zoo).getNextStartedActivity();
        ActivityController<TwitterOAuthActivity> share = Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup();
        // Waits until the OAuth activity has launched its next activity, which is the browser
        // intent read below.
        waitFor(() -> shadowOf(share.get()).peekNextStartedActivity() != null);

        // The browser shows Twitter's sign-in page; the approval comes back through the callback URL.
        Intent browser = shadowOf(share.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Approves the request token taken from the browser URL; the stub returns the callback URL
        // the browser would be redirected to.
        String callback = SocialApi.authorize(browser.getData().getQueryParameter("oauth_token"));
        assertTrue(callback.startsWith(MainApp.TW_CALLBACK_URL));
        // Delivers the callback as a new intent to the running OAuth activity, as the browser
        // redirect would.
        share.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        waitFor(share.get()::isFinishing);

        assertEquals("Play", SocialApi.tweets.get(0).text);
        assertEquals(zoo.getString(R.string.twitter_succes_share), ShadowToast.getTextOfLatestToast());
    }
}
