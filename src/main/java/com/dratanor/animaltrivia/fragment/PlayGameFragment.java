package com.dratanor.animaltrivia.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratanor.animaltrivia.AppRater;
import com.dratanor.animaltrivia.MainGameFragment;
import com.dratanor.animaltrivia.data.QuestionData;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.Tools;

public class PlayGameFragment extends MainGameFragment {
	private Context ctx;
	private Vector<QuestionData> questionData;
	private int position;
	private int stage;
	public String LOG_NAME = "ANIMTRIV DEBUG";
	protected boolean pause;
	protected long timePause;
	private ZooActivity act;
	private String challengePref;
	private int challengeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ctx must be set before fetchQuestion, because fetchQuestion opens the asset through it.
		ctx = getActivity();
		act = (ZooActivity)getActivity();
		//get data
		position = getArguments().getInt(getString(R.string.iExtraPosition),0);
		challengeId = getArguments().getInt(getString(R.string.iExtraId),0);
		challengePref = getArguments().getString(getString(R.string.iExtraPref));
		String filename = getArguments().getString(getString(R.string.iExtraFile));

		//fetch json here
		fetchQuestion(filename);

		return inflater.inflate(R.layout.activity_game, container,false);
	}

	private boolean fetchQuestion(String filename) {
		// Replaces any earlier list. The method returns true whether or not reading and parsing
		// succeeded, and a failure keeps only the questions parsed before it.
		questionData = new Vector<QuestionData>();
		JSONObject jsonObject;

		String challenge = "";
		try {
			InputStreamReader isr = new InputStreamReader(ctx.getResources().getAssets().open(filename+".json"));
			challenge = Tools.inputStreamReaderToString(isr);  
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error : "+e.toString());
		} 

		try {
			jsonObject = new JSONObject(challenge);
			JSONArray jsonArray = jsonObject.getJSONArray("challenge");

			for ( int i=0; i <jsonArray.length(); i++){
				JSONObject jsonObject1 = jsonArray.getJSONObject( i );

				String question = "";
				try { 	question = jsonObject1.getString("question"); } catch (JSONException je) {}

				String fact = "";
				try {	fact = jsonObject1.getString("fact"); 	} catch (JSONException je) {}

				String imageName = "";
				try {	imageName = jsonObject1.getString("image"); } catch (JSONException je) {}

				// A question without a choice key defaults to 4 choices; missing text fields
				// default to empty strings and withimage defaults to false.
				int choice = 4;
				try {	choice = jsonObject1.getInt("choice"); } catch (JSONException je) {}

				boolean withImage = false;
				try {	withImage = jsonObject1.getBoolean("withimage"); } catch (JSONException je) {}

				// answers is required: if it is missing, getJSONArray throws and the outer catch
				// stops parsing the remaining questions.
				JSONArray jsonArrayAns = jsonObject1.getJSONArray("answers");
				// The answer array is sized to the JSON array, so three answers give a length-3
				// array in the same order.
				String[] answer=new String[jsonArrayAns.length()];

				for (int j=0;j<jsonArrayAns.length();j++) {
					answer[j] = jsonArrayAns.getString(j);
				}

				QuestionData data = new QuestionData(question, fact, answer, imageName, choice, withImage);

				// Image file names are built from the image key, so lion gives lion_small.png and
				// lion_big.jpg. The small image is loaded only for withimage questions, while the
				// big one is always tried and any exception is ignored.
				if(withImage) {
					Bitmap image = Tools.getImage(""+imageName+"_small.png",null);
					data.setImage(image);
				}

				try {
					Bitmap imageBig = Tools.getImage(""+imageName+"_big.jpg",null);
					data.setImageBig(imageBig);
				} catch (Exception e){}

				questionData.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("Error : "+e.toString());
		} 
		return true;
	}

	public void goToResult(int score) {
		act.gotoResult(challengeId, position, score, challengePref, this);
	}

	public Vector<QuestionData> getQuestionData() {
		return questionData;
	}

	public QuestionData getQuestionData(int location) {
		return questionData.get(location);
	}

	public boolean isPause() {
		return pause;
	}

	public long getTimePause() {
		return timePause;
	}

	public int getStage() {
		return stage;
	}

	//pause action trigger
	public boolean setPause(boolean set){
		// timePause is updated only when pausing, so after a resume it still holds the time of the
		// last pause.
		if(set){
			pause = true;
			timePause = System.currentTimeMillis();
		}else{
			pause = false;
		}
		return pause;
	}

	public void updateScore(int hint){
		// Only triggers AppRater.app_launched and ignores any exception it throws.
		try {
			AppRater.app_launched(getActivity());
		} catch (Exception e){
		}
	}
	
	@Override
	public void onPause() {
		setPause(true);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		setPause(false);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
