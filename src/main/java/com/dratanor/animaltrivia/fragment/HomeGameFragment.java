/*
 * Home screen fragment that shows the player's profile photo and total stars, offers share buttons
 * and lists the challenges. The challenge list lives in MainApp and is parsed from the
 * challenges.json asset only when MainApp has no list yet. onResume rebuilds the star total and
 * the list adapter every time, so stars saved by the result screen appear when the user comes
 * back. Tapping a row opens that challenge's game through ZooActivity, or shows a toast if the
 * challenge is not available.
 */
package com.dratanor.animaltrivia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.MainGameFragment;
import com.dratanor.animaltrivia.adapter.ChallengeAdapter;
import com.dratanor.animaltrivia.data.ChallengeData;
import com.dratanor.animaltrivia.listener.ImageListener;
import com.dratanor.animaltrivia.processor.GetImageProcessor;
import com.dratanor.animaltrivia.share.FacebookActivity;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Tools;

public class HomeGameFragment extends MainGameFragment {

	private TextView total_star;
	private TextView title;
	private ImageButton btn_fb;
	private ImageButton btn_tw;
	private ImageView profile_pic;
	private GetImageProcessor imgProcessor;
	private Bitmap profileImg;
	private Context ctx;
	private View view;
	private ZooActivity act;
	private ListView listLayout;
	private ChallengeAdapter challengeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, container, false);
		initializeComponent();
		return view;
	}

	private void initializeComponent() {
		ctx = getActivity();
		act = (ZooActivity)getActivity();
		btn_fb = (ImageButton) view.findViewById(R.id.btn_fb);
		btn_fb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Locks the fragment, which is the same object onResume synchronizes on.
				synchronized (HomeGameFragment.this) {
					shareFacebook(MainApp.SHARE_MESSAGE_HOME);
				}
			}
		});

		btn_tw = (ImageButton) view.findViewById(R.id.btn_tw);
		btn_tw.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				synchronized (HomeGameFragment.this) {
					shareTwitter(MainApp.SHARE_MESSAGE_HOME);
				}
			}
		});
		total_star = (TextView) view.findViewById(R.id.total_star);
		title = (TextView)view.findViewById(R.id.rank_name);
		profile_pic = (ImageView)view.findViewById(R.id.profile_photo);

		if(MainApp.getInstance().getUserData().getPhotoUrl() != null){
			// imageListener is a field set up when the fragment is constructed, so it is ready
			// here; its loadSuccess puts the fetched bitmap into profile_pic.
			imgProcessor = new GetImageProcessor(imageListener, profileImg);
			imgProcessor.execute(new String[] {MainApp.getInstance().getUserData().getPhotoUrl()});
		}
		// Only loads the data; the list view gets its adapter later, in onResume through
		// checkStar.
		initializeChallenge();
	}

	private void initializeChallenge() {
		getData();
	}

	private void goToChallenge(int position){
		// position indexes the same shared vector the adapter shows, so a row's position
		// identifies its challenge.
		ChallengeData cd = MainApp.getInstance().getChallengeData().elementAt(position);
		
		if(cd.checkAvailable()){
			int challengeId = cd.getId();
			String challengeFile = cd.getFile();
			String challengePref = cd.getPref();
			act.gotoGame(challengeId, position, challengeFile, challengePref, null);
		}else{
			MainApp.getInstance().showToast(ctx, "Not enough stars !");
		}
	}

	private void getData() {
		// The empty list is stored in MainApp before parsing and parsed entries are appended to
		// it, so later calls skip loading even when parsing failed.
		if(MainApp.getInstance().getChallengeData()==null){
			System.out.println(">>>LOAD DATA !");
			MainApp.getInstance().setChallengeData(new Vector<ChallengeData>());
			getJSONfromResources();
		}
	}
	
	/**
	 * Refreshes the star total from MainApp.countStars and then rebuilds the list so the rows
	 * reflect current data.
	 */
	private void checkStar(){
		// set total star
		total_star.setText(""+MainApp.getInstance().countStars());
		showChallenge();
	}
	
	private void showChallenge(){
		listLayout = (ListView) view.findViewById(R.id.challenge_list);
		// Every call builds a new adapter over MainApp's current vector.
		challengeAdapter = new ChallengeAdapter(ctx, MainApp.getInstance().getChallengeData());
		listLayout.setAdapter(challengeAdapter);
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				goToChallenge(position);
				return;
			}
		});
		Tools.setListViewHeightBasedOnChildren(listLayout);
	}

	/**
	 * If the asset cannot be opened, challenge stays empty, new JSONObject throws, and the list is
	 * left empty.
	 */
	private void getJSONfromResources(){
		String challenge = "";
		try {
			InputStreamReader isr = new InputStreamReader(ctx.getResources().getAssets().open("challenges.json"));
			challenge = Tools.inputStreamReaderToString(isr);  
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error : "+e.toString());
		} 

		try {
			JSONObject jsonObject = new JSONObject(challenge);
			JSONArray jsonArray = jsonObject.getJSONArray("challenge");
			for ( int i=0; i <jsonArray.length(); i++){
				// An element that is not an object throws here and ends the loop through the outer
				// catch, keeping the entries already added.
				JSONObject jsonObject1 = jsonArray.getJSONObject( i );
				
				// Each key is read on its own, so a missing or mistyped key only falls back to its
				// default (0 or an empty string) and the entry is still kept. For example, an
				// entry without targetStar is added with targetStar 0.
				int id = 0;
				try { id = jsonObject1.getInt("id"); } catch (JSONException je) {}

				String title = "";
				try { title = jsonObject1.getString("title"); } catch (JSONException je) {}

				String file = "";
				try { file = jsonObject1.getString("file"); } catch (JSONException je) {}
				
				String pref = "";
				try { pref = jsonObject1.getString("pref"); } catch (JSONException je) {}
				
				int targetStar = 0;
				try { targetStar = jsonObject1.getInt("targetStar"); } catch (JSONException je) {}
				
				ChallengeData data = new ChallengeData(id, title, file, pref);
				data.setTargetStar(targetStar);
				MainApp.getInstance().getChallengeData().add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void shareFacebook(String messageToPost) {
		System.out.println(">>FACEBOOK: share");
		StringBuilder currMessage = new StringBuilder();
		try {
			currMessage.append(messageToPost);
			Intent intent = new Intent(this.getActivity(),FacebookActivity.class);
			intent.putExtra("type", "update_status");
			intent.putExtra("message", currMessage.toString());
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listener for image request process
	 */
	private ImageListener imageListener = new ImageListener()
	{
		@Override
		public void loadFailed(String error)
		{
		}

		@Override
		public void loadSuccess(Bitmap bitmap)
		{
			// Locks the listener object itself, not the fragment.
			synchronized (this)
			{
				profile_pic.setImageBitmap(bitmap);
			}
		}

		@Override
		public void loadDone()
		{
		}
	};
	
	@Override
	public void onResume() {
		// checkStar runs before super.onResume and needs view, which onCreateView has already set
		// by this point in the lifecycle.
		synchronized (this) {
			checkStar();
		}
		super.onResume();
	}
}
