/* Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support fragment showing a {@link MapView}, e.g. from a {@code <fragment>} tag in a layout. Its
 * map belongs to the fragment, so it keeps its markers when the view is made again.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), map);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public GoogleMap getMap() {
        return map;
    }
}
