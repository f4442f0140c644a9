package com.dratanor.zooapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.CollectionApi;
import com.dratanor.stub.SocialApi;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.photobooth.mobile.MainFunction;
import com.dratanor.zooapp.photobooth.twitter.OAuthAccessTokenActivity;
import com.dratanor.zooapp.photobooth.twitter.SharedPreferencesCredentialStore;
import com.dratanor.zooapp.photobooth.twitter.TwitterUtils;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/** Set-up of the share tests: the stand-in's posts, earlier sign-ins, waiting for the answers. */
public class ShareTestSupport {
    private static ActivityController<ZooActivity> app;

    /** A fresh database, an empty feed and timeline, and nobody signed in. */
    public static void reset() throws Exception {
        TestSupport.freshDatabase();
        SocialApi.start();
        SocialApi.feed.clear();
        SocialApi.tweets.clear();
        forgetFacebookSession();
    }

    /**
     * The SDK keeps the active session and the application (whose token cache it reads) in static
     * fields, which outlive a test; closing the session would call the last test's screens back.
     */
    private static void forgetFacebookSession() throws Exception {
        for (String name : new String[] { "activeSession", "staticContext" }) {
            Field field = Session.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Closes the app the test started (the home page's slide timers run on their own threads until
     * it is destroyed) and forgets the Facebook session, for the next test.
     */
    public static void closeApp() throws Exception {
        if (app != null) app.pause().stop().destroy();
        app = null;
        forgetFacebookSession();
    }

    /** Runs the main looper (its clock too) until done, for at most five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app from its start, on its home page. */
    public static ZooActivity startApp() {
        app = Robolectric.buildActivity(ZooActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return app.get();
    }

    /** The app from its start, its home page showing the third fun fact (the first of an animal). */
    public static ZooActivity homePageOnFunFact() {
        ZooActivity zoo = startApp();
        ((ViewPager) zoo.findViewById(R.id.homepage_funfacts)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return zoo;
    }

    /** From the home page's fun fact, "learn more" opens that animal's page; waits until it shows. */
    public static void openAnimalDetail(ZooActivity zoo) throws Exception {
        CollectionApi.start();
        zoo.findViewById(R.id.homepage_learnmoreabout).performClick();
        waitFor(() -> {
            TextView species = (TextView) zoo.findViewById(R.id.animalcollection_detail_species);
            return species != null && species.getText().length() > 0;
        });
    }

    /** The photo booth's last page, as ChooseFrame leaves it after the upload of the framed photo. */
    public static ZooActivity frameDone() throws Exception {
        ZooActivity zoo = homePageOnFunFact();
        MainFunction.saveSharePref(zoo, "photo_url", "http://photobooth.example/photos/42.jpg");
        MainFunction.saveSharePref(zoo, "output_image", "zoo_frame_42.jpg");
        try (FileOutputStream out = new FileOutputStream(framedPhoto(zoo))) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        zoo.loadPage("frame_done", "", false);
        waitFor(() -> zoo.findViewById(R.id.LayoutShareFB) != null);
        return zoo;
    }

    /** Where the photo booth keeps the framed photo. */
    public static File framedPhoto(Context context) {
        return new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getCacheDir(), "zoo_frame_42.jpg");
    }

    /**
     * Plays the browser step of the Twitter sign-in in the activity's WebView: the user approves
     * (the callback with a verifier) or denies (the callback without one).
     */
    public static void answerSignIn(OAuthAccessTokenActivity signIn, boolean approve) throws Exception {
        WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String requestToken = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
        String callback = approve ? SocialApi.authorize(requestToken) : MainApp.TW_CALLBACK_URL + "?denied=" + requestToken;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
    }

    /** The Twitter token pair the app keeps. */
    public static String[] twitterToken() {
        return new SharedPreferencesCredentialStore(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())).read();
    }

    /** The activity the click started, built and running. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays an earlier Facebook sign-in: the SDK's token cache holds this token and permissions. */
    public static void facebookSignedIn(String token, String... permissions) {
        Bundle bundle = new Bundle();
        TokenCachingStrategy.putToken(bundle, token);
        TokenCachingStrategy.putPermissions(bundle, new ArrayList<>(Arrays.asList(permissions)));
        TokenCachingStrategy.putSource(bundle, AccessTokenSource.WEB_VIEW);
        TokenCachingStrategy.putLastRefreshMilliseconds(bundle, System.currentTimeMillis());
        TokenCachingStrategy.putExpirationMilliseconds(bundle, System.currentTimeMillis() + 3600000L);
        new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(bundle);
    }

    /** Plays an earlier Twitter sign-in: a token pair the stand-in issued, in the app's store. */
    public static void twitterSignedIn() throws Exception {
        Twitter twitter = new TwitterFactory(new ConfigurationBuilder().setUseSSL(true).build()).getInstance();
        twitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
        RequestToken requestToken = twitter.getOAuthRequestToken("oauth://test");
        String callback = SocialApi.authorize(requestToken.getToken());
        AccessToken token = twitter.getOAuthAccessToken(requestToken, Uri.parse(callback).getQueryParameter("oauth_verifier"));
        Context context = RuntimeEnvironment.getApplication();
        new SharedPreferencesCredentialStore(PreferenceManager.getDefaultSharedPreferences(context))
                .write(new String[] { token.getToken(), token.getTokenSecret() });
    }
}
