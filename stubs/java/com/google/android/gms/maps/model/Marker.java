/* Stand-in for com.google.android.gms.maps.model.Marker of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps.model;

/** A marker on a map, made from {@link MarkerOptions}; it keeps the exact position it was made with. */
public final class Marker {
    private final MarkerOptions options;
    private final Marker[] infoWindow;

    /** {@code infoWindow} is the map's one slot for the marker whose info window is open. */
    public Marker(MarkerOptions options, Marker[] infoWindow) {
        this.options = options;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Opens this marker's info window, closing any other on the same map. */
    public void showInfoWindow() {
        infoWindow[0] = this;
    }

    public boolean isInfoWindowShown() {
        return infoWindow[0] == this;
    }
}
