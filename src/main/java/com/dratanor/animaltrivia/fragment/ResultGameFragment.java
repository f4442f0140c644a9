/*
 * Result screen fragment that turns the score from its arguments into 0 to 3 stars and stores them
 * if they beat the challenge's saved stars, then inflates the result layout. Its getters expose
 * the position, stars, rank title and icon, and goToChallenge and goToHome both route through
 * ZooActivity.
 */
package com.dratanor.animaltrivia.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.MainGameFragment;
import com.dratanor.animaltrivia.data.ChallengeData;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

public class ResultGameFragment extends MainGameFragment {

	private View view;
	private ZooActivity act;
	private int position;
	private int challengeId;
	private int challengeScore;
	private String challengePref;
	private int stars;
	private String title;
	private Bitmap titleIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act = (ZooActivity)getActivity();

		position = getArguments().getInt(getString(R.string.iExtraPosition),0);
		challengeId = getArguments().getInt(getString(R.string.iExtraId),0);
		challengeScore = getArguments().getInt(getString(R.string.iExtraScore),0);
		challengePref = getArguments().getString(getString(R.string.iExtraPref));
		checkAchieve();
		saveData();
		// Inflated after saveData, so ResultView's star total includes this game's stars.
		view = inflater.inflate(R.layout.activity_result, container,
				false);
		
		return view;
	}

	private void checkAchieve(){
		int rank = 0;
		// The score maps to stars: 10 gives 3, 5 to 9 give 2, 1 to 4 give 1, and anything else
		// gives 0. A score of 11 would give 2, since only exactly 10 earns 3.
		if(challengeScore==10){
			rank = 3;
		}else if(challengeScore>=5){
			rank = 2;
		}else if(challengeScore>=1){
			rank = 1;
		}else{
			rank = 0;
		}

		stars = rank;
	
		// The title and icon are the same fixed resources whatever the rank.
		title = getActivity().getResources().getString(R.string.rank_one);
		titleIcon = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.rank_icon);
	}

	private void saveData() {
		ChallengeData cd = MainApp.getInstance().getChallengeData().get(position);
		// Only an improvement is saved, both under the challenge's preference key and in the
		// shared ChallengeData, so a worse replay keeps the best result.
		if(stars > cd.getStar()){
			MainApp.getConfig().savePreferences(challengePref, stars);
			cd.setStar(stars);
		}
	}


	public int getPosition() {
		return position;
	}

	public int getStars() {
		return stars;
	}

	public String getRank() {
		return title;
	}

	public Bitmap getIcon(){
		return titleIcon;
	}

	public void goToChallenge(){
		// Replays the same challenge by reading its data back from the shared list at position.
		ChallengeData cd = MainApp.getInstance().getChallengeData().elementAt(position);
		int challengeId = cd.getId();
		String challengeFile = cd.getFile();
		String challengePref = cd.getPref();
		act.gotoGame(challengeId, position, challengeFile, challengePref, this);
	}

	public void goToHome(){
		act.gotoHome(this);
	}
}
