/* Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** Makes {@link BitmapDescriptor}s. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
