package com.dratanor.zooapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.AnimalCollection;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * Utility functions
 *
 */
public class Util {
    /**
     * Add fragment to a layout
     * @param fragmentManager
     * @param fragment
     * @param tag
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        // The fragment goes into R.id.content_frame and the transaction is put on the back stack
        // under the given tag, so Back removes it again. commit() is asynchronous, so the fragment
        // is not yet attached when this method returns.
        fragmentManager.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(tag).commit();
    }

    /**
     * Get typeface (font)
     * @param context
     * @return
     */
    public static Typeface getFontLondrina(Context context) {
        // A new Typeface is created from assets on every call. createFromAsset throws if the file
        // is missing under assets/font.
        return Typeface.createFromAsset(context.getAssets(), "font/LondrinaSolid.otf");
    }

    /**
     * Get typeface (font)
     * @param context
     * @return
     */
    public static Typeface getFontMerriweather(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Merriweather.ttf");
    }

    /**
     * Get resource id from drawable by field name
     * @param language
     * @param variableName
     * @param typeImage
     * @return
     */
    public static int getResId(int language, String variableName, int typeImage) {

        int resourceId;

        // type image = default
        if(typeImage == 4) {
            // Type 4 selects the generic icon as the fallback. Any other type falls back to the
            // language-specific default picture.
            resourceId = R.drawable.icon_default;
        }
        else {
            // Language 0 and any unknown code fall back to the English default; 1 falls back to
            // the Indonesian one.
            switch (language) {
                // default
                case 0:
                    resourceId = R.drawable.default_ing;
                    break;
                    // indo
                case 1:
                    resourceId = R.drawable.default_ind;
                    break;
                default:
                    resourceId = R.drawable.default_ing;
            }
        }

        // Looks up a drawable constant by its field name, so "icon_12" resolves to
        // R.drawable.icon_12. When no such field exists, the exception is swallowed and the
        // fallback chosen above is returned.
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(variableName);
            // Fields of R.drawable are static, so the object argument to getInt is ignored.
            resourceId = field.getInt(field);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

    /**
     * Play sound animal
     * @param mediaPlayer
     * @param animalCollection
     * @param context
     * @param calledBy
     */
    public static void playSoundAnimal(MediaPlayer mediaPlayer, AnimalCollection animalCollection, Context context, String calledBy) {

        // check lagi mediaplayer
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // reset() runs whether or not the player was playing. It returns the player to the idle
        // state, which setDataSource requires.
        mediaPlayer.reset();

        // do action sesuai calledBy
        if(calledBy.equals("animal_collection")) {
            // A null or empty animal id gives no sound name to build, so the user sees the "no
            // sound yet" toast instead.
            if(animalCollection.getAnimal().getAnimalId() != null && !animalCollection.getAnimal().getAnimalId().equals("")) {
                // The raw resource name is "sound_" plus the id; for example, id 21001 gives
                // R.raw.sound_21001.
                String fileName = "sound_"+animalCollection.getAnimal().getAnimalId();
                playMediaPlayer(fileName, mediaPlayer, context);
            }
            else {
                Toast.makeText(context, context.getResources().getString(R.string.no_sound_yet), Toast.LENGTH_SHORT).show();
            }
        }
        else if(calledBy.equals("homepage")) {
            // The homepage always plays the same fixed sound, regardless of the animal passed in.
            playMediaPlayer("sound_21001", mediaPlayer, context);
        }

    }

    /**
     * Play sound animal
     * @param filename
     * @param mediaPlayer
     * @param context
     */
    public static void playMediaPlayer(String filename, MediaPlayer mediaPlayer, Context context) {
        try {
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no raw resource has this name. openRawResourceFd then
            // throws, and the catch shows the toast.
            int resID = context.getResources().getIdentifier(filename, "raw", packageName);
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resID);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare() is synchronous and blocks the calling thread until the resource is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            afd.close();
        }
        catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_sound_yet), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Check there is sound or not
     * @param animalCollection
     */
    public static boolean isThereSound(AnimalCollection animalCollection, Context context) {

        // Uses the same naming rule as playSoundAnimal, so it predicts whether that call will find
        // a file.
        String filename = "sound_"+animalCollection.getAnimal().getAnimalId();
        String packageName = context.getPackageName();

        int resID = context.getResources().getIdentifier(filename, "raw", packageName);

        // 0 is what getIdentifier returns when nothing matches.
        return resID != 0;
    }

