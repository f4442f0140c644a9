/* Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services Maps (not served at a usable version). */
package com.google.android.gms.maps;

import android.content.Context;

/** Readies the maps classes; the stand-in needs nothing, so it always succeeds. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static int initialize(Context context) {
        return 0;
    }
}
