/*
 * Robolectric test of the news shown on the home screen, the full news list behind "see more", and
 * each item's detail page. The activity is built in the test and destroyed in tearDown. The helper
 * top idles the main looper and takes the last fragment as the current screen. openAndCheck opens
 * a row, checks the page's date, headline, picture resource and story, then pops back so the list
 * is on top again.
 */
package com.dratanor.zooapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** News on the home screen, the news list and a news item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    /**
     * Kept so tearDown can run the activity through pause, stop and destroy.
     */
    private ActivityController<ZooActivity> controller;
    private ZooActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void tearDown() {
        // Null when the test failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Fragment top() {
        // Idling first runs pending fragment transactions, so the last fragment in the list is the
        // screen just opened.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the row's news item and checks its page. */
    private void openAndCheck(View row, String date, String headline, int picture, String story) {
        row.performClick();
        Fragment detail = top();
        assertTrue(detail instanceof NewsDetailFragment);
        View page = detail.getView();
        assertEquals(date, text(page, R.id.news_date));
        assertEquals(headline, text(page, R.id.news_title));
        // The picture is checked by the drawable resource it was created from, not by its pixels.
        assertEquals(picture, shadowOf(((ImageView) page.findViewById(R.id.news_image)).getDrawable()).getCreatedFromResId());
        assertEquals(story, text(page, R.id.news_content));
        // Popping back immediately restores the list, so the caller can use its rows again.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void homeShowsTheLatestThreeAndSeeMoreListsAllWithTheirPages() {
        controller = Robolectric.buildActivity(ZooActivity.class).setup();
        activity = controller.get();
        View home = top().getView();
        LinearLayout latest = (LinearLayout) home.findViewById(R.id.homepage_listview_news);
        // The home screen shows only the three latest items, newest first, 2026-12-01 at the top.
        assertEquals(3, latest.getChildCount());
        assertEquals("2026-12-01", text(latest.getChildAt(0), R.id.homepage_listnews_date));
        assertEquals("New tiger cub", text(latest.getChildAt(0), R.id.homepage_listnews_title));
        openAndCheck(latest.getChildAt(2), "2026-11-01", "Bird house reopens", R.drawable.news_3,
                "The renovated bird house is open again.");

        home.findViewById(R.id.homepage_seemore).performClick();
        Fragment news = top();
        assertTrue(news instanceof NewsFragment);
        LinearLayout all = (LinearLayout) news.getView().findViewById(R.id.news_list);
        // "See more" lists all four items; the fourth and oldest, 2026-10-20, has its own page
        // too.
        assertEquals(4, all.getChildCount());
        openAndCheck(all.getChildAt(3), "2026-10-20", "School visits", R.drawable.news_4, "Schools can book guided tours.");
    }
}
