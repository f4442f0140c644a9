/*
 * Shows one fun fact as a page, with a rounded thumbnail above its text. newInstance hands the
 * FunFacts over through a field. onSaveInstanceState writes it under the key contentcoverfunfacts,
 * and onCreate reads it back when the fragment is recreated. onCreateView then builds the views
 * from whatever value the field holds.
 */
package com.dratanor.zooapp.animalcollection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.FunFacts;
import com.dratanor.zooapp.utils.Util;

public class AnimalCollectionDetailFunFactsPagerFragment extends Fragment {

    private FunFacts mFunFacts;

    private ImageView mThumbnail;
    private TextView mFacts;

    public static AnimalCollectionDetailFunFactsPagerFragment newInstance(FunFacts funFacts) {
        AnimalCollectionDetailFunFactsPagerFragment f = new AnimalCollectionDetailFunFactsPagerFragment();
        f.mFunFacts = funFacts;
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment has a saved bundle, so on first creation the value set by
        // newInstance stays as is.
        if (savedInstanceState != null && savedInstanceState.containsKey("contentcoverfunfacts")) {
            mFunFacts = (FunFacts) savedInstanceState.getSerializable("contentcoverfunfacts");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.animalcollection_detail_funfact_layout, container, false);

        initview(view);


        return view;
    }


    private void initview(View view) {

        mThumbnail = (ImageView) view.findViewById(R.id.animalcollection_detail_funfacts_image);
        mFacts = (TextView) view.findViewById(R.id.animalcollection_detail_funfacts_text);

        // The ImageView hasn't been measured yet in onCreateView, so its layout params supply the
        // declared size, and the rounded drawable is built at that size from the thumbnail
        // resource id.
        RoundedBitmapDrawable funfactsImage = Util.getRoundedBitmapDrawable(getActivity(), mFunFacts.getThumbnail()
                , mThumbnail.getLayoutParams().width, mThumbnail.getLayoutParams().height);

        mThumbnail.setImageDrawable(funfactsImage);
        mFacts.setText(mFunFacts.getFacts());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putSerializable needs FunFacts to be Serializable, and this key must match the one read
        // in onCreate.
        outState.putSerializable("contentcoverfunfacts", mFunFacts);

    }

}
