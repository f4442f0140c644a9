/* Stand-in for com.google.android.gms.maps.model.GroundOverlay of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** An image laid on the map, made from {@link GroundOverlayOptions}. */
public final class GroundOverlay {
    public GroundOverlay(GroundOverlayOptions options) {
    }
}
