/*
 * Renders one home banner page: an image, and a title set on two text views. A tap on the image
 * sends the banner's redirect URL and animal id to the listener. onCreate reads the language from
 * shared preferences. On recreation it also restores the banner and the position from the saved
 * state and takes the parent fragment as listener, because newInstance only sets fields.
 * onCreateView uses the downloaded image file for this position when the banner has an image URL
 * and the file exists, and the bundled drawable otherwise.
 */
package com.dratanor.zooapp.homepage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.HomeBanner;
import com.dratanor.zooapp.utils.Util;

import java.io.File;

/**
 * One home banner page; the banner and position are kept across recreation, and the listener is
 * the home page whose pager holds it.
 */
public class HomePagePagerFragment extends Fragment {
    private OnClickBanner mListener;
    private HomeBanner mHomeBanner;
    private int mPosition;
    private SharedPreferences mSharedPreferences;
    /**
     * Read in onCreate with a default of 0, which the title switch treats like English.
     */
    private int mLanguage;

    public static HomePagePagerFragment newInstance(HomeBanner homeBanner, OnClickBanner listener,
                                                    int position) {
        HomePagePagerFragment fragment = new HomePagePagerFragment();
        fragment.mHomeBanner = homeBanner;
        fragment.mListener = listener;
        fragment.mPosition = position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = getActivity().getSharedPreferences("sharedpreferencesname", 0);
        mLanguage = mSharedPreferences.getInt("settinglanguage", 0);

        if (savedInstanceState != null) {
            // Restores the banner that onSaveInstanceState stores under this same key.
            if (savedInstanceState.containsKey("contentcoverguideline"))
                mHomeBanner = (HomeBanner) savedInstanceState.
                        getSerializable("contentcoverguideline");
            // getInt returns 0 when the key is absent.
            mPosition = savedInstanceState.getInt("position");
            // The parent fragment must implement OnClickBanner, or this cast throws
            // ClassCastException.
            mListener = (OnClickBanner) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_pager_layout, container, false);

        ImageView imgCover = (ImageView) view.findViewById(R.id.homepage_page_image);
        TextView txtTitle = (TextView) view.findViewById(R.id.homepage_page_title);
        TextView txtTitleShadow = (TextView) view.findViewById(R.id.homepage_page_title_shadow);

        // Computed before the branch because both fallback paths use it.
        final int drawableId = Util.getResId(mLanguage, mHomeBanner.getImageFileName(), 1);

        // Use the downloaded banner image if present, else the bundled drawable
        if (mHomeBanner.getUrl_image() != null && !mHomeBanner.getUrl_image().equals("")) {
            // The file path depends on mPosition, which is kept across recreation.
            String fileName = Util.getUriImageHomeBanner(getActivity(), mPosition);

            File myFile = new File(fileName);
            // Example: a banner with a URL whose file isn't on disk yet takes the else path and
            // shows the bundled drawable.
            if(myFile.exists()) {
                Util.setImage(mLanguage, imgCover, fileName, 0, 0);
            } else {
                imgCover.setImageResource(drawableId);
            }

        } else {
            imgCover.setImageResource(drawableId);
        }

        // Language 1 uses getText_IND, and 0 or any other value uses getText_ENG.
        switch (mLanguage) {
            case 0:
                txtTitle.setText(mHomeBanner.getText_ENG());
                // Both text views always receive the same string.
                txtTitleShadow.setText(mHomeBanner.getText_ENG());
                break;
            case 1:
                txtTitle.setText(mHomeBanner.getText_IND());
                txtTitleShadow.setText(mHomeBanner.getText_IND());
                break;
            default:
                txtTitle.setText(mHomeBanner.getText_ENG());
                txtTitleShadow.setText(mHomeBanner.getText_ENG());
                break;
        }

        imgCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After recreation mListener is the parent fragment again, set in onCreate.
                mListener.onClickBanner(mHomeBanner.getUrl_redirect(), mHomeBanner.getAnimal_id());
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The listener is not saved, because onCreate takes it from the parent fragment instead.
        outstate.putSerializable("contentcoverguideline", mHomeBanner);
        outstate.putInt("position", mPosition);
    }

    public interface OnClickBanner {
        void onClickBanner(String url, String id);
    }
}
