/*
 * Robolectric tests run the photo booth from the app's start: taking or picking a photo, the crop
 * prompt and crop apps, the contest check on the SIM operator, frame choice and touch gestures,
 * the upload and the result screen with its share buttons. A stub server answers the booth's API
 * calls, and a content provider registered as "media" stands in for the device's media store.
 * Helpers deliver activity results by hand, answer the crop prompt and poll the main looper until
 * a condition holds. setUp and tearDown reset the shared static state: the picture map,
 * Consts.API_URL and the Facebook session.
 */
package com.dratanor.zooapp.photobooth.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.PhotoBoothApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.TestSupport;
import com.dratanor.zooapp.photobooth.twitter.OAuthAccessTokenActivity;
import com.dratanor.zooapp.ui.ShareFacebookActivity;
import com.dratanor.zooapp.ui.ZooActivity;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The photo booth from the app's start: photo, crop, contest, frames, upload and result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoothTest {
    /**
     * Read once when the class loads, so tearDown can restore the URL after tests that point it
     * elsewhere.
     */
    private static final String API_URL = Consts.API_URL;
    /**
     * Started anew for each test; tests read the requests it received by call name through last.
     */
    private StubServer server;
    private ZooActivity activity;

    /** The device's media store: gallery pictures by Uri; a camera file Uri is scanned as itself. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so it outlives each test and is cleared in setUp.
         */
        static final Map<Uri, String> PICTURES = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor has the single DATA column; a Uri not in the map gives a cursor with no
            // rows.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            if (PICTURES.containsKey(uri)) cursor.addRow(new Object[] {PICTURES.get(uri)});
            return cursor;
        }
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The arg is taken as a file path and returned as that file's Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The stub server is up before the activity is built, so calls made at start reach it.
        server = PhotoBoothApi.start();
        TestSupport.freshDatabase();
        DeviceMedia.PICTURES.clear();
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        activity = Robolectric.buildActivity(ZooActivity.class).setup().get();
        // Runs the activity's queued start-up work.
        idle();
    }

    @After
    public void tearDown() {
        Consts.API_URL = API_URL;
        Session.setActiveSession(null); // FrameDone made it; it would outlive this test's app
    }

    @Test
    public void cameraPhotoIsScaledTurnedUprightAndGoesToTheFrames() throws Exception {
        activity.findViewById(R.id.homepage_image_menucontest).performClick();
        idle();
        ChooseImage start = top(ChooseImage.class);
        // The camera tile asks for ACTION_IMAGE_CAPTURE with temp.jpg as its output file.
        start.LayoutCamera.performClick();
        Intent camera = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("temp.jpg", shot.getName());

        // 1200x800 with a quarter-turn EXIF tag comes back as 400x600: turned upright to 800x1200,
        // then halved.
        writeJpeg(shot, 1200, 800, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The neutral answer skips cropping and goes straight to the frames.
        answerCropPrompt(AlertDialog.BUTTON_NEUTRAL);

        Bitmap upright = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(400, upright.getWidth());
        assertEquals(600, upright.getHeight());
        ChooseFrame frame = top(ChooseFrame.class);
        // "temp" names the camera file, and the camera tile is not a contest entry.
        assertEquals("temp", frame.getArguments().getString("temp"));
        assertFalse(frame.getArguments().getBoolean("isJoinContest"));
        assertEquals(400, shownPhoto(frame).getWidth());
    }

    @Test
    public void galleryPhotoIsCroppedByTheOnlyCropAppOrOneTheUserChooses() throws Exception {
        // Drawer item 6 opens the same start screen as the home button.
        activity.selectItem(6);
        idle();
        ChooseImage start = top(ChooseImage.class);
        Uri picture = galleryPicture(1, 900, 900);

        pickFromGallery(start, picture);
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        // With no crop app installed, agreeing to crop shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.cannot_find_image_crop_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a single crop app, the crop intent goes straight to its component, reading the
        // gallery file path that DeviceMedia returned.
        installCropApp("org.example.crop");
        pickFromGallery(start, picture);
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        Intent crop = startedForResult();
        assertEquals(new ComponentName("org.example.crop", "org.example.crop.Crop"), crop.getComponent());
        assertEquals(DeviceMedia.PICTURES.get(picture), crop.getData().getPath());
        assertEquals(600, crop.getIntExtra("outputX", 0));
        assertEquals(600, crop.getIntExtra("outputY", 0));
        // The defaults differ, 0 and -1, so both aspect extras must be present and equal.
        assertEquals(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", -1));
        File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals("temp_image.jpg", output.getName());
        writeJpeg(output, 600, 600, 0); // the crop app saved, then the user backed out
        // A cancelled crop keeps the same start screen.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        idle();
        assertSame(start, top(ChooseImage.class));

        // A second matching app turns the crop step into a chooser listing both apps.
        installCropApp("org.example.editor");
        pickFromGallery(start, picture);
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.getListView().getAdapter() instanceof CropOptionAdapter);
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        chooser.cancel();
        idle();
        // Cancelling the chooser removes the temp_image.jpg written by the earlier crop.
        assertFalse(output.exists());

        pickFromGallery(start, picture);
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        // Item 1 is the app installed second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        crop = startedForResult();
        assertEquals("org.example.editor", crop.getComponent().getPackageName());
        // This result returns the cropped bitmap in "data" rather than a file, so "temp" is empty
        // and the frames show the 500-pixel bitmap.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        idle();
        ChooseFrame frame = top(ChooseFrame.class);
        assertEquals("", frame.getArguments().getString("temp"));
        assertEquals(500, shownPhoto(frame).getWidth());
    }

    @Test
    public void contestIsOnlyForIndosatAndItsEntryIsTweetedWithTheContestText() throws Exception {
        activity.selectItem(6);
        idle();
        ChooseImage start = top(ChooseImage.class);
        // The terms link opens its own screen, and back returns to the start screen.
        start.txtTermCondition.performClick();
        idle();
        top(TermCondition.class);
        activity.onBackPressed();
        idle();

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(TelephonyManager.class);
        // A Telkomsel SIM gets only a toast, and no source dialog opens.
        shadowOf(phone).setSimOperatorName("Telkomsel");
        start.LayoutContest.performClick();
        assertEquals(activity.getString(R.string.photo_contest_toast), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(phone).setSimOperatorName("Indosat");
        start.LayoutContest.performClick();
        // With Indosat the source dialog appears; item 0 is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = startedForResult();
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 600, 600, 0);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        answerCropPrompt(AlertDialog.BUTTON_NEUTRAL);
        ChooseFrame frame = top(ChooseFrame.class);
        assertTrue(frame.getArguments().getBoolean("isJoinContest"));

        FrameDone done = finish(frame);
        // A contest entry hides the Facebook button and shows the hashtag description.
        assertEquals(View.GONE, done.LayoutShareFB.getVisibility());
        assertEquals(activity.getString(R.string.photo_contest_hashtag_desc), done.txtDescDone.getText().toString());
        done.LayoutShareTwitter.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        EditText message = (EditText) prompt.findViewById(R.id.etMessage);
        // The tweet prompt is prefilled with a Play Store link; the edited text is passed on as
        // tweetMessage.
        assertTrue(message.getText().toString().contains("https://play.google.com/store"));
        message.setText("My zoo photo #contest");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polled with await rather than read once right after the click.
        Intent tweet = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(OAuthAccessTokenActivity.class.getName(), tweet.getComponent().getClassName());
        assertEquals("My zoo photo #contest", tweet.getStringExtra("tweetMessage"));
        assertTrue(tweet.getBooleanExtra("isTweetWithImage", false));
    }

    @Test
    public void framesFromTheServerAreListedAndSwappedAndThePhotoMovesZoomsAndIsRetaken() throws Exception {
        ChooseFrame frame = chooseFrame();
        // The frames request carries ZooID 2, and the stub lists three frames.
        assertEquals("2", server.last("getFrame.php").param("ZooID"));
        assertEquals(3, frame.lvFrame.getAdapter().getCount());
        // Each frame cell is 80 dp wide; at density 1.5 that is 120 pixels.
        int side80dp = Math.round(80 * activity.getResources().getDisplayMetrics().density);
        assertEquals(side80dp, await(() -> frame.lvFrame.getChildAt(0)).getWidth());
        // The first frame is selected and drawn before any click.
        assertEquals("1", frame.frameId);
        Bitmap first = await(() -> frameDrawn(frame, null));

        // Clicking item 1 moves the selection, flips both "selected" flags and draws a new frame
        // bitmap; frameDrawn returns null until the bitmap differs from the first.
        frame.lvFrame.performItemClick(frame.lvFrame.getChildAt(1), 1, 0);
        assertEquals("2", frame.frameId);
        assertEquals("0", frame.frameList.get(0).get("selected"));
        assertEquals("1", frame.frameList.get(1).get("selected"));
        assertNotSame(first, await(() -> frameDrawn(frame, first)));

        float[] before = matrix(frame);
        float side = frame.LayoutFrame.getWidth();
        // The photo starts centred: translation plus half the scaled size equals half the frame
        // side, within 1 pixel; a 640-wide photo at scale 0.75 in a 480 side gives 0 + 240 = 240.
        assertEquals(side / 2, before[Matrix.MTRANS_X] + shownPhoto(frame).getWidth() * before[Matrix.MSCALE_X] / 2, 1);
        assertEquals(side / 2, before[Matrix.MTRANS_Y] + shownPhoto(frame).getHeight() * before[Matrix.MSCALE_Y] / 2, 1);
        long down = SystemClock.uptimeMillis();
        // A one-finger drag from (50,50) to (80,90) shifts the translation by (30,40).
        touch(frame.imgFrame, down, MotionEvent.ACTION_DOWN, 50, 50);
        touch(frame.imgFrame, down, MotionEvent.ACTION_MOVE, 80, 90);
        touch(frame.imgFrame, down, MotionEvent.ACTION_UP, 80, 90);
        float[] moved = matrix(frame);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);
        touch(frame.imgFrame, down, MotionEvent.ACTION_DOWN, 100, 100);
        // A second finger lands at x 150, 50 pixels from the first; pointer index 1 is packed into
        // the action with ACTION_POINTER_INDEX_SHIFT.
        touch(frame.imgFrame, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        // The fingers spread from 50 to 100 pixels apart, so the scale doubles.
        touch(frame.imgFrame, down, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        assertEquals(moved[Matrix.MSCALE_X] * 2, matrix(frame)[Matrix.MSCALE_X], 0.01);

        frame.LayoutRetakePhoto.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = startedForResult();
        // Retaking with the camera puts the new 300x500 photo on the same frames screen.
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 500, 0);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        answerCropPrompt(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(300, shownPhoto(frame).getWidth());
        assertEquals(500, shownPhoto(frame).getHeight());
    }

    @Test
    public void finishUploadsTheFramedPhotoAndShowsItWithItsShareButtons() throws Exception {
        ChooseFrame frame = chooseFrame();
        frame.lvFrame.performItemClick(frame.lvFrame.getChildAt(1), 1, 0);
        FrameDone done = finish(frame);

        StubServer.Request upload = server.last("doUploadPhotoBooth.php");
        // The upload carries UserID 1 and the frame chosen above, and its Photo part is the framed
        // image at the frame layout's width.
        assertEquals("1", upload.param("UserID"));
        assertEquals("2", upload.param("frame_id"));
        byte[] sent = upload.files.get("Photo");
        assertEquals(frame.LayoutFrame.getWidth(), BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        // The stub stores the photo under the id later asked for by getPhotoBooth.php; assertSame
        // shows the stored bytes are the very array that was sent.
        PhotoBoothApi.Photo stored = PhotoBoothApi.PHOTOS.get(server.last("getPhotoBooth.php").param("id"));
        assertSame(sent, stored.bytes);
        String url = MainFunction.getSharePref(activity, "photo_url");
        // The saved photo_url ends with the stub's stored file name, and the Facebook share
        // receives it.
        assertTrue(url.endsWith("/" + stored.file));
        assertEquals(activity.getString(R.string.success_upload_picture), ShadowToast.getTextOfLatestToast());
        // The "output_image" preference names a file in the cache directory, whose path the tweet
        // receives.
        File output = new File(activity.getCacheDir(), MainFunction.getSharePref(activity, "output_image"));
        assertEquals(frame.LayoutFrame.getWidth(), ((BitmapDrawable) done.imgPhoto.getDrawable()).getBitmap().getWidth());

        done.LayoutShareFB.performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals(url, facebook.getStringExtra("bundlefbimage"));
        done.LayoutShareTwitter.performClick();
        Intent tweet = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(output.getAbsolutePath(), tweet.getStringExtra("photoFile"));
        // The tweet text is cut to 120 characters, with "..." just before the store link.
        assertEquals(120, tweet.getStringExtra("tweetMessage").length());
        assertTrue(tweet.getStringExtra("tweetMessage").endsWith("...https://play.google.com/store"));

        // "Create new" goes back to the start screen.
        done.LayoutCreateNew.performClick();
        idle();
        top(ChooseImage.class);
    }

    @Test
    public void failedUploadShowsTheAlertAndStaysOnTheFrames() throws Exception {
        ChooseFrame frame = chooseFrame();
        // The API is pointed at port 9 on the stub host, so the upload fails.
        Consts.API_URL = "http://" + System.getProperty("stub.ip", "127.0.0.1") + ":9/zoo/api/";
        frame.LayoutFinish.performClick();
        String failed = activity.getString(R.string.failed_upload_picture);
        await(() -> failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // After the failure alert the same frames screen stays on top, and no photo_url is saved.
        assertSame(frame, top(ChooseFrame.class));
        assertEquals("", MainFunction.getSharePref(activity, "photo_url"));
    }

    @Test
    public void cropAppThatOnlySavesItsFileGivesTheCroppedPhoto() throws Exception {
        // This crop app returns RESULT_OK with no data but has written its output file, so the
        // photo comes from that file.
        installCropApp("org.example.crop");
        activity.selectItem(6);
        idle();
        pickFromGallery(top(ChooseImage.class), galleryPicture(3, 640, 480));
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        Intent crop = startedForResult();
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 500, 500, 0);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        ChooseFrame frame = top(ChooseFrame.class);
        assertEquals(500, shownPhoto(frame).getWidth());

        frame.LayoutRetakePhoto.performClick();
        // Item 1 of the retake dialog is the gallery; its result is delivered straight to the
        // started intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(startedForResult(), Activity.RESULT_OK, new Intent().setData(galleryPicture(4, 640, 480)));
        idle();
        answerCropPrompt(AlertDialog.BUTTON_POSITIVE);
        crop = startedForResult();
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 300, 0);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        // The second crop replaces the shown photo on the same frames screen.
        assertEquals(300, shownPhoto(frame).getWidth());
    }

    @Test
    public void leavingTheFramesWhileTheUploadRunsEndsItQuietly() throws Exception {
        ChooseFrame frame = chooseFrame();
        // The latch holds the stub's "held" reply until the user has left the frames.
        CountDownLatch left = new CountDownLatch(1);
        server.route("held", r -> {
            try { left.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            return StubServer.Reply.json("{\"success\":\"true\",\"id\":\"1\"}");
        });
        // Each call name is appended after "call=", so every call reaches the route registered as
        // "held".
        Consts.API_URL = "http://photobooth.example/zoo/api/held?call="; // a server slower than the user
        frame.LayoutFinish.performClick();
        // Back is pressed while the upload is still blocked on the stub.
        activity.onBackPressed();
        idle();
        top(ChooseImage.class);
        left.countDown();
        // The task is read after leaving; once released it must finish without being cancelled,
        // and the start screen stays.
        AsyncTask<?, ?, ?> upload = frame.changePhotoTask;
        await(() -> upload.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(upload.isCancelled()); // an exception in the task marks it cancelled
        top(ChooseImage.class);
    }

    // The start screen, a gallery picture without crop, and the frames loaded.
    private ChooseFrame chooseFrame() throws Exception {
        activity.selectItem(6);
        idle();
        pickFromGallery(top(ChooseImage.class), galleryPicture(2, 640, 480));
        answerCropPrompt(AlertDialog.BUTTON_NEUTRAL);
        ChooseFrame frame = top(ChooseFrame.class);
        // A non-null adapter means the frames list from the server has been set.
        await(() -> frame.adapter != null);
        return frame;
    }

    private FrameDone finish(ChooseFrame frame) throws Exception {
        frame.LayoutFinish.performClick();
        // Polls until a FrameDone is the screen in the content frame.
        return await(() -> top() instanceof FrameDone ? (FrameDone) top() : null);
    }

    private Uri galleryPicture(int id, int width, int height) throws Exception {
        // The file goes in the app's files directory, and its content Uri carries the same id, so
        // DeviceMedia's query resolves it.
        File file = new File(activity.getFilesDir(), "DCIM_" + id + ".jpg");
        writeJpeg(file, width, height, 0);
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        DeviceMedia.PICTURES.put(uri, file.getPath());
        return uri;
    }

    private void pickFromGallery(ChooseImage start, Uri picture) {
        start.LayoutGallery.performClick();
        Intent chooser = startedForResult();
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    // The activity the screen started for a result; the list of started activities is emptied.
    private Intent startedForResult() {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clearing keeps a later getNextStartedActivity from returning these earlier starts.
        shadowOf(activity).clearNextStartedActivities();
        return intent;
    }

    /**
     * Every photo path asks the crop question; the neutral button skips cropping and the positive
     * button crops.
     */
    private void answerCropPrompt(int button) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.do_you_want_crop_picture), shadowOf(prompt).getMessage());
        prompt.getButton(button).performClick();
        idle();
    }

    private void installCropApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Crop";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(crop, info);
    }

    /**
     * Writes a blank JPEG at quality 90; orientation 0 writes no EXIF tag.
     */
    private static void writeJpeg(File file, int width, int height, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
    }

    private static Bitmap shownPhoto(ChooseFrame frame) {
        return ((BitmapDrawable) frame.imgFrame.getDrawable()).getBitmap();
    }

    // The frame image drawn over the photo once it is loaded and differs from the previous one.
    private static Bitmap frameDrawn(ChooseFrame frame, Bitmap previous) {
        Drawable design = frame.imgDesign.getDrawable();
        // Null until a bitmap is drawn, and null again while it is still the previous one, so
        // await keeps polling.
        if (!(design instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) design).getBitmap();
        return bitmap == previous ? null : bitmap;
    }

    private static float[] matrix(ChooseFrame frame) {
        float[] values = new float[9];
        // Nine values of the 3x3 matrix, indexed by Matrix constants such as MTRANS_X.
        frame.imgFrame.getImageMatrix().getValues(values);
        return values;
    }

    // A touch event with one or two fingers at (x0, y0) and (x1, y1).
    private static void touch(View view, long down, int action, float... xy) {
        // xy holds x,y pairs, so 2 values give one finger and 4 give two; pointer ids run from 0
        // up.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All events of a gesture share the caller's down time; after the coordinates come meta
        // state 0, button state 0, precision 1 and 1, then device, edge flags, source and flags
        // all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Fragment top() {
        // Unlike the news test, the current screen is the fragment in the content frame, not the
        // last one added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private <T extends Fragment> T top(Class<T> type) {
        Fragment fragment = top();
        // The failure message is the found fragment's string form, which shows what was on top
        // instead.
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the condition gives a value (or true), for at most 10 s.
    private static <T> T await(Callable<T> condition) throws Exception {
        // The condition counts as met when it is non-null and not Boolean.FALSE, so it may return
        // either a Boolean or the object wanted.
        for (int i = 0; i < 200; i++) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        fail("timed out");
        // fail throws, so this return only satisfies the compiler.
        return null;
    }
}
