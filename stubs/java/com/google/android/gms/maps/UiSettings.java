/* Stand-in for com.google.android.gms.maps.UiSettings of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps;

/** The map's controls; with nothing drawn, switching them changes nothing. */
public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
