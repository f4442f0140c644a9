/*
 * Shows one news item, passed in as a serialized argument under the key "news". Its headline, date
 * and description are rendered from HTML into text views, and its image is set from a resource id
 * looked up by name. onCreateView reads the argument before initview binds the views, so the
 * argument must be set before the fragment is created. A separate method requests a detail
 * endpoint and only logs the response.
 */
package com.dratanor.zooapp.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.model.News;
import com.dratanor.zooapp.utils.LogManager;
import com.dratanor.zooapp.utils.Util;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class NewsDetailFragment extends Fragment{
	
	private News mNews;
	private ImageView mImage;
	private TextView mTextNews, mTextDate, mTextHeadline;

	public NewsDetailFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newsdetail_layout, container, false);
		mNews = new News();
		// getArguments() must hold a News under "news"; a missing bundle or entry leaves mNews
		// null and initview then fails on it.
		mNews = (News) getArguments().getSerializable("news");
		
		initview(rootView);
		return rootView;
	}
	
	private void initview(View rootView){
		mTextNews = (TextView)rootView.findViewById(R.id.news_content);
		mTextDate = (TextView)rootView.findViewById(R.id.news_date);
		mTextHeadline = (TextView)rootView.findViewById(R.id.news_title);
		mImage = (ImageView)rootView.findViewById(R.id.news_image);
		
		// Each field is set only when it is non-null and non-empty, so a blank field keeps the
		// layout's default text.
		if(mNews.getDescription() != null && !mNews.getDescription().equals(""))
			mTextNews.setText(Html.fromHtml(mNews.getDescription()));
		if(mNews.getDate() != null && !mNews.getDate().equals(""))
			mTextDate.setText(Html.fromHtml(mNews.getDate()));
		if(mNews.getHeadline() != null && !mNews.getHeadline().equals(""))
			mTextHeadline.setText(Html.fromHtml(mNews.getHeadline()));
		
		// Util.getResId turns the item's image name into a drawable id; the 0 and 3 arguments are
		// fixed values passed through unchanged.
		int resId = Util.getResId(0, mNews.getImage(), 3);
		mImage.setImageResource(resId);
	}

	private void getNewsDetail(){
		Ion.with(this)
				.load("http://zoo-api.example/zoo/api/getNewsDetail.php")
				.asString()
				.setCallback(new FutureCallback<String>() {	
					@Override
					public void onCompleted(Exception e, String result) {
						LogManager.debug("Response getNewsDetail : " + result);					
					}
				});
	}
}
