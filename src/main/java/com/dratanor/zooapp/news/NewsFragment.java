/*
 * Lists news items stored in the local database and opens NewsDetailFragment for a tapped item.
 * Each item gets one row, built by HomePageListNewsAdapter and added to a plain LinearLayout
 * rather than a list view. onCreateView gets the DBAdapter singleton before initview runs, because
 * initData reads from it. The fragment registers itself as the adapter's click listener. The click
 * handler indexes mNewsModels, which holds the same list the rows were built from, so a row's
 * position maps to its item.
 */
package com.dratanor.zooapp.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.homepage.HomePageListNewsAdapter;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.utils.DBAdapter;
import com.dratanor.zooapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements HomePageListNewsAdapter.onClickItemListenerNews{

	private LinearLayout mListNews;
	private HomePageListNewsAdapter mListNewsAdapter;
	private List<News> mNewsModels;
	private DBAdapter mDbAdapter;

	public NewsFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_layout, container, false);
		mDbAdapter = DBAdapter.getInstance(getActivity());
		initview(rootView);
		return rootView;
	}

	private void initview(View rootView){
		mListNews = (LinearLayout)rootView.findViewById(R.id.news_list);

		mNewsModels = new ArrayList<News>();
		mListNewsAdapter = new HomePageListNewsAdapter(0, mNewsModels,getActivity(), this);

		initData();
	}

	private void initData(){
		
		// Replacing mNewsModels keeps the adapter's data and the click handler's list identical.
		mNewsModels = mDbAdapter.selectNews();
		mListNewsAdapter.updateData(mNewsModels);
		
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Rows are appended without clearing existing views, so running this again would
				// duplicate them. Each call gets a fresh blank View as its convert view.
				for(int i=0; i < mListNewsAdapter.getCount(); i++){
					mListNews.addView(mListNewsAdapter.getView(i, 
							new View(getActivity()), mListNews));
				}
			}
		});
	}

	@Override
	public void onClickItemNews(int position) {
		Bundle newsDetailBundle = new Bundle();
		// "news" is the key NewsDetailFragment reads back with getSerializable.
		newsDetailBundle.putSerializable("news", mNewsModels.get(position));
		Fragment newsDetail = new NewsDetailFragment();
		newsDetail.setArguments(newsDetailBundle);
		Util.addFragment(getFragmentManager(), newsDetail, this.getClass().getName());		
	}
}
