/*
 * Tests DBAdapter's queries on the data the fresh test database holds: animal categories, the next
 * attraction, map lookups, reminders, home banners, galleries and closing the database, plus the
 * cropping done by Util.setImage. Every test gets a fresh database and takes the adapter from
 * getInstance. The expected numbers come from that data set: five animals, two of them birds, and
 * a day of attractions whose first is at 08:00 and which includes one at 13:00.
 */
package com.dratanor.zooapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.model.AnimalCategory;
import com.dratanor.zooapp.model.ChildActivities;
import com.dratanor.zooapp.model.HomeBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private Context context;
    private DBAdapter db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        db = DBAdapter.getInstance(context);
    }

    @Test
    public void categoriesStartWithShowAllAndSelectTheirAnimals() {
        List<AnimalCategory> categories = db.selectCategoryAnimalEng(context);
        assertEquals("Show all", categories.get(0).getCategory());
        // The list opens with a "Show all" entry whose count covers every animal: five in all,
        // ahead of the two real categories, three entries in total.
        assertEquals(5, categories.get(0).getCount());
        assertEquals(3, categories.size());
        assertEquals("Birds", categories.get(2).getCategory());
        assertEquals(2, db.selectAnimalEng("Birds", context).size());
        assertEquals(5, db.selectAnimalEng("Show all", context).size());
        // The Indonesian list keeps the same order, so index 2 is the birds category under its
        // Indonesian name.
        assertEquals("Burung", db.selectCategoryAnimalInd(context).get(2).getCategory());
    }

    @Test
    public void nextAttractionIsAtOrAfterTheHourAndWrapsToTheFirst() {
        ChildActivities next = db.getNextAttraction(13);
        // An attraction exactly at the asked hour counts as next: hour 13 gives the 13:00 Siamang.
        assertEquals("13:00", next.getTime());
        assertEquals("Siamang", next.getName());
        // Nothing is left at or after 17, so the search wraps to the day's first attraction at
        // 08:00.
        assertEquals("08:00", db.getNextAttraction(17).getTime());
    }

    @Test
    public void mapPointIsFoundByItsExactCoordinatesOnly() {
        assertEquals("21002", db.searchAnimalId(-7.2962, 112.7358));
        // A point close to the animal's but not equal to it gives an empty string rather than a
        // match.
        assertEquals("", db.searchAnimalId(-7.2955, 112.7366));
        // With an empty first argument the search is filtered by the "Tiket" category alone.
        assertEquals(2, db.selectMap("", "Tiket").size());
    }

    @Test
    public void reminderIsSetCountedAndFiltered() {
        TextView count = new TextView(context);
        ChildActivities next = db.getNextAttraction(13);
        // Flag 1 sets a reminder on the attraction; getCountReminder writes the number of
        // reminders into the TextView.
        db.updateActivities(next.getActivitiesId(), 1);
        db.getCountReminder(count);
        assertEquals("1", count.getText().toString());
        // The filtered list holds only attractions with a reminder, so its first entry is the
        // 13:00 one.
        assertEquals("13:00", db.getFilterActivitiesEng().get(0).getTime());
        // Flag 0 clears the reminder again, and the count drops back to 0.
        db.updateActivities(next.getActivitiesId(), 0);
        db.getCountReminder(count);
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void downloadedBannersReplaceTheOldOnesOnlineAndLeaveTheStoredOnesOffline() {
        HomeBanner banner = new HomeBanner();
        banner.setId("7");
        banner.setUrl_image("http://zoo-api.example/zoo/banner_7.jpg");
        banner.setText_ENG("Night safari");
        db.insertHomeBanner(Arrays.asList(banner));
        // Inserting the same banner again replaces the earlier rows instead of adding one, so the
        // online list holds a single row.
        db.insertHomeBanner(Arrays.asList(banner));
        List<HomeBanner> online = db.selectHomeBanner(true);
        assertEquals(1, online.size());
        assertEquals("Night safari", online.get(0).getText_ENG());
        List<HomeBanner> offline = db.selectHomeBanner(false);
        // The offline query still returns the two banners from the fresh database, whose image
        // names start with banner_offline_.
        assertEquals(2, offline.size());
        assertTrue(offline.get(0).getImageFileName().startsWith("banner_offline_"));
    }

    @Test
    public void storingAnAnimalsPhotosReplacesItsGallery() {
        db.insertGallery(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), "21001");
        // The second call replaces the animal's gallery: three photos, not six, and in the order
        // given.
        db.insertGallery(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), "21001");
        assertEquals(3, db.getCountGallery("21001"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), db.selectGallery("21001"));
    }

    @Test
    public void closingTheDatabaseLetsTheNextUserOpenItAgain() {
        // The handle is taken before close(), so the test can check that close() really shut it.
        SQLiteDatabase handle = db.getWritableDatabase();
        db.close();
        assertFalse(handle.isOpen());
        // getInstance after close() must give an adapter that can query again.
        assertEquals("13:00", DBAdapter.getInstance(context).getNextAttraction(13).getTime());
    }

    @Test
    public void cachedImageIsCutToTheAskedShapeWithinItsOwnHeight() throws Exception {
        File cover = new File(context.getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), StubServer.data("initial/initial_banner_1.jpg")); // 320 x 160
        ImageView view = new ImageView(context);
        // asked width, asked height, height shown: narrower than asked, wider than asked, and half as high
        int[][] sizes = {{640, 320, 160}, {100, 100, 160}, {160, 40, 80}};
        for (int[] size : sizes) {
            Util.setImage(0, view, cover.getPath(), size[0], size[1]);
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(320, shown.getWidth());
            assertEquals(size[2], shown.getHeight());
        }
    }
}
