/* Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** What a ground overlay is made of; each setter returns this options object. */
public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLng location;
    private float width, anchorU = 0.5f, anchorV = 0.5f;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** Places the anchor at {@code location}, the image {@code width} metres wide. */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.location = location;
        this.width = width;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLng getLocation() {
        return location;
    }

    public float getWidth() {
        return width;
    }
}
