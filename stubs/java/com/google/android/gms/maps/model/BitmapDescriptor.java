/* Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** An image for a marker or a ground overlay: here the drawable resource it was made from. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
