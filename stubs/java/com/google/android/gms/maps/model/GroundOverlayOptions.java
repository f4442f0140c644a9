/* Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** What a ground overlay is made of; each setter returns this options object. */
public final class GroundOverlayOptions {
    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        return this;
    }

    /** Places the anchor at {@code location}, the image {@code width} metres wide. */
    public GroundOverlayOptions position(LatLng location, float width) {
        return this;
    }
}