    /**
     * Check there is sound or not (from local)
     * @param content
     * @param context
     * @return
     */
    public static boolean isThereSound(String content, Context context) {

        String packageName = context.getPackageName();
        int resID = context.getResources().getIdentifier(content, "raw", packageName);

        return resID != 0;
    }

    /**
     * Convert string list to array
     * @param listValues
     * @return
     */
    public static String[] stringListToArray(List<String> listValues) {

        // Elements are copied in list order. An empty list gives a zero-length array.
        String[] arrayValues = new String[listValues.size()];
        for(int i=0; i<listValues.size(); i++) {
            arrayValues[i] = listValues.get(i);
        }

        return arrayValues;
    }

    /**
     * Resize Bitmap
     * @param gambarAwal
     * @param scaleLebar
     * @param scalePanjang
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap gambarAwal, int scaleLebar, int scalePanjang) {
        int lebar = gambarAwal.getWidth();
        int panjang = gambarAwal.getHeight();
        int lebarBaru = scaleLebar;
        int panjangBaru = scalePanjang;
        // Scale factors are target size over source size. For example, scaling 200x100 down to
        // 100x100 gives 0.5 and 1.0. The cast to float before dividing keeps the fraction.
        float skalaLebar = (float) lebarBaru/lebar;
        float skalaPanjang = (float) panjangBaru/panjang;
        Matrix matrix = new Matrix();
        matrix.postScale(skalaLebar, skalaPanjang);
        // filter=true smooths the scaled result. The source bitmap is not modified.
        Bitmap gambarBaru = Bitmap.createBitmap(gambarAwal, 0, 0, lebar, panjang, matrix, true);
        return gambarBaru;
    }

    /**
     * Get width of the screen in pixels
     * @param context
     * @return
     */
    public static int getWidthScreen(Activity context) {

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize reports the area available to the app, which can be smaller than the physical
        // display.
        display.getSize(size);
        int width = size.x;

        return width;
    }

    /**
     * Get bitmap with rounded corners
     * @param context
     * @param id
     * @param width
     * @param height
     * @return
     */
    public static RoundedBitmapDrawable getRoundedBitmapDrawable(Context context, int id, int width, int height) {

        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap newBitmap = resizeBitmap(srcBitmap, width, height);

        RoundedBitmapDrawable outputBitmap = RoundedBitmapDrawableFactory.create(context.getResources(), newBitmap);
        // The corner radius is in pixels, not dp.
        outputBitmap.setCornerRadius(10.0F);

        return outputBitmap;
    }

