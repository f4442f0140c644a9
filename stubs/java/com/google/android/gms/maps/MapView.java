/* Stand-in for com.google.android.gms.maps.MapView of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding a {@link GoogleMap}, inflated from layouts. The map exists from {@link #onCreate};
 * once the view is resumed and attached to a window, the map's loaded callback runs.
 */
public class MapView extends FrameLayout {
    private GoogleMap map;
    private boolean resumed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A view showing {@code map}, which outlives the view (SupportMapFragment's). */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
    }

    public void onResume() {
        resumed = true;
        showWhenReady();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showWhenReady();
    }

    private void showWhenReady() {
        if (resumed && map != null && isAttachedToWindow()) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }
}
