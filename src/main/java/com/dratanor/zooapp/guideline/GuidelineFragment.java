/*
 * Shows one guide image from a bundled drawable on a pager page. newInstance puts the drawable id
 * in a plain field, not in arguments. So onSaveInstanceState writes the id to the bundle, and
 * onCreate reads it back when the system recreates the fragment through the no-argument
 * constructor.
 */
package com.dratanor.zooapp.guideline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.koushikdutta.ion.Ion;

public class GuidelineFragment extends Fragment{
    private final static String CONTENT_COVER_GUIDELINE_KEY = "contentcoverguideline";

    /**
     * Drawable resource used as both placeholder and error image. It stays 0 after recreation if
     * the saved key is missing.
     */
    private int drawableId;

    public static GuidelineFragment newInstance(int resId) {
        GuidelineFragment fragment = new GuidelineFragment();
        fragment.drawableId = resId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Without the key the field keeps its current value instead of being overwritten.
            if (savedInstanceState.containsKey(CONTENT_COVER_GUIDELINE_KEY))
                drawableId = savedInstanceState.getInt(CONTENT_COVER_GUIDELINE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_pager_layout, container, false);

        ImageView imgCover = (ImageView) view.findViewById(R.id.guideline_cover);
        // Empty URL, so Ion ends up showing the local drawable
        Ion.with(getActivity())
                .load("")
                .withBitmap()
                .placeholder(drawableId)
                .error(drawableId)
                .intoImageView(imgCover);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // A recreated instance skips newInstance, so this saved copy is its only source for the
        // image id.
        outstate.putInt(CONTENT_COVER_GUIDELINE_KEY, drawableId);
    }
}