    /**
     * Set language
     * @param languageToLoad
     * @param context
     */
    public static void setLanguage(int languageToLoad, Activity context) {

        // Language codes other than 0 and 1 keep the empty language.
        String language = "";

        switch (languageToLoad) {
            // default
            case 0:
                language = "";
                break;

            // indo
            case 1:
                // "in" is the Java locale code for Indonesian.
                language = "in";
                break;
        }

        Locale locale = new Locale(language);
        // Changes both the JVM default locale and the base context's resources. Views that are
        // already showing text keep their old strings until they are recreated.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getBaseContext().getResources().updateConfiguration(config,
                context.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Check network connection
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means there is no default network. A non-null result is treated as
        // connected without checking its state.
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        }
        else
            return true;
    }

    /**
     * Hide Soft Keyboard when not in use
     * @param mContext
     * @param window
     */
    public static void hideKeyboard(Context mContext, Window window) {

        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // nothing to hide when no view has focus
        if (window.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Get uri for image placed on Storage External Cache
     * @param context
     * @return
     */
    public static String getUriImageHomeBanner(Context context, int bannerId) {

        // Banners share the "cover_" prefix with animal covers, so banner id 5 and animal id "5"
        // map to the same file.
        String uri = context.getExternalCacheDir() + "/cover_" + bannerId + ".jpg";

        return uri;
    }

    /**
     * Get uri for image cover
     * @param animalid
     * @param context
     * @return
     */
    public static String getUriImageCover(String animalid, Context context) {

        String uri = context.getExternalCacheDir() + "/cover_" + animalid + ".jpg";

        return uri;
    }

    /**
     * Get uri for image gallery
     * @param animalid
     * @param context
     * @param galleryId
     * @return
     */
    public static String getUriImageGallery(String animalid, Context context, int galleryId) {

        // For example, animal "12" with gallery 3 gives gallery_12_3.jpg in the external cache
        // directory.
        String uri = context.getExternalCacheDir() + "/gallery_" + animalid + "_" + galleryId + ".jpg";

        return uri;
    }

    /**
     * Get uri for image test
     * @param context
     * @param galleryId
     * @return
     */
    public static String getUriImageTest(Context context, int galleryId) {

        String uri = context.getExternalCacheDir() + "/test_" + galleryId + ".jpg";

        return uri;
    }

    /**
     * Set image
     * If image not found, default image will be set
     * @param mLanguage
     * @param imageView
     * @param imageUri
     * @param width
     * @param height
     */
    public static void setImage(int mLanguage, ImageView imageView, String imageUri, int width, int height) {

        File file = new File(imageUri);
        // decodeFile returns null when the file is missing or cannot be decoded; that case falls
        // through to the default image below.
        Bitmap bitmap =	BitmapFactory.decodeFile(file.getAbsolutePath());
        // resize bitmap
        if(bitmap != null) {
            if(width != 0 && height != 0) {
                int widthOld = bitmap.getWidth();
                int widthNew = widthOld;
                int heightNew = Math.min(bitmap.getHeight(), height*widthOld/width);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthNew, heightNew);
            }
            imageView.setImageBitmap(bitmap);
        }
        // image not found, load default image
        else {
            // Uses the same language-to-default mapping as getResId.
            switch (mLanguage) {
                // default
                case 0:
                    imageView.setImageResource(R.drawable.default_ing);
                    break;

                // indo
                case 1:
                    imageView.setImageResource(R.drawable.default_ind);
                    break;

                default:
                    imageView.setImageResource(R.drawable.default_ing);
                    break;
            }
        }
    }

    /**
     * Check simcard operator is indosat
     * @param context
     * @return
     */
    public static boolean isIndosatOperator(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty name means no SIM is present, so the network operator name is tried next.
        String operatorName = telephonyManager.getSimOperatorName();

        // empty
        // that means there is no sim card, check network
        if (operatorName.equals("")) {
            operatorName = telephonyManager.getNetworkOperatorName();
        }

        // find operator name
        if(!operatorName.equals(""))  {
            // The match is exact after uppercasing, so a name with any extra words returns false.
            if(operatorName.toUpperCase().equals("INDOSAT")) {
                return true;
            }
            else {
                return false;
            }
        }

        // failed to get operator name
        return false;
    }

    /**
     * Launch an url
     * @param c
     * @param url
     */
    public static void openURL(Context c, String url ) {
        if (url!=null && !url.equals("")) {
            try {

                url = !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Only ActivityNotFoundException is caught. Any other exception from startActivity
                // propagates to the caller.
                c.startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if the animal id is in the list of animals with sound
     * @param animalId
     * @return
     */
    public static boolean isAudioExists(String animalId) {
        boolean exists = false;
        // Ids are compared as decimal strings, so "007" does not match 7.
        for (int i = 0; i< Constant.ANIMAL_ID_SOUND.length; i++) {
            String currId = "";
            try {
                currId = Integer.toString(Constant.ANIMAL_ID_SOUND[i]) ;
            }
            catch (Exception e) {}
            if (currId.equals(animalId)){
                exists = true;
                break;
            }
        }
        return  exists;
    }
}
