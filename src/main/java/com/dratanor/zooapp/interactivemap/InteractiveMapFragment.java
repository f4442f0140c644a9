/*
 * Shows a map with a ground-overlay image of the zoo, draws one category of markers at a time from
 * database lists, and tracks the device location. onCreateView reads the language and the
 * arguments, loads all five marker lists through DBAdapter, wires the buttons and schedules
 * setUpMap half a second later. setUpMap obtains the GoogleMap, lays the overlay, draws the animal
 * markers and starts location updates. Button taps set statusMap and call changeMarker to redraw.
 * statusMap also gates info-window taps, and onLocationChanged keeps mylocation and isGettingLost,
 * which the footer's share action checks.
 */
package com.dratanor.zooapp.interactivemap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.animalcollection.AnimalCollectionDetailFragment;
import com.dratanor.zooapp.model.Map;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class InteractiveMapFragment extends Fragment implements View.OnClickListener, LocationListener,
        GoogleMap.OnInfoWindowClickListener {
    private SharedPreferences mSharedPreferences;
    /**
     * mLanguage selects marker titles and detail data: 1 picks the _ind variants and every other
     * value the _eng ones. statusMap picks the marker set: 0 animals, 1 food, 2 parking, 3 toilet,
     * 4 exit; any other value draws no markers.
     */
    private int mLanguage, statusMap = 0;
    private GoogleMap mGoogleMap;
    private TextView mTextFooter, mFood, mGifts, mRestroom, mExit;
    private ImageView mSearch;
    /**
     * Holds the markers drawn by the category setup methods; changeMarker uses its size to decide
     * whether the map must be cleared first. Activity markers are drawn without being added here.
     */
    private List<Marker> mMarkers;
    private GroundOverlay mGroundOverlay;
    private BitmapDescriptor mImageMap;
    private LocationManager mLocationManager;
    /**
     * mylocation stays null until the first location fix arrives; mZooCorner anchors the overlay
     * image and mZooCenter is the first camera target.
     */
    private LatLng mylocation, mZooCorner, mZooCenter;
    /**
     * isGettingLost is true only while the last fix lay strictly inside the bounding box; the
     * footer share action requires it.
     */
    private boolean isFromAnimalDetail, isActivities, isGettingLost;
    /**
     * listMaps comes from the "map" argument and is only read when one of the two argument flags
     * is set; the other lists are loaded once in initData.
     */
    private List<Map> listMaps, mMapsAnimal, mMapsExit, mMapsFood, mMapsParking, mMapsToilet;
    /**
     * Bounds of the bounding-box test in onLocationChanged; all four comparisons there are strict.
     */
    private double mStartRangeLat, mEndRangeLat, mStartRangeLong, mEndRangeLong;
    private String description;
    /**
     * Runs the delayed setUpMap; onDestroy removes everything still queued on it.
     */
    private Handler mHandler;
    private DBAdapter mDbAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A language setting that has never been saved reads as 0, which takes the _eng titles.
        mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", Context.MODE_PRIVATE);
        mLanguage = mSharedPreferences.getInt("settinglanguage", 0);
        Bundle bundle = getArguments();
        // Without arguments both flags stay false, so setupMarkerAnimal never reads listMaps,
        // which is then null.
        if (bundle != null) {
            listMaps = (List<Map>) bundle.getSerializable("map");
            description = bundle.getString("description");
            isActivities = bundle.getBoolean("fromactivities");
            isFromAnimalDetail = bundle.getBoolean("fromnimaldetail");
        } else {
            isActivities = false;
            isFromAnimalDetail = false;
        }
        View rootView = inflater.inflate(R.layout.interactivemap_layout, container, false);
        mDbAdapter = DBAdapter.getInstance(getActivity());
        initview(rootView);
        return rootView;
    }

    /**
     * Binds the four text buttons and the search image and routes all their clicks, plus the
     * footer, to onClick. It marks the search button as selected, loads the data and defers map
     * setup.
     */
    private void initview(View rootView) {
        mTextFooter = (TextView) rootView.findViewById(R.id.interactivemap_textfooter);
        mSearch = (ImageView) rootView.findViewById(R.id.interactivemap_search);
        mFood = (TextView) rootView.findViewById(R.id.interactivemap_food);
        mGifts = (TextView) rootView.findViewById(R.id.interactivemap_gifts);
        mRestroom = (TextView) rootView.findViewById(R.id.interactivemap_restroom);
        mExit = (TextView) rootView.findViewById(R.id.interactivemap_exit);
        mSearch.setOnClickListener(this);
        mFood.setOnClickListener(this);
        mGifts.setOnClickListener(this);
        mRestroom.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mTextFooter.setOnClickListener(this);

        // Same styling as the search case in onClick, matching the initial statusMap of 0.
        updateButton(R.color.green_dark2, R.drawable.selector_button_interactivemap,
                R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                R.drawable.selector_button_interactivemap, R.color.green_menu_off, R.color.green_menu_off,
                R.color.green_menu_off, R.color.green_menu_off);
        initData();
        // setUpMap runs on the main thread half a second later, after onCreateView has returned
        // the inflated view holding the child map fragment. onDestroy drops the callback if the
        // fragment goes away first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setUpMap();
            }
        }, 500);
    }

    /**
     * Loads every marker list once per view creation; each later redraw reuses these lists without
     * querying again.
     */
    private void initData() {
        String htmlString = getActivity().getString(R.string.text_footer_interactivemap);
        // The footer string is parsed as HTML, so markup in the resource shows as formatting.
        mTextFooter.setText(Html.fromHtml(htmlString));
        mMapsAnimal = new ArrayList<Map>();
        mMapsAnimal = mDbAdapter.selectMap("", "");
        mMapsExit = new ArrayList<Map>();
        mMapsExit = mDbAdapter.selectMap("", "Exit");
        mMapsFood = new ArrayList<Map>();
        mMapsFood = mDbAdapter.selectMap("", "Food");
        mMapsParking = new ArrayList<Map>();
        mMapsParking = mDbAdapter.selectMap("", "Parkir");
        mMapsToilet = new ArrayList<Map>();
        mMapsToilet = mDbAdapter.selectMap("", "Toilet");
    }

    /**
     * Sets the overlay corner, the camera centre and the bounding box, then builds the map only
     * the first time a GoogleMap is obtained. If getMap returns null, no markers or click listener
     * are set.
     */
    private void setUpMap() {
        isGettingLost = false;
        mZooCorner = new LatLng(-7.298368, 112.733907);
        mZooCenter = new LatLng(-7.29587, 112.73744);
        // bounding box of the zoo area used to detect whether the visitor is inside it
        mStartRangeLat = -7.299393;
        mEndRangeLat = -7.291623;
        mStartRangeLong = 112.73258;
        mEndRangeLong = 112.74155;
        mMarkers = new ArrayList<Marker>();

        if (mGoogleMap == null) {
            mGoogleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.interactivemap_map)).getMap();
            if (mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mZooCenter, 17));
                mImageMap = BitmapDescriptorFactory.fromResource(R.drawable.zoomap);
                // anchor(0, 1) puts the image's bottom-left corner at mZooCorner, and 565 is the
                // overlay width in metres; the height follows from the image's aspect ratio.
                mGroundOverlay = mGoogleMap.addGroundOverlay(new GroundOverlayOptions().image(mImageMap).anchor(0, 1)
                        .position(mZooCorner, 565));
                // The map always starts on the animal markers, whatever state a button set
                // earlier.
                statusMap = 0;
                changeMarker();
                mGoogleMap.setOnInfoWindowClickListener(this);
            }
        }
        // Location updates are requested on every call to setUpMap, even when no map was obtained;
        // onLocationChanged then only records the position.
        registerLocationManager();
    }

    /**
     * Redraws the markers for the current statusMap on top of the overlay. Callers set statusMap
     * first.
     */
    private void changeMarker() {
        // A button tapped before setUpMap has obtained the map has nothing to draw on yet.
        if (mGoogleMap == null) {
            return;
        }
        // GoogleMap.clear removes the ground overlay along with the markers, so the overlay is
        // added again right after. When the list is empty nothing is cleared, and the new markers
        // are added to whatever is already on the map.
        if (mMarkers.size() > 0) {
            mGoogleMap.clear();
            mMarkers.clear();
            mGroundOverlay = mGoogleMap.addGroundOverlay(new GroundOverlayOptions().image(mImageMap).anchor(0, 1)
                    .position(mZooCorner, 565));
        }
        switch (statusMap) {
            case 0:
                setupMarkerAnimal();
                break;
            case 1:
                setupMarkerFood();
                break;
            case 2:
                setupMarkerParking();
                break;
            case 3:
                setupMarkerToilet();
                break;
            case 4:
                setupMarkerExit();
                break;

            default:
                break;
        }
    }

    /**
     * Draws one marker per animal entry, with the icon resolved by Util.getResId. If the fragment
     * was opened from an animal detail or from activities, it also opens info windows and chooses
     * a camera target.
     */
    private void setupMarkerAnimal() {
        LatLng moveCamera = null;
        Marker marker;
        for (Map map : mMapsAnimal) {
            int resIdImage = Util.getResId(mLanguage, "icon_" + map.getAnimalId(), 4);
            LatLng latLng = new LatLng(map.getLatitude(), map.getLongitude());
            String title;
            switch (mLanguage) {
                case 0:
                    title = map.getTitle_eng();
                    break;
                case 1:
                    title = map.getTitle_ind();
                    break;
                default:
                    title = map.getTitle_eng();
                    break;
            }
            // anchor(0, 1) pins the icon's bottom-left corner to the coordinate, the same
            // convention as the overlay.
            marker = mGoogleMap.addMarker(new MarkerOptions().title(title)
                    .icon(BitmapDescriptorFactory.fromResource(resIdImage)).visible(true).anchor(0, 1).position(latLng));
            mMarkers.add(marker);
            if (isFromAnimalDetail) {
                // Positions are matched by exact double equality against every listMaps entry.
                // Since the map shows one info window at a time, the last match keeps its window
                // open and sets the camera target.
                for (Map map2 : listMaps) {
                    if ((map2.getLatitude() == map.getLatitude()) && (map2.getLongitude() == map.getLongitude())) {
                        marker.showInfoWindow();
                        moveCamera = latLng;
                    }
                }
            }
        }
        // add marker from activities
        if (isActivities) {
            Marker activitiesMarker = null;
            for (Map map : listMaps) {
                int resId = Util.getResId(mLanguage, "icon_" + map.getAnimalId(), 4);
                LatLng latlng = new LatLng(map.getLatitude(), map.getLongitude());
                activitiesMarker = mGoogleMap.addMarker(new MarkerOptions().title(map.getName()).snippet(description)
                        .icon(BitmapDescriptorFactory.fromResource(resId)).visible(true).anchor(0, 1).position(latlng));
                activitiesMarker.showInfoWindow();
                moveCamera = latlng;
            }

        }
        // The camera moves only when a target was found; otherwise it stays on the zoo centre set
        // in setUpMap.
        if ((isFromAnimalDetail || isActivities) && (moveCamera != null)) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveCamera, 17));
        }
    }

    /**
     * Draws the exit entries with one fixed icon; the food, parking and toilet methods below
     * follow the same pattern with their own lists and icons.
     */
    private void setupMarkerExit() {
        Marker marker;
        int resIdImage = R.drawable.pintu_keluar;
        for (Map map : mMapsExit) {
            String title;
            switch (mLanguage) {
                case 0:
                    title = map.getTitle_eng();
                    break;
                case 1:
                    title = map.getTitle_ind();
                    break;
                default:
                    title = map.getTitle_eng();
                    break;
            }
            marker = mGoogleMap.addMarker(new MarkerOptions().title(title)
                    .icon(BitmapDescriptorFactory.fromResource(resIdImage)).visible(true).anchor(0, 1)
                    .position(new LatLng(map.getLatitude(), map.getLongitude())));
            mMarkers.add(marker);
        }
    }

    private void setupMarkerFood() {
        Marker marker;
        int resIdImage = R.drawable.restoranr2;
        for (Map map : mMapsFood) {
            String title;
            switch (mLanguage) {
                case 0:
                    title = map.getTitle_eng();
                    break;
                case 1:
                    title = map.getTitle_ind();
                    break;
                default:
                    title = map.getTitle_eng();
                    break;
            }
            marker = mGoogleMap.addMarker(new MarkerOptions().title(title)
                    .icon(BitmapDescriptorFactory.fromResource(resIdImage)).visible(true).anchor(0, 1)
                    .position(new LatLng(map.getLatitude(), map.getLongitude())));
            mMarkers.add(marker);
        }
    }

    private void setupMarkerParking() {
        Marker marker;
        int resIdImage = R.drawable.parkir;
        for (Map map : mMapsParking) {
            String title;
            switch (mLanguage) {
                case 0:
                    title = map.getTitle_eng();
                    break;
                case 1:
                    title = map.getTitle_ind();
                    break;
                default:
                    title = map.getTitle_eng();
                    break;
            }
            marker = mGoogleMap.addMarker(new MarkerOptions().title(title)
                    .icon(BitmapDescriptorFactory.fromResource(resIdImage)).visible(true).anchor(0, 1)
                    .position(new LatLng(map.getLatitude(), map.getLongitude())));
            mMarkers.add(marker);
        }
    }

    private void setupMarkerToilet() {
        Marker marker;
        int resIdImage = R.drawable.toilet;
        for (Map map : mMapsToilet) {
            String title;
            switch (mLanguage) {
                case 0:
                    title = map.getTitle_eng();
                    break;
                case 1:
                    title = map.getTitle_ind();
                    break;
                default:
                    title = map.getTitle_eng();
                    break;
            }
            marker = mGoogleMap.addMarker(new MarkerOptions().title(title)
                    .icon(BitmapDescriptorFactory.fromResource(resIdImage)).visible(true).anchor(0, 1)
                    .position(new LatLng(map.getLatitude(), map.getLongitude())));
            mMarkers.add(marker);
        }
    }

    /**
     * Each category button restyles the bar with the tapped button highlighted, stores its state
     * and redraws. A tap before the map exists only changes the styling and state, and setUpMap
     * later resets the state to 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interactivemap_search:
                updateButton(R.color.green_dark2, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.color.green_menu_off, R.color.green_menu_off,
                        R.color.green_menu_off, R.color.green_menu_off);
                statusMap = 0;
                changeMarker();
                break;
            case R.id.interactivemap_food:
                updateButton(R.drawable.selector_button_interactivemap, R.color.green_dark2,
                        R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.color.white, R.color.green_menu_off,
                        R.color.green_menu_off, R.color.green_menu_off);
                statusMap = 1;
                changeMarker();
                break;
            case R.id.interactivemap_gifts:
                updateButton(R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.color.green_dark2, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.color.green_menu_off, R.color.white,
                        R.color.green_menu_off, R.color.green_menu_off);
                // The gifts button (labelled Parking in the layout) selects state 2, the parking markers.
                statusMap = 2;
                changeMarker();
                break;
            case R.id.interactivemap_restroom:
                updateButton(R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.color.green_dark2,
                        R.drawable.selector_button_interactivemap, R.color.green_menu_off, R.color.green_menu_off,
                        R.color.white, R.color.green_menu_off);
                statusMap = 3;
                changeMarker();
                break;
            case R.id.interactivemap_exit:
                updateButton(R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.drawable.selector_button_interactivemap, R.drawable.selector_button_interactivemap,
                        R.color.green_dark2, R.color.green_menu_off, R.color.green_menu_off, R.color.green_menu_off,
                        R.color.white);
                statusMap = 4;
                changeMarker();
                break;
            case R.id.interactivemap_textfooter:
                // share current location
                if (mylocation != null) {
                    if (isGettingLost) {
                        Map map = new Map();
                        map.setLatitude(mylocation.latitude);
                        map.setLongitude(mylocation.longitude);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", map);
                        bundle.putString("description", getResources().getString(R.string.app_name));
                        Fragment fragment = new ShareLocationFragment();
                        fragment.setArguments(bundle);
                        Util.addFragment(getFragmentManager(), fragment, getClass().getName());
                    } else {
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.your_position_is_not_detected),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.not_get_your_position),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The first five arguments are background resource ids for search, food, gifts, restroom and
     * exit. The last four are colour resource ids for the text of the four text buttons, since the
     * search image has no text. The selected button gets green_dark2 and white text, the others
     * green_menu_off text.
     */
    private void updateButton(int backgroundSearch, int backgroundFood, int backgroundGifts, int backgroundRestroom,
            int backgroundExit, int textFood, int textGifts, int textRestroom, int textExit) {
        mSearch.setBackgroundResource(backgroundSearch);
        mFood.setBackgroundResource(backgroundFood);
        mGifts.setBackgroundResource(backgroundGifts);
        mRestroom.setBackgroundResource(backgroundRestroom);
        mExit.setBackgroundResource(backgroundExit);
        mFood.setTextColor(getResources().getColor(textFood));
        mGifts.setTextColor(getResources().getColor(textGifts));
        mRestroom.setTextColor(getResources().getColor(textRestroom));
        mExit.setTextColor(getResources().getColor(textExit));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Example: a fix at -7.2950, 112.7370 counts as inside, since -7.299393 < -7.2950 <
        // -7.291623 and 112.73258 < 112.7370 < 112.74155. A fix exactly on a bound counts as
        // outside.
        mylocation = new LatLng(location.getLatitude(), location.getLongitude());
        if ((mylocation.latitude > mStartRangeLat) && (mylocation.latitude < mEndRangeLat)
                && (mylocation.longitude > mStartRangeLong) && (mylocation.longitude < mEndRangeLong)) {
            // location is inside the zoo area
            isGettingLost = true;
            // The my-location layer and its button are shown only while inside the box. If the map
            // is not ready yet, only the fields are updated.
            if (mGoogleMap != null) {
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.getCameraPosition();
            }
        } else {
            if (mGoogleMap != null) {
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                mGoogleMap.setMyLocationEnabled(false);
            }
            isGettingLost = false;
        }
    }

    /**
     * The provider status callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Asks both the network and GPS providers for updates with no minimum time and a minimum
     * distance of 1 metre, all delivered to onLocationChanged. Because setUpMap calls this each
     * time it runs, repeat calls register the same listener again.
     */
    private void registerLocationManager() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            boolean enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            // A disabled GPS provider only triggers the settings dialog; the network request below
            // is still made.
            if (!enabled) {
                showMessage();
            }
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, (float) 1.0, this);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, (float) 1.0, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker is looked up by its coordinates rather than by object. This applies in state
        // 0 to activity markers too, and an empty id means no animal sits at that position.
        if (statusMap == 0) { // only from Animal
            String animalId = mDbAdapter.searchAnimalId(marker.getPosition().latitude, marker.getPosition().longitude);
            if (animalId.equals("")) {
                // animal not found
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.animals_not_found),
                        Toast.LENGTH_SHORT).show();
            } else {
                // animal is found.
                Bundle bundle = new Bundle();
                switch (mLanguage) {
                    case 0:
                        bundle.putSerializable(
                                "animalcollection",
                                mDbAdapter.getAnimalCollectionEng(animalId,
                                        Util.isNetworkConnected(getActivity())));
                        break;
                    case 1:
                        bundle.putSerializable(
                                "animalcollection",
                                mDbAdapter.getAnimalCollectionInd(animalId,
                                        Util.isNetworkConnected(getActivity())));
                        break;
                    default:
                        bundle.putSerializable(
                                "animalcollection",
                                mDbAdapter.getAnimalCollectionEng(animalId,
                                        Util.isNetworkConnected(getActivity())));
                        break;
                }
                Fragment fragment = new AnimalCollectionDetailFragment();
                fragment.setArguments(bundle);
                // The detail fragment is added on top through Util.addFragment, so this map
                // fragment stays in the fragment manager underneath.
                Util.addFragment(getFragmentManager(), fragment, fragment.getClass().getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.removeCallbacks(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Builds a non-cancelable dialog: Yes opens the system location settings and No just closes
     * it. The button labels are fixed English strings rather than resources.
     */
    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.confirmation_gps)).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
