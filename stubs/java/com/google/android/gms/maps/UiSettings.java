/* Stand-in for com.google.android.gms.maps.UiSettings of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps;

/** The map's controls that can be switched on and off. */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true, zoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
