/*
 * Binds news items to list rows that show a thumbnail, a date and a headline, and reports row taps
 * to a listener by position. The adapter keeps its own list, which updateData clears and refills
 * before asking the list to redraw. Thumbnails come from bundled drawables chosen by the language
 * index and each item's image name.
 */
package com.dratanor.zooapp.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class HomePageListNewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<News> mNewsModels = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private onClickItemListenerNews mListener;
    /**
     * Language index passed to Util.getResId when it picks the thumbnail drawable.
     */
    private int mLanguage;

    /**
     * Holder for the row currently being bound. Every getView call replaces it.
     */
    private ViewHolder mViewHolder;

    public HomePageListNewsAdapter(int language, List<News> newsModels, Context context,
                                   onClickItemListenerNews listener) {
        mNewsModels.addAll(newsModels);

        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        mLanguage = language;
    }

    public void updateData(List<News> newsModels) {
        mNewsModels.clear();
        mNewsModels.addAll(newsModels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNewsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsModels.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes if updateData reorders the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the passed-in view is not reused.
        convertview = mLayoutInflater.inflate(R.layout.homepage_listnews_layout, viewGroup, false);

        mViewHolder = new ViewHolder();
        mViewHolder.thumbnail = (ImageView) convertview.findViewById(R.id.homepage_listnews_thumbnail);
        mViewHolder.datetime = (TextView) convertview.findViewById(R.id.homepage_listnews_date);
        mViewHolder.title = (TextView) convertview.findViewById(R.id.homepage_listnews_title);
        convertview.setTag(mViewHolder);

        News model = (News) getItem(position);

        // The same drawable id serves as placeholder and error image below.
        int drawableId = Util.getResId(mLanguage, model.getImage(), 3);
        // Empty URL, so Ion ends up showing the local drawable
        Ion.with(mContext)
                .load("")
                .withBitmap()
                .placeholder(drawableId)
                .error(drawableId)
                .intoImageView(mViewHolder.thumbnail);

        mViewHolder.datetime.setText(model.getDate());
        mViewHolder.title.setText(model.getHeadline());

        // The position is captured when the row is bound. The listener receives only this index,
        // not the News item.
        convertview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickItemNews(position);
            }
        });

        return convertview;
    }

    private class ViewHolder {
        ImageView thumbnail;
        TextView datetime;
        TextView title;
    }

    /**
     * Implemented by the host to react when a news row is tapped.
     */
    public interface onClickItemListenerNews {
        void onClickItemNews(int position);
    }
}
