/*
 * Backs a square-cell image grid for one animal's gallery, followed by a final add cell.
 * updateData copies the gallery strings and appends a sentinel entry, so getCount is the gallery
 * size plus one. For each image cell, getView asks Util for a file path from the animal id and
 * position. It shows that file if it exists, or a language default cover if not, and records in
 * isCanZoom whether the cell holds a real image. Taps go to the listener: the last cell calls
 * onClickAdd, a loaded image calls onClickItem, and a missing one calls callAPIAgain.
 */
package com.dratanor.zooapp.animalcollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnimalCollectionDetailGridviewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    private List<String> mGallery;
    private int mWidthHeightImage;
    private OnClickItemListenerGallery mListenerGallery;
    /**
     * Per-position flag that getView writes and the click handler reads; a position has a value
     * only after its cell has been drawn.
     */
    private List<Boolean> isCanZoom;
    /**
     * Picks the cover in setDefaultCover: 1 selects its own drawable, while 0 and any other value
     * share the other one.
     */
    private int mLanguage;
    private String mAnimalId;

    public AnimalCollectionDetailGridviewAdapter(String animalid, Context context, int widthHeightImage,
                                                 OnClickItemListenerGallery listenerGallery, int language) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mWidthHeightImage = widthHeightImage;
        this.mListenerGallery = listenerGallery;
        this.mLanguage = language;
        this.mGallery = new ArrayList<>();
        this.isCanZoom = new ArrayList<>();
        this.mAnimalId = animalid;
    }

    public interface OnClickItemListenerGallery {
        public void onClickItem(View view, String mImageUri, int position);

        public void onClickAdd();

        public void callAPIAgain();

    }

    public void updateData(List<String> gallery) {

        // the last entry stands for the add image button
        this.mGallery.clear();
        this.mGallery.addAll(gallery);
        // With three gallery entries the count becomes 4, and position 3 is the add cell.
        this.mGallery.add("add image");

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGallery.size();
    }

    @Override
    public Object getItem(int position) {
        return mGallery.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each cell gets
        // fresh views and a fresh holder.
        convertView = mLayoutInflater.inflate(R.layout.animalcollection_detail_gridview_layout, parent, false);

        mViewHolder = new ViewHolder();

        mViewHolder.image = (ImageView) convertView.findViewById(R.id.animalcollection_detail_gridimage);


        convertView.setTag(mViewHolder);

        mViewHolder.image.getLayoutParams().width = mWidthHeightImage;
        mViewHolder.image.getLayoutParams().height = mWidthHeightImage;

        // The last position is always the add cell, even when the gallery is empty and that cell
        // is the only one.
        if (position == getCount() - 1) {

            setCanZoom(position, false);

            mViewHolder.image.setImageResource(R.drawable.image_detailgallery_add);

        } else {

            // The file path is derived from the animal id and position, not from the string stored
            // at that position in mGallery.
            String filename = Util.getUriImageGallery(mAnimalId, mContext, position);

            File myFile = new File(filename);

            if (myFile.exists()) {

                setCanZoom(position, true);

                Bitmap bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());

                mViewHolder.image.setImageBitmap(bitmap);

            } else {
                setCanZoom(position, false);

                setDefaultCover(mViewHolder.image);

            }

        }

        mViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured when the cell was drawn, while the zoom flag is
                // read at tap time.
                if (position == getCount() - 1) {
                    mListenerGallery.onClickAdd();
                } else {

                    if (isCanZoom.get(position)) {
                        mListenerGallery.onClickItem(v, mGallery.get(position), position);
                    } else {
                        mListenerGallery.callAPIAgain();
                    }

                }

            }
        });

        return convertView;
    }

    // stores the zoom flag at the item's position, growing the list as needed
    private void setCanZoom(int position, boolean canZoom) {
        // Example: with an empty list and position 2, three false entries are added and then index
        // 2 is set.
        while (isCanZoom.size() <= position) {
            isCanZoom.add(false);
        }
        isCanZoom.set(position, canZoom);
    }

    private void setDefaultCover(ImageView imageView) {

        switch (mLanguage) {

            case 0:

                imageView.setImageResource(R.drawable.default_ing);

                break;

            case 1:

                imageView.setImageResource(R.drawable.default_ind);

                break;

            default:

                imageView.setImageResource(R.drawable.default_ing);

                break;

        }

    }


    private class ViewHolder {
        ImageView image;
    }
}
