/*
 * Robolectric tests of sharing a framed photo-booth photo to Twitter. One test covers signing in
 * first through OAuthAccessTokenActivity, one covers tweeting at once when already signed in, and
 * one covers a denied sign-in. Every test runs between the ShareTestSupport calls reset and
 * closeApp. The tweets the code posts are read back from SocialApi.tweets, and the outcome toast
 * from ShadowToast.
 */
package com.dratanor.zooapp.photobooth.twitter;

import static com.dratanor.zooapp.ui.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.SocialApi;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OAuthAccessTokenActivityTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() throws Exception {
        closeApp();
    }

    /**
     * Checks only the first recorded tweet, and throws if none was posted. The actual text doubles
     * as the failure message, so a wrong caption shows itself. The media must match the framed
     * photo file byte for byte.
     */
    private static void assertPhotoTweeted(ZooActivity zoo) throws Exception {
        SocialApi.Post tweet = SocialApi.tweets.get(0);
        assertTrue(tweet.text, tweet.text.startsWith("keren nih fotonya pakai Frame dari Taman Satwa Kita!"));
        assertArrayEquals(Files.readAllBytes(framedPhoto(zoo).toPath()), tweet.media);
    }

    @Test
    public void photoBoothSignsInThenTweetsThePhoto() throws Exception {
        ZooActivity zoo = frameDone();
        zoo.findViewById(R.id.LayoutShareTwitter).performClick();
        // peek, unlike get, leaves the started intent queued in the shadow for started() to pick
        // up.
        waitFor(() -> shadowOf(zoo).peekNextStartedActivity() != null);

        OAuthAccessTokenActivity signIn = started(zoo, OAuthAccessTokenActivity.class);
        answerSignIn(signIn, true);
        // The tweet is checked only after the sign-in screen finishes, so the sign-in and post
        // have run.
        waitFor(signIn::isFinishing);
        assertPhotoTweeted(zoo);
        assertEquals(zoo.getString(R.string.twitter_succes_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoBoothTweetsThePhotoAtOnceWhenSignedIn() throws Exception {
        twitterSignedIn();
        ZooActivity zoo = frameDone();
        zoo.findViewById(R.id.LayoutShareTwitter).performClick();
        // The tweet's toast and the photo booth's own.
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        assertPhotoTweeted(zoo);
        // A signed-in user must never be sent to the sign-in screen.
        assertNull(shadowOf(zoo).getNextStartedActivity());
        assertEquals(zoo.getString(R.string.twitter_succes_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedSignInTweetsNothing() throws Exception {
        // Builds the sign-in screen directly with a text-only tweet, without going through the
        // photo booth.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OAuthAccessTokenActivity.class)
                .putExtra("isTweetWithImage", false).putExtra("tweetMessage", "Tigers like to swim.");
        OAuthAccessTokenActivity signIn = Robolectric.buildActivity(OAuthAccessTokenActivity.class, intent).setup().get();
        // false answers the sign-in as denied, so no tweet may follow and the failure toast must
        // show.
        answerSignIn(signIn, false);
        waitFor(signIn::isFinishing);

        assertTrue(signIn.isFinishing());
        assertTrue(SocialApi.tweets.isEmpty());
        assertEquals("", twitterToken()[0]);
        assertEquals(signIn.getString(R.string.twitter_failed_share), ShadowToast.getTextOfLatestToast());
    }
}
