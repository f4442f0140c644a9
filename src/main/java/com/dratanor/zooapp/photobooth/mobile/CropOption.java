/*
 * Holds an app's label and icon together with an intent aimed at it.
 */
package com.dratanor.zooapp.photobooth.mobile;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
