/*
 * Robolectric tests of ShareFacebookActivity started from the home-page fun fact, the animal
 * detail and the photo booth. Two further tests build the screen directly to cover a declined
 * publish permission and a rejected post. Each test first signs in through facebookSignedIn with
 * the granted permissions. share waits for the share screen to finish and returns the first post's
 * params recorded in SocialApi.feed. The toast from ShadowToast gives the reported outcome.
 */
package com.dratanor.zooapp.ui;

import static com.dratanor.zooapp.ui.ShareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.SocialApi;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.utils.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareFacebookActivityTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() throws Exception {
        closeApp();
    }

    /** Runs the share the click started until it finishes; the post the stand-in kept, or null. */
    private static Map<String, String> share(Activity from) throws Exception {
        return share(started(from, ShareFacebookActivity.class));
    }

    /**
     * Asserts that the screen finished. Returns null when the feed is empty, as the rejected-post
     * test expects.
     */
    private static Map<String, String> share(ShareFacebookActivity share) throws Exception {
        waitFor(share::isFinishing);
        assertTrue(share.isFinishing());
        return SocialApi.feed.isEmpty() ? null : SocialApi.feed.get(0).params;
    }

    @Test
    public void homePageFunFactGoesToTheFeedWithItsAnimalAndPicture() throws Exception {
        // The token and the granted list both carry email and publish_actions, so no extra login
        // is needed.
        facebookSignedIn(SocialApi.facebookToken("email", "publish_actions"), "email", "publish_actions");
        ZooActivity zoo = homePageOnFunFact();
        zoo.findViewById(R.id.homepage_share).performClick();
        zoo.findViewById(R.id.homepage_share_fb).performClick();

        Map<String, String> post = share(zoo);
        // Strips the fb_status_part4 text to recover the fact, so a description made of fact X
        // plus that text yields X.
        String fact = post.get("description").replace(zoo.getString(R.string.fb_status_part4), "");
        DBAdapter db = DBAdapter.getInstance(zoo);
        FunFacts shown = null;
        // Looks up the shown fact by exact text in the English table, and the last match wins. If
        // none matches, shown stays null and the next line fails.
        for (FunFacts f : db.selectFunFactsEng()) if (f.getFacts().equals(fact)) shown = f;
        assertEquals(shown.getName(), post.get("name"));
        // The picture must be the thumbnail of the fact's own animal.
        assertEquals(db.selectAnimalWhereAnimalIDEng(shown.getAnimalId()).getAnimal_ThumbImage(), post.get("picture"));
        assertEquals(zoo.getString(R.string.fb_succes_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void animalDetailSharesTheAnimal() throws Exception {
        facebookSignedIn(SocialApi.facebookToken("email", "publish_actions"), "email", "publish_actions");
        ZooActivity zoo = homePageOnFunFact();
        openAnimalDetail(zoo);
        String name = ((android.widget.TextView) zoo.findViewById(R.id.animalcollection_detail_species)).getText().toString();
        zoo.findViewById(R.id.animalcollection_detail_shareanimal).performClick();
        zoo.findViewById(R.id.animalcollection_detail_shareanimal_fb).performClick();

        Map<String, String> post = share(zoo);
        assertEquals(name, post.get("name"));
        // The name must appear as a whole word, with spaces on both sides.
        assertTrue(post.get("description").contains(" " + name + " "));
        assertTrue(post.get("picture").matches("http://zoo-api.example/zoo/images/thumb_\\d+.jpg"));
    }

    @Test
    public void photoBoothSharesTheUploadedPhoto() throws Exception {
        facebookSignedIn(SocialApi.facebookToken("email", "publish_actions"), "email", "publish_actions");
        ZooActivity zoo = frameDone();
        zoo.findViewById(R.id.LayoutShareFB).performClick();

        Map<String, String> post = share(zoo);
        // The photo booth posts the uploaded photo's URL, not an animal thumbnail.
        assertEquals("http://photobooth.example/photos/42.jpg", post.get("picture"));
        assertEquals(zoo.getString(R.string.fb_description_photobooth), post.get("description"));
    }

    /** The share screen as the home page starts it for the Sun Bear's first fact. */
    private static ShareFacebookActivity sunBearShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFacebookActivity.class)
                .putExtra("bundlefbname", "Sun Bear").putExtra("bundlefbquote", "Its tongue can be 25 cm long.")
                .putExtra("bundlefbimage", "http://zoo-api.example/zoo/images/thumb_21002.jpg");
        return Robolectric.buildActivity(ShareFacebookActivity.class, intent).setup().get();
    }

    @Test
    public void declinedPublishPermissionPostsNothing() throws Exception {
        // Only email is granted, so sharing must first ask for publish_actions.
        facebookSignedIn(SocialApi.facebookToken("email"), "email");
        ShareFacebookActivity share = sunBearShare();
        waitFor(() -> shadowOf(share).peekNextStartedActivityForResult() != null);

        // The Facebook login screen asks for publish_actions; the user says no.
        Intent login = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        // RESULT_CANCELED with no data delivers the declined login back to the share screen.
        shadowOf(share).receiveResult(login, Activity.RESULT_CANCELED, null);
        waitFor(share::isFinishing);
        assertTrue(share.isFinishing());
        assertTrue(SocialApi.feed.isEmpty());
        assertEquals(share.getString(R.string.fb_failed_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postRejectedByFacebookShowsTheFailure() throws Exception {
        // Grants both permissions so the post is attempted, then expects the failure toast with
        // nothing in the feed.
        facebookSignedIn("EAArevoked", "email", "publish_actions");
        ShareFacebookActivity share = sunBearShare();

        assertNull(share(share));
        assertEquals(share.getString(R.string.fb_failed_share), ShadowToast.getTextOfLatestToast());
    }
}
