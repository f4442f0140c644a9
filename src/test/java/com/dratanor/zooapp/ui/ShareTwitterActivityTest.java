/*
 * Tests that sharing to Twitter posts a status through SocialApi when a token is already stored,
 * signs in first when none is, and reports a refused post with a toast. Each test starts from
 * reset() and ends with closeApp(), so no activity, recorded tweet or Facebook session carries
 * over. The tests click through the real screens, use started() to build the activity a click
 * launched from its intent, and use waitFor() to run the main looper until that activity finishes.
 */
package com.dratanor.zooapp.ui;

import static com.dratanor.zooapp.ui.ShareTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.SocialApi;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.photobooth.twitter.OAuthAccessTokenActivity;
import com.dratanor.zooapp.photobooth.twitter.TwitterUtils;
import com.dratanor.zooapp.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTwitterActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the recorded tweets, so index 0 below is always this test's first post.
        reset();
    }

    @After
    public void tearDown() throws Exception {
        // Without this, the ZooActivity built by homePageOnFunFact keeps running into the next
        // test.
        closeApp();
    }

    @Test
    public void homePageFunFactIsTweetedWhenSignedIn() throws Exception {
        // The token is stored before the app starts, so the share is expected to post at once,
        // with no sign-in page.
        twitterSignedIn();
        ZooActivity zoo = homePageOnFunFact();
        zoo.findViewById(R.id.homepage_share).performClick();
        zoo.findViewById(R.id.homepage_share_twitter).performClick();
        ShareTwitterActivity share = started(zoo, ShareTwitterActivity.class);
        // waitFor gives up after about five seconds without failing, so a share that never
        // finishes shows up as a failure on the empty timeline below.
        waitFor(share::isFinishing);

        // The status is a fun fact followed by the store link and the hashtag string; the suffix
        // is checked first so a failure prints the whole text.
        String tail = ", https://play.google.com/store " + zoo.getString(R.string.twitter_status_download_hastag);
        String text = SocialApi.tweets.get(0).text;
        assertTrue(text, text.endsWith(tail));
        boolean isFact = false;
        // The pager's current fact is not read back, so the status is accepted if it equals any
        // English fun fact plus the tail; |= keeps the flag true once one matches.
        for (FunFacts f : DBAdapter.getInstance(zoo).selectFunFactsEng()) isFact |= text.equals(f.getFacts() + tail);
        assertTrue(text, isFact);
        assertEquals(zoo.getString(R.string.twitter_succes_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void animalDetailSignsInFirstThenTweets() throws Exception {
        // No twitterSignedIn here, so there is no token to tweet with.
        ZooActivity zoo = homePageOnFunFact();
        openAnimalDetail(zoo);
        String name = ((TextView) zoo.findViewById(R.id.animalcollection_detail_species)).getText().toString();
        zoo.findViewById(R.id.animalcollection_detail_shareanimal).performClick();
        zoo.findViewById(R.id.animalcollection_detail_shareanimal_twitter).performClick();
        ShareTwitterActivity share = started(zoo, ShareTwitterActivity.class);
        waitFor(share::isFinishing);
        // With no token the share activity finishes without posting.
        assertTrue(SocialApi.tweets.isEmpty());

        // started() also asserts that the next launched activity is the sign-in screen.
        OAuthAccessTokenActivity signIn = started(share, OAuthAccessTokenActivity.class);
        answerSignIn(signIn, true);
        waitFor(signIn::isFinishing);
        // waitFor does not fail on timeout, so the finish is asserted explicitly.
        assertTrue(signIn.isFinishing());
        String text = SocialApi.tweets.get(0).text;
        // Spaces on both sides make sure the species name appears as its own word in the status.
        assertTrue(text, text.contains(" " + name + " "));
        // An animal share sends text only, with no attached image.
        assertNull(SocialApi.tweets.get(0).media);
        // The next share tweets at once: the token is kept where TwitterUtils reads it.
        assertTrue(TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(zoo)));
    }

    @Test
    public void rejectedTweetShowsTheFailure() throws Exception {
        twitterSignedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTwitterActivity.class)
                .putExtra("bundletwstatus", "Tigers like to swim., https://play.google.com/store #SurabayaZoo");
        // The same intent is run twice, so the second post repeats the first status word for word.
        for (int i = 0; i < 2; i++) {
            ShareTwitterActivity share = Robolectric.buildActivity(ShareTwitterActivity.class, intent).setup().get();
            waitFor(share::isFinishing);
        }
        // Twitter refuses the same status twice.
        assertEquals(1, SocialApi.tweets.size());
        // The latest toast comes from the second, refused attempt.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.twitter_failed_share),
                ShadowToast.getTextOfLatestToast());
    }
}
