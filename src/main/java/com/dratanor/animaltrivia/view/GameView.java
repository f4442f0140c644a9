/*
 * Runs a timed multiple-choice trivia round on a SurfaceView. A GameThread repeatedly calls
 * update() to advance state and painting() to draw it, while onTouchEvent() takes answers and
 * result-screen button presses. defineVariables() runs once, while the intro countdown is still
 * pending; it fetches the PlayGameFragment, sizes every bitmap from the display width and computes
 * all screen positions, in an order where later positions read earlier sizes. After the countdown,
 * startGame() draws an unplayed question, shuffles its answers and restarts the timer, and
 * checkAnswer() scores the choice when a button is released or time runs out, ending the game
 * after ten questions or three wrong answers. Flags such as isIntro, canChoose, confirmed and
 * gameEnd select the phase that update(), painting() and onTouchEvent() act on.
 */
package com.dratanor.animaltrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.fragment.PlayGameFragment;
import com.dratanor.animaltrivia.thread.GameThread;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import java.util.Random;
import java.util.Vector;

import tools.Tools;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle starts and stops the drawing thread;
 * the deprecation warning is suppressed because Display.getWidth and getHeight are used for every
 * layout value.
 */
@SuppressWarnings("deprecation")
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	// basic components
	private SurfaceHolder surfaceHolder;
	private GameThread thread;
	private PlayGameFragment frag;
	
	// screen variables 
	private Display disp;
	private Paint paint;
	private Typeface tf;
	/**
	 * Text bounds of the life label at medium size, measured once in defineVariables and used to
	 * place the time label and the life icons.
	 */
	private Rect bounds;
	private int textSizeSmall;
	private int textSizeMedium;
	private int textSizeBig;
	private int textSizeBigger;
	private int textSizeTitle;
	private int textSizeClick;
	
	// images  
	private Bitmap overlay;
	private Bitmap resultBg;
	private Bitmap time_bar_bg;
	private Bitmap time_bar_border;
	/**
	 * Three bar fills (the plain, orange and red drawables) indexed by time_color, so the bar
	 * changes colour as time runs down.
	 */
	private Bitmap[] time_bar_anim;
	private Bitmap lifeImg;
	private Bitmap lifeOffImg;
	private Bitmap question_box;
	private Bitmap button_bar;
	private Bitmap button_bar_click;
	private Bitmap button_bar_true;
	private Bitmap button_bar_false;
	private Bitmap button_share_fb;
	private Bitmap button_share_fb_click;
	private Bitmap button_share_tw;
	private Bitmap button_share_tw_click;
	private Bitmap button_next;
	private Bitmap button_next_click;
	private Bitmap button_gameover;
	private Bitmap button_gameover_click;
	
	private Bitmap box_bg;
	private Bitmap questionImage;
	private Bitmap questionImageBig;
	private Bitmap questionImageBorder;
	
	// layour variables
	private float qImageWidth;
	private float qImageHeight;
	private float timeBarWidth;
	private float timeBarHeight;
	private float space;
	private int boxHeight;
	private int timeDescX;
	private int timeDescY;
	private int timeX;
	private int timeY;
	private int lifeDescX;
	private int lifeDescY;
	private int lifeX;
	private int lifeY;
	private int scoreX;
	private int scoreY;
	private int questionBoxX;
	private int questionBoxY;
	private int questionImageX;
	private int questionImageY;
	private int questionX;
	private int questionY; 
	private int[] buttonX;
	/**
	 * Drawn x of each answer button; starts equal to buttonX and is pushed sideways for hinted
	 * buttons, while touch testing keeps using buttonX.
	 */
	private int[] buttonXAnim;
	private int[] buttonY;
	private int resultX;
	private int resultY;
	private int resultImgWidth;
	private int resultImgHeight;
	private int resultImgPosX;
	private int resultImgPosY;
	private int resultDescPosX;
	private int resultDescPosY;
	private int nextPosX;
	private int nextPosY;
	private int gameOverPosX;
	private int gameOverPosY;
	private int fbPosX;
	private int fbPosY;
	private int twPosX;
	private int twPosY;
	private int introX;
	private int introY;
	private int pointPlusX;
	private int pointPlusY;

	// class variables
	private Context context;
	/**
	 * Indices of answer buttons removed by a hint: checkButton ignores them and update slides them
	 * off screen. Cleared by every startGame.
	 */
	private Vector<Integer> hint_list;
	private int playerHint;
	private int playerAnswer;
	/**
	 * Horizontal offset of the countdown text, running from minus the display width through 0 to
	 * beyond the width.
	 */
	private int introMove;
	private boolean introCenter;
	private boolean introGoOn;
	private long introTimer;
	private String introShow;
	/**
	 * Index of the right answer within answer_list after its final shuffle.
	 */
	private int correctAnswer;
	private TextView tv;
	private TextView tvFact;
	
	/**
	 * Reset when answers become choosable, so the fade-in and the one-second wait are not counted
	 * against the player.
	 */
	private long timeStart;
	private long timeChoose;
	private long timer;
	/**
	 * Time limit in milliseconds (12000 as set in defineVariables); kept as a float so the
	 * bar-width formula in painting divides without truncating.
	 */
	private float timeOut;
	/**
	 * Total milliseconds paused during the current question; subtracted from the elapsed time so
	 * pauses do not use up the timer.
	 */
	private long timePause;
	/**
	 * Value of timePause when the current pause began; new pause time is added on top of it.
	 */
	private long currTimePause;
	/**
	 * Alpha of the result panel, raised by 25 per update up to 255.
	 */
	private int resultOpac;
	private int scorePlus;
	
	private int resultPosY;
	private int resultPosCount;
	
	private String [] answer_list;
	private int total_answer; 
	
	private long introStart;
	private int introCounter;

	private int score;
	private int questionOpac;
	/**
	 * Index into time_bar_anim: 0 for the first half of timeOut, 1 past half, 2 past three
	 * quarters.
	 */
	private int time_color = 0;
	
	private int stage;
	private int level;
	private int totalLevel = 10;
	private int playerTotalScore;
	private int playerScore;
	/**
	 * Displayed as the denominator of the score, equal to the number of questions in one game.
	 */
	private int targetScore = totalLevel;
	private String scoreView;
	private int curr_id;
	/**
	 * True until the 3-2-1-Go countdown finishes; while set, touches are ignored and the countdown
	 * overlay is drawn on top.
	 */
	private boolean isIntro = true;
	private int totalQuestion;
	private boolean canChoose;
	/**
	 * Question indexes used since the last reset; generateQuestion draws again until it finds one
	 * not listed here.
	 */
	private Vector<Integer> played_id;
	private boolean isPlay;
	private boolean isPoint;
	private boolean gameEnd;
	private int playerLife;
	private boolean confirmed;
	private String lifeTxt;
	private String timeTxt;
	private String scoreTxt;
	private int colorGreen;
	
	private boolean fbBtnClicked;
	private boolean twBtnClicked;
	private boolean nextBtnClicked;
	private boolean gameoverBtnClicked;
	
	private Random rand;
	/**
	 * Per-update step of the hint slide; grows by 5 each update, so hinted buttons accelerate off
	 * screen.
	 */
	private int buttonXCount;

	public GameView(Context context, int charaSelect) {
		// Delegates to the single-argument constructor.
		this(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		// Constructor used when the view is inflated from a layout.
		super(context, attrs);
		this.context = context;
		startThread();
	}

	public GameView(Context context) {
		super(context);
		this.context = context;
		
		startThread();
	}
	
	/**
	 * Creates and starts the game thread only if none exists. Layout and state are built only
	 * while the intro has not finished, so a thread restarted after surfaceDestroyed reuses the
	 * existing positions, images and game progress.
	 */
	private void startThread(){
		if (thread == null) {
			System.out.println(">>>>Creating Thread");
			if (isIntro) {
				isPlay = false;
				defineVariables();
				introStart = System.currentTimeMillis();
			}
			// surfaceHolder must already be set by defineVariables here; otherwise the thread
			// receives null.
			thread = new GameThread(surfaceHolder, this);
			thread.start();
		}
	}
	
	/**
	 * Create question textview
	 * */
	private void createQuestion(String question, int textSize){
		// Builds the question as a TextView rendered into its drawing cache, which painting then
		// draws as a bitmap. It is sized exactly to the question box minus a scaled 50-pixel
		// margin in width and minus 10 pixels in height, and the text is centred inside.
		tv = null;
		tv = new TextView(context);
		tv.setText(question);
		tv.setTypeface(tf);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(textSize);
		tv.setGravity(Gravity.CENTER);
		
		tv.setDrawingCacheEnabled(true);
		// measure and layout must both run before the drawing cache is read, because an unmeasured
		// view has zero size.
		tv.measure(MeasureSpec.makeMeasureSpec(question_box.getWidth()-(int)(50 * MainApp.getConfig().getScale()), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(question_box.getHeight()-10, MeasureSpec.EXACTLY));
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
	}
	
	/**
	 * Create fact textview
	 * saved as tvFact
	 * */
	private void createFact(String fact, int textSize){
		// Same rendering approach as createQuestion, but the height is UNSPECIFIED so the fact
		// grows to fit its text; any failure leaves tvFact null and painting then skips the fact.
		tvFact = null;
		try {
			tvFact = new TextView(context);
			tvFact.setText(fact);
			tvFact.setTypeface(tf);
			tvFact.setTextColor(Color.BLACK);
			tvFact.setTextSize(textSize);
			tvFact.setGravity(Gravity.CENTER);
			
			tvFact.setDrawingCacheEnabled(true);
			tvFact.measure(MeasureSpec.makeMeasureSpec((int)(resultBg.getWidth()-space-(int)(50 * MainApp.getConfig().getScale())), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			tvFact.layout(0, 0, tvFact.getMeasuredWidth(), tvFact.getMeasuredHeight());
		} catch (Exception e) {
			tvFact = null;
		}
	}
	
	/**
	 * Generate new question
	 * */
	private boolean generateQuestion(){
		// Picks a random question not yet played, records it, builds the shown answer choices with
		// the correct one at a random slot, and loads the small and large images and the fact
		// text. Example: answers A(correct),B,C,D,E with 4 choices; if the shuffle gives C,A,E,B,D
		// then the fill loop skips A and yields A,C,E,B before the final shuffle.
		boolean answer_exist = false;
		
		int random_id=0;
		// Rejection sampling over 0..totalQuestion-1; each call adds one entry to played_id.
		do {
			random_id = rand.nextInt(totalQuestion);			
		} while (played_id.contains(random_id));

		curr_id = random_id;
		played_id.add(curr_id);
		
		
		// multiple choice
		String[] temp = frag.getQuestionData(curr_id).getAnswers();
		total_answer = frag.getQuestionData(curr_id).getChoice();
		// Caps the number of choices at the number of answers supplied, so answer_list never reads
		// past temp.
		if (total_answer > temp.length) {
			total_answer = temp.length;
		}

		answer_list = new String[total_answer];
		
		// The correct answer is taken from index 0 of the question data, before any shuffling.
		String correct_txt = temp[0];
		answer_list[0] = correct_txt;
		
		int i;
		
		// shuffle until the correct answer is among the shown choices
		do{
			// Reshuffles until the correct answer lies within the first total_answer entries.
			Tools.shuffleArray(temp);
			for (i=0; i<total_answer; i++){
				if (temp[i].equals(correct_txt)){
					answer_exist = true;
					break;
				}
			}
		}while (!answer_exist);
		
		// j walks temp and skips the entry equal to the correct answer, so slots 1 onward receive
		// only wrong answers.
		int j = 0;
		
		for (i=1; i<answer_list.length; i++){
			
			if (temp[j].equals(correct_txt)){
				j++;
			}
			
			answer_list[i] = temp[j];
			j++;
		}
		
		Tools.shuffleArray(answer_list);
		// Compares by reference: correct_txt is the very object placed in slot 0, so this finds
		// where that slot landed after the shuffle.
		for (i=0; i<answer_list.length; i++){
			if (answer_list[i]==correct_txt){
				correctAnswer = i;
				break;
			}
		}
		
		try {
			questionImage = frag.getQuestionData(curr_id).getImage();
			// Scaled to a square with the answer button's height as its side.
			questionImage = Tools.resizeImage(questionImage, (int)(qImageWidth), (int)(qImageHeight), false);
		} catch (Exception e) {
			questionImage = null;
		}
		
		try {
			questionImageBig = frag.getQuestionData(curr_id).getImageBig(); 
			// Fitted to the result image height first, then shrunk to both limits if it comes out
			// wider than resultImgWidth; it is then centred horizontally.
			questionImageBig = Tools.resizeImageByHeight(questionImageBig, resultImgHeight, false);
			if (questionImageBig.getWidth()>resultImgWidth){
				questionImageBig = Tools.resizeImage(questionImageBig, resultImgWidth, resultImgHeight, false);
			}
			resultImgPosX = (disp.getWidth()-questionImageBig.getWidth())/2;
		} catch (Exception e) {
			questionImageBig = null;
		}
		
		// The fact text is drawn at size 12, smaller than the question's 15.
		createFact(frag.getQuestionData(curr_id).getFact(), 12);
		
		return false;
	}
	
	/**
	 * Method always called when game start (including start after game over)
	 * */
	private void startGame(boolean reset){
		// Starts a question: resets timer, pause time and result state, restores the answer
		// buttons and regenerates the question text. With reset true it also restores 3 lives,
		// level 1, zero scores and an empty played list; with false, progress carries over between
		// questions.
		time_color = 0;
		
		timeStart = System.currentTimeMillis();
		timePause = 0;
		timer = System.currentTimeMillis() - timeStart - timePause;
		resultOpac = 0;
		playerAnswer = -1;
		// Unpauses the fragment under the view's lock, the same lock held while regenerating the
		// question below.
		synchronized (this) {
			frag.setPause(false);
		}
		
		if (!hint_list.isEmpty()){
			hint_list.clear();
		}

		// Restarts the hint slide step and returns all buttons to their home x.
		buttonXCount = 20;
		for (int i=0; i<4; i++){
			buttonXAnim[i] = buttonX[i];
		}
		
		if (reset){
			stage = 0;
			playerLife = 3;
			level = 1;
			playerScore = 0;
			score = 0;
			playerTotalScore = 0;
			if (!played_id.isEmpty()){
				played_id.clear();
			}
		}

		// Syncs the displayed score with the real score, since the result animation may still be
		// counting up.
		score = playerScore;
		confirmed = false;
		isPlay = true;
		isPoint = false;
		gameEnd = false;
		timeChoose = System.currentTimeMillis();
    	// Answers stay hidden until update has faded the question in and waited a second.
    	canChoose = false;
    	questionOpac = 0;
		
    	// Failures are printed and swallowed, leaving the previous question and text views in
    	// place.
    	try {
    		synchronized (this) {
    			generateQuestion();
			}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("Something wrong when generating question");
		}

    	try {
    		synchronized (this) {
    			createQuestion(frag.getQuestionData(curr_id).getQuestion(), 15);
    		}
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("Something wrong when creating question");
		}
	}

	/**
	 * Draws one frame in layer order: background, time bar, lives, score, question box and image,
	 * question text, answer buttons, the result panel when an answer is confirmed, and the
	 * countdown overlay last so it covers everything.
	 */
	public void painting(Canvas canvas){
		paint.setARGB(238, 238, 238, 255);
		canvas.drawRect(new Rect(0, 0, disp.getWidth(), disp.getHeight()), paint);
		
		// START - TIME BAR (PALING ATAS)
		paint.setColor(colorGreen);
		setFont(Align.LEFT, textSizeMedium);
		canvas.drawText(timeTxt, timeDescX, timeDescY, paint);
		
		canvas.drawBitmap(time_bar_bg, timeX, timeY, paint);
		// Shrinks the bar linearly with elapsed time. Example: width 680 and timeOut 12000 at
		// timer 3000 gives 680 - (680/12000)*3000 = 510 pixels drawn.
		canvas.drawBitmap(time_bar_anim[time_color], new Rect(0, 0, (int)timeBarWidth, time_bar_anim[time_color].getHeight()), new RectF(timeX, timeY, timeX+timeBarWidth-(timeBarWidth/timeOut)*timer, (float)timeY+time_bar_anim[time_color].getHeight()), paint);
		canvas.drawBitmap(time_bar_border, timeX, timeY,  paint);
		// END - TIME BAR
		
		// START - LIFE DRAW
		canvas.drawText(lifeTxt, lifeDescX, lifeDescY, paint);
		
		// Three life slots; those below playerLife use the full icon and the rest the empty one,
		// spaced by icon width plus space.
		for (int i=0; i<3; i++){
			if (playerLife>i){
				canvas.drawBitmap(lifeImg, lifeX+i*(lifeImg.getWidth()+space), lifeY,  paint);
			} else {
				canvas.drawBitmap(lifeOffImg, lifeX+i*(lifeImg.getWidth()+space), lifeY,  paint);
			} 
		}
		// END - LIFE DRAW
		
		// START - SCORE DRAW
		setFont(Align.CENTER, textSizeBig);
		scoreView = scoreTxt+" : "+score+"/"+targetScore;
		canvas.drawText(scoreView, scoreX, scoreY, paint);
		// END - SCORE DRAW
		
		// START - BACKGROUND BOX QUESTION
		paint.setColor(Color.BLACK);

		canvas.drawBitmap(box_bg, questionBoxX, questionBoxY, paint);
		if (questionImage!=null){
			canvas.drawBitmap(questionImage, questionImageX, questionImageY, paint);
			canvas.drawBitmap(questionImageBorder, questionImageX, questionImageY, paint);
		}
		// END - BACKGROUND BOX QUESTION
		
		
		// START - QUESTION
		if (tv!=null && !frag.isPause()){
			paint.setARGB(questionOpac, 255, 255, 255);
			canvas.drawBitmap(tv.getDrawingCache(), (disp.getWidth()-tv.getDrawingCache().getWidth())/2, questionY, paint);
		}
		paint.setARGB(255, 255, 255, 255);
		// END - QUESTION
		
		// START - ANSWER
		if (!isIntro && canChoose && !frag.isPause()){
			for (int i=0; i<total_answer; i++){
				if (!confirmed){
					if (playerAnswer==i){
						paint.setTextSize(textSizeClick);
						canvas.drawBitmap(button_bar_click, buttonXAnim[i], buttonY[i], paint);
					} else {
						paint.setTextSize(textSizeMedium);
						canvas.drawBitmap(button_bar, buttonXAnim[i], buttonY[i], paint);
					}
				} else {
					paint.setTextSize(textSizeMedium);
					if (i == playerAnswer){
						if (i == correctAnswer){
							canvas.drawBitmap(button_bar_true, buttonXAnim[i], buttonY[i], paint);
						} else {
							canvas.drawBitmap(button_bar_false, buttonXAnim[i], buttonY[i], paint);
						}
					} else {
						canvas.drawBitmap(button_bar, buttonXAnim[i], buttonY[i], paint);
					}
				}
				paint.setColor(Color.BLACK);
				setFont(Align.LEFT, textSizeMedium);
				// Text starts a sixth of the button width in, with the baseline near the vertical
				// centre: button top plus half of button height plus text size.
				canvas.drawText(answer_list[i], buttonXAnim[i]+(int)(button_bar.getWidth()/6f), buttonY[i]+(int)((button_bar.getHeight()+paint.getTextSize())/2f), paint);
			}
		}
		// END - ANSWER
		
		// START - RESULT
		if (confirmed){
			setFont(Align.CENTER, textSizeBig);
			paint.setARGB(resultOpac, 255, 255, 255);
			paint.setColor(Color.WHITE);
			canvas.drawBitmap(resultBg, resultX, resultY, paint);
			
			// START - RESULT IMAGE
			if (questionImageBig != null){
				canvas.drawBitmap(questionImageBig, resultImgPosX, resultImgPosY, paint);
			}
			// END - RESULT IMAGE
			
			if (isPoint){
				paint.setColor(colorGreen);
				canvas.drawText(context.getResources().getString(R.string.game_correct), resultDescPosX, resultDescPosY, paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawText(context.getResources().getString(R.string.game_incorrect), resultDescPosX, resultDescPosY, paint);
			}
			
			// START - RESULT FACT
			paint.setColor(Color.BLACK);
			if (tvFact!=null){
				try {
					// Placed below the result image and the correct or incorrect label; exceptions
					// are printed so a bad cache does not stop the frame.
					canvas.drawBitmap(tvFact.getDrawingCache(), (disp.getWidth()-tvFact.getDrawingCache().getWidth())/2, (int)(resultY+(space/2)+resultImgHeight+paint.getTextSize())+10, paint);
				} catch (Exception e) {
					System.out.println("FACT : "+e.getMessage());
				}
			}
			// END - RESULT FACT

			if (!fbBtnClicked){
				canvas.drawBitmap(button_share_fb, fbPosX, fbPosY,  paint);
			} else {
				canvas.drawBitmap(button_share_fb_click, fbPosX, fbPosY,  paint);
			}

			if (!twBtnClicked){
				canvas.drawBitmap(button_share_tw, twPosX, twPosY,  paint);
			} else {
				canvas.drawBitmap(button_share_tw_click, twPosX, twPosY,  paint);
			}
			
			// START - NEXT BUTTON AND GAME OVER BUTTON
			if (!gameEnd){
				if (!nextBtnClicked){
					canvas.drawBitmap(button_next, nextPosX, nextPosY,  paint);
				} else {
					canvas.drawBitmap(button_next_click, nextPosX, nextPosY,  paint);
				}
			} else {
				if (!gameoverBtnClicked){
					canvas.drawBitmap(button_gameover, gameOverPosX, gameOverPosY,  paint);
				} else {
					canvas.drawBitmap(button_gameover_click, gameOverPosX, gameOverPosY,  paint);
				}
			}
			// END - NEXT BUTTON AND GAME OVER BUTTON
			
			if (isPoint){
				paint.setColor(Color.rgb(0, 102, 14));
				// Floating +score label that update moves up toward the score line.
				canvas.drawText("+"+scorePlus, pointPlusX, pointPlusY, paint);
			}

			paint.setTextSize(textSizeBig);
			paint.setColor(Color.BLACK);

		}
		// END - RESULT
		
		if (isIntro){
			paint.setARGB(100, 255, 255, 255);
			canvas.drawBitmap(overlay, 0, 0, paint);
			paint.setARGB(255, 255, 255, 255);
			paint.setTextSize(textSizeTitle);
			paint.setColor(Color.BLACK);
			// Draws the countdown twice, a black copy offset 3 pixels and white on top, for a drop
			// shadow.
			canvas.drawText(introShow, introX+introMove+3, introY+3, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(introShow, introX+introMove, introY, paint);
		}
	}
	
	/**
	 * Advances one tick of game state. It tracks pause time, then while unpaused runs whichever
	 * phase is active: fading in the question, running the timer and hint slide, or animating the
	 * countdown. It also animates the result panel and the score count-up after confirmation.
	 */
	public void update() {
		// While paused with the timer running, pause time is the earlier total plus this pause so
		// far; otherwise the total is snapshotted. Example: a 2 s pause gives 2000, then a 1 s
		// pause makes 3000.
		if (frag.isPause() && canChoose){
			timePause = currTimePause + (System.currentTimeMillis()-frag.getTimePause());
		} else {
			currTimePause = timePause;
		}
		
		if (!frag.isPause()){
			if (isPlay) {
				if (!canChoose){
					// Fade-in takes 11 updates: 0, 25, ... 250, then 275 is clamped to 255.
					if (questionOpac<255){
						questionOpac += 25;
						if (questionOpac>255){
							questionOpac = 255;
						}
					} else {
						// After the fade, answers unlock one second after the question started,
						// and the timer starts from that moment.
						if ((System.currentTimeMillis()-timeChoose)>1000){
				    		canChoose = true;
				    		timeStart = System.currentTimeMillis();
						}							
					}
				} else {
					timer = System.currentTimeMillis() - timeStart - timePause;
					
					if (timer>(timeOut*0.75f)){
						time_color = 2;
					} else if (timer>(timeOut/2f)){
						time_color = 1;
					} else {
						time_color = 0;
					}
					
					// Timeout judges whatever playerAnswer holds; -1 never equals an answer index,
					// so an unanswered question costs a life.
					if (timer>=timeOut){
						checkAnswer();
					}
					
					// The slide stops once the step reaches half the display width. Hinted buttons
					// alternate direction in index order, first left then right.
					if (!hint_list.isEmpty() && buttonXCount<(disp.getWidth()/2)){
						buttonXCount+=5;
						int anim_check = 0;
						for (int i=0; i<4; i++){
							if (hint_list.contains(i)){
								if (anim_check%2==0){
									buttonXAnim[i] -= buttonXCount;
								} else {
									buttonXAnim[i] += buttonXCount;
								}
								anim_check++;
							}
						}
					}
				}
			} else if (isIntro){
				// Countdown shows 3, 2, 1, then Go !!!, one value per pass across the screen.
				if (introCounter==0){
					introShow ="Go !!!";
				} else {
					introShow = introCounter+"";
				}
				// Each pass moves 96 pixels per update from the left edge; on first reaching the
				// centre the text is held at 0 for 500 ms before moving on.
				introMove += 96;
				if (introMove>=0 & !introCenter){
					introStart = System.currentTimeMillis();
					introCenter = true;
				}
				
				if (introCenter && !introGoOn) {
					introMove = 0;
					introTimer = System.currentTimeMillis() - introStart;
					if (introTimer>=500){					
						introGoOn = true;
					}
				}
				
				// Once off the right edge the next value starts again from the left; after Go the
				// counter goes negative and the game starts with a full reset.
				if (introMove>disp.getWidth()){
					introCounter--;
					introMove = -disp.getWidth();
					introCenter = false;
					introGoOn = false;
					if (introCounter<0){
						isIntro = false;
						startGame(true);
					}
				}
			}
			
			if (confirmed){
				if (resultOpac<255){
					resultOpac += 25;
				}
				if (resultOpac>255){
					resultOpac = 255;
				}

				if (isPoint){
					// The +1 label rises from the correct button to the score line in about 15
					// steps; then it is parked at minus the display height as a done marker and
					// the shown score counts up one per update.
					if (pointPlusY>scoreY&&pointPlusY!=-disp.getHeight()){
						pointPlusY -= (buttonY[correctAnswer]-scoreY)/15;
					} else {
						pointPlusY = -disp.getHeight();
						if (score<playerScore){
							score++;
						} else {
							score = playerScore;
						}
					}
				}

				// While resultPosY is negative it moves toward 0 with a growing step, then is
				// pinned at 0.
				if (gameEnd){
					if (resultPosY<0){
						resultPosCount+=5;
						resultPosY+=resultPosCount;
					} else {
						resultPosY = 0;
					}
				}
			}
			
		}
	}
	
	/**
	 * Returns true when the touch lies strictly inside answer button id, which lets onTouchEvent
	 * stop at the first hit and treat a miss on every button as cancelling the pending choice.
	 */
	private boolean checkButton(float dx, float dy, int action, int id){
		// Hinted buttons and slots beyond the question's choices ignore touches. A choice counts
		// only when the finger lifts on the same button it went down on.
		if (id < total_answer && !hint_list.contains(id) && isPlay && dx>buttonX[id] && dx <buttonX[id]+button_bar.getWidth() && dy > buttonY[id] && dy < buttonY[id]+button_bar.getHeight()) {
			// Down only marks the choice; a move inside the button keeps it, and the answer is
			// judged on release over the same button.
			if (action == MotionEvent.ACTION_DOWN) {
				playerAnswer = id; 
				
			} else if (action == MotionEvent.ACTION_UP) {
				if (playerAnswer==id){
					checkAnswer();
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Ends the current question: stops play, shows the result, and on a right answer adds one
	 * point to both scores, otherwise removes a life. The floating label starts centred on the
	 * correct button's row.
	 */
	private void checkAnswer(){
		isPlay = false;
		confirmed = true;
		if (playerAnswer==correctAnswer){
			scorePlus = 1;
			playerScore += scorePlus;
			playerTotalScore += scorePlus;
			isPoint = true;
		} else {
			scorePlus = 0;
			playerLife -= 1;
			isPoint = false;
		}
		pointPlusX = disp.getWidth()/2;
		pointPlusY = buttonY[correctAnswer];
		
		// Post-increment compares the old level, so with level starting at 1 and totalLevel 10 the
		// tenth answer ends the game; zero lives ends it sooner.
		if (level++>=totalLevel||playerLife<=0){
			gameEnd = true;
			checkEndGame();
		}
		// Called after every answer, with the running total for this game.
		MainApp.getInstance().checkStar(playerTotalScore);
	}
	
	private void checkEndGame(){
		synchronized (this) {
			// Passes the player's hint count to the fragment under the view's lock.
			frag.updateScore(playerHint);
		}
	}
	
	/**
	 * Draws text with an outline by painting it eight times offset by the scaled stroke width in
	 * the stroke colour, then once in the text colour; the paint is left set to text_color.
	 */
	public void strokeText(Canvas canvas, String text, int x, int y, int text_color, int stroke_color, int stroke_width, Paint paint) {
		int text_stroke_width = (int) (stroke_width * MainApp.getConfig().getScale());
		
	    // Set the stroke color
	    paint.setColor(stroke_color);

	    // Draw the four corners of the boarder
	    canvas.drawText(text, x-text_stroke_width, y-text_stroke_width, paint);
	    canvas.drawText(text, x+text_stroke_width, y-text_stroke_width, paint);
	    canvas.drawText(text, x-text_stroke_width, y+text_stroke_width, paint);
	    canvas.drawText(text, x+text_stroke_width, y+text_stroke_width, paint);

	    // Draw the four sides of the boarder
	    canvas.drawText(text, x-text_stroke_width, y, paint);
	    canvas.drawText(text, x+text_stroke_width, y, paint);
	    canvas.drawText(text, x, y-text_stroke_width, paint);
	    canvas.drawText(text, x, y+text_stroke_width, paint);
	    
	    // Set the original text color
	    paint.setColor(text_color);
	    canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * A null align or a size of zero or less leaves that paint property unchanged.
	 */
	private void setFont(Align align, int fontSize){
		if (align != null) {
			paint.setTextAlign(align);
		}
		
		if (fontSize > 0) {
			paint.setTextSize(fontSize);
		}
	}
	
	/**
	 * Decodes each drawable and scales it from the display width; must run after space,
	 * timeBarWidth, timeBarHeight and boxHeight are set, and the button and box sizes depend on
	 * question_box being scaled first.
	 */
	private void define_images(){
		// START - DEFINE BACKGROUND
		overlay = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		overlay = Tools.resizeImage(overlay, disp.getWidth(), disp.getHeight(), false);
		// END - DEFINE BACKGROUND
		
		resultBg = BitmapFactory.decodeResource(getResources(), R.drawable.result_bg);
		resultBg = Tools.resizeImageByWidth(resultBg, (int)(disp.getWidth()-(space*2)), false);
		
		// START - DEFINE TIME BAR
		time_bar_bg = BitmapFactory.decodeResource(getResources(), R.drawable.time_bar_bg);
		time_bar_bg = Tools.resizeImage(time_bar_bg, (int)timeBarWidth, (int)timeBarHeight, false);
		
		time_bar_border = BitmapFactory.decodeResource(getResources(), R.drawable.time_bar_border);
		time_bar_border = Tools.resizeImage(time_bar_border, (int)timeBarWidth, (int)timeBarHeight, false);
		
		time_bar_anim = new Bitmap[3];
		time_bar_anim[0] = BitmapFactory.decodeResource(getResources(), R.drawable.time_bar);
		time_bar_anim[1] = BitmapFactory.decodeResource(getResources(), R.drawable.time_bar_orange);
		time_bar_anim[2] = BitmapFactory.decodeResource(getResources(), R.drawable.time_bar_red);
		for (int i=0; i<time_bar_anim.length; i++){
			time_bar_anim[i] = Tools.resizeImage(time_bar_anim[i], (int)timeBarWidth, (int)timeBarHeight, false);
		}
		// END - DEFINE TIME BAR
		
		// START - DEFINE LIFE
		lifeImg = BitmapFactory.decodeResource(getResources(), R.drawable.life);
		lifeImg = Tools.resizeImageByHeight(lifeImg, boxHeight/2, false);
		lifeOffImg = BitmapFactory.decodeResource(getResources(), R.drawable.life_off);
		lifeOffImg = Tools.resizeImageByHeight(lifeOffImg, boxHeight/2, false);

		// END - DEFINE LIFE
		
		// START - DEFINE QUESTION
		question_box = BitmapFactory.decodeResource(getResources(), R.drawable.question_box);
		// Question box is the display width minus a seventh, at half that height. Example: width
		// 720 gives 618 by 309.
		question_box = Tools.resizeImage(question_box, disp.getWidth()-(disp.getWidth()/7), (disp.getWidth()-(disp.getWidth()/7))/2, false);
		// END - DEFINE QUESTION
		
		// START - DEFINE BUTTON
		button_bar = BitmapFactory.decodeResource(getResources(), R.drawable.btn_long);
		button_bar_click = BitmapFactory.decodeResource(getResources(), R.drawable.btn_long_click);
		button_bar_true = BitmapFactory.decodeResource(getResources(), R.drawable.btn_long_true);
		button_bar_false = BitmapFactory.decodeResource(getResources(), R.drawable.btn_long_false);
		
		button_bar = Tools.resizeImageByWidth(button_bar, question_box.getWidth(), false);
		button_bar_click = Tools.resizeImageByWidth(button_bar_click, question_box.getWidth(), false);
		button_bar_true = Tools.resizeImageByWidth(button_bar_true, question_box.getWidth(), false);
		button_bar_false = Tools.resizeImageByWidth(button_bar_false, question_box.getWidth(), false);

		questionImageBorder = BitmapFactory.decodeResource(getResources(), R.drawable.question_image_border);
		// The border is scaled to the button height, matching the question image's side.
		questionImageBorder = Tools.resizeImageByWidth(questionImageBorder, button_bar.getHeight(), false);
		// END - DEFINE BUTTON
		
		box_bg = BitmapFactory.decodeResource(getResources(), R.drawable.box_bg);
		// Box is tall enough for the question box, four button rows and two spacings.
		box_bg = Tools.resizeImage(box_bg, (int)(disp.getWidth()-(space*2)), (int)(question_box.getHeight()+(button_bar.getHeight()*4)+(space*2)), false);
		
		button_share_fb = BitmapFactory.decodeResource(getResources(), R.drawable.full_share_fb);
		// Share buttons are a quarter of the display wide; Next and game-over match their height.
		button_share_fb = Tools.resizeImageByWidth(button_share_fb, (disp.getWidth()/4), false);
		button_share_fb_click = BitmapFactory.decodeResource(getResources(), R.drawable.full_share_fb_click);
		button_share_fb_click = Tools.resizeImageByWidth(button_share_fb_click, (disp.getWidth()/4), false);
		
		button_share_tw = BitmapFactory.decodeResource(getResources(), R.drawable.full_share_tw);
		button_share_tw = Tools.resizeImageByWidth(button_share_tw, (disp.getWidth()/4), false);
		button_share_tw_click = BitmapFactory.decodeResource(getResources(), R.drawable.full_share_tw_click);
		button_share_tw_click = Tools.resizeImageByWidth(button_share_tw_click, (disp.getWidth()/4), false);
		
		button_next = BitmapFactory.decodeResource(getResources(), R.drawable.btn_next);
		button_next = Tools.resizeImageByHeight(button_next, button_share_fb.getHeight(), false);
		button_next_click = BitmapFactory.decodeResource(getResources(), R.drawable.btn_next_click);
		button_next_click = Tools.resizeImageByHeight(button_next_click, button_share_fb.getHeight(), false);
		
		button_gameover = BitmapFactory.decodeResource(getResources(), R.drawable.btn_gameover);
		button_gameover = Tools.resizeImageByHeight(button_gameover, button_share_fb.getHeight(), false);
		button_gameover_click = BitmapFactory.decodeResource(getResources(), R.drawable.btn_gameover_click);
		button_gameover_click = Tools.resizeImageByHeight(button_gameover_click, button_share_fb.getHeight(), false);
	}
	
	/**
	 * Builds all state and layout once. The context must be a ZooActivity whose game fragment is a
	 * PlayGameFragment, or the casts fail. Sizes scale by the app's scale factor, and positions
	 * are chained top to bottom: time row, score, question image, box, buttons, then the result
	 * panel and its buttons.
	 */
	private void defineVariables(){
		frag = (PlayGameFragment)((ZooActivity)context).getGameFragment();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		disp = wm.getDefaultDisplay();
		
		rand = new Random();
		
		surfaceHolder = getHolder();
		// Registers this view for surface created and destroyed callbacks, which start and stop
		// the thread.
		surfaceHolder.addCallback(this);
		
		bounds = new Rect();
		
		colorGreen = frag.getResources().getColor(R.color.green);
		
		timeTxt = context.getString(R.string.game_time);
		
		lifeTxt = context.getString(R.string.game_life);
		scoreTxt = context.getString(R.string.game_score);

		playerHint = MainApp.getInstance().getUserData().getHint();
		
		playerAnswer = -1;
		introCounter = 3;
		hint_list = new Vector<Integer>();
		
		textSizeSmall = (int) (20 * MainApp.getConfig().getScale());
		textSizeMedium = (int) (25 * MainApp.getConfig().getScale());
		textSizeBig = (int) (35 * MainApp.getConfig().getScale());
		textSizeBigger = (int) (50 * MainApp.getConfig().getScale());
		textSizeTitle = (int) (75 * MainApp.getConfig().getScale());
		textSizeClick = (int) (20 * MainApp.getConfig().getScale());
		
		played_id = new Vector<Integer>();
		
		totalQuestion = frag.getQuestionData().size();
		
		playerScore = 0;
		// time
		timeOut = 12;
		// 12 seconds, stored in milliseconds.
		timeOut*=1000;
		
		space = (int) (20 * MainApp.getConfig().getScale());
		
		// Base row height of an eighth of the display width; lives are half of it and the time bar
		// two thirds.
		boxHeight = (int)((float)disp.getWidth()/8f);

		tf = Typeface.create("Arial", Typeface.BOLD);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(tf);
		paint.setTextSize(textSizeMedium);
		// Measured at medium size, so the time and life labels are positioned for that size.
		paint.getTextBounds(lifeTxt, 0, lifeTxt.length(), bounds);
		
		timeBarWidth = (disp.getWidth()-(space*2));
		timeBarHeight = boxHeight*0.666666667f;
		
		define_images();
		
		// Depends on button_bar, so it must come after define_images.
		qImageWidth = button_bar.getHeight();
		qImageHeight = qImageWidth;
		resultImgWidth = (int)(resultBg.getWidth()-(space*2));
		resultImgHeight = resultBg.getWidth()/3;
		
		timeDescX = (int)(space);
		timeDescY = (int)(space/2)+bounds.height();
		// Centres the bar; it spans the width minus a space on each side.
		timeX = (int)(disp.getWidth()-timeBarWidth)/2;
		timeY = (int)(timeDescY+space);
		
		lifeDescX = (disp.getWidth()/2);
		lifeDescY = timeDescY;

		lifeX = (int)(lifeDescX+bounds.width()+space);
		lifeY = timeDescY/2 - (int)(paint.getTextSize()/2);

		// Switched to the big size before scoreY and resultDescPosY read getTextSize.
		paint.setTextSize(textSizeBig);
		
		scoreX = (disp.getWidth()/2);
		scoreY = timeY+(int)timeBarHeight+(int)paint.getTextSize()+(int)(space/2);
		
		questionImageX = (int)((disp.getWidth()-qImageWidth)/2f);
		questionImageY = (int)(scoreY+space);
		
		questionBoxX = (disp.getWidth()-box_bg.getWidth())/2;
		
		// The box top sits at the question image's vertical middle, so the image overlaps the box
		// edge.
		questionBoxY = (int)(questionImageY+(qImageWidth/2f));
		
		// Half of the seventh removed from the question box width, which centres the buttons: 51 +
		// 618 + 51 = 720 at width 720.
		questionX = (disp.getWidth()/7)/2;
		questionY = (int)(questionBoxY+space);
		
		buttonX = new int[4];
		buttonY = new int[4];
		buttonXAnim = new int[4];
		// Four button rows stacked directly under the question box, one button height apart.
		for (int i=0; i<4; i++){
			buttonX[i] = (questionX);
			buttonY[i] = (questionY+(question_box.getHeight())+(button_bar.getHeight()*i));
			buttonXAnim[i] = buttonX[i];
		}
		
		resultX = (disp.getWidth()-resultBg.getWidth())/2;
		resultY = (int)(scoreY+space);
		resultImgPosX = (disp.getWidth()-resultImgWidth)/2;
		resultImgPosY = (int)(resultY+(space/2f));

		resultDescPosX = (disp.getWidth()/2);
		resultDescPosY = (int)(resultY+(space/2f)+resultImgHeight+paint.getTextSize());

		nextPosX = (disp.getWidth()-button_next.getWidth())/2;
		nextPosY = (int) (resultY+resultBg.getHeight()-button_next.getHeight()-space);

		gameOverPosX = (disp.getWidth()-button_gameover.getWidth())/2;
		gameOverPosY = nextPosY;
		
		// Facebook ends half a space left of centre and Twitter starts half a space right of it,
		// leaving a one-space gap.
		fbPosX = (int)((disp.getWidth()/2)-((button_share_fb.getWidth()+(space/2f))));
		fbPosY = (int)(nextPosY-button_share_fb.getHeight()-space);
		
		twPosX = (int)((disp.getWidth()/2)+((space/2f)));
		twPosY = fbPosY;
		
		introX = (disp.getWidth()/2);
		introY = (disp.getHeight()/2);
		// The countdown starts one full display width to the left of centre.
		introMove = -disp.getWidth();
		introCenter = false;
		introGoOn = false;
	}

	private void clearImages(){
	}
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masked action drops pointer index bits, so down and up compare equal for any finger.
		final int action = MotionEventCompat.getActionMasked(event);
		float dx = event.getX(); 
		float dy = event.getY();
		if (!isIntro){
			// During the result screen only the share, next and game-over buttons react; before
			// choosing opens nothing does.
			if (confirmed) {
				// FACEBOOK
				if (dx >fbPosX && dx <(fbPosX+button_share_fb.getWidth()) && dy > fbPosY && dy < fbPosY+button_share_fb.getHeight()) {
					if (action == MotionEvent.ACTION_DOWN) {
						MainApp.getInstance().playClick();
						fbBtnClicked = true;
					} else if (action == MotionEvent.ACTION_UP){
						if (fbBtnClicked){
							frag.shareFacebook(frag.getQuestionData(curr_id).getFact());
						}
					}
				} else if (dx >twPosX && dx <(twPosX+button_share_tw.getWidth()) && dy > twPosY && dy < twPosY+button_share_tw.getHeight()) {
					if (action == MotionEvent.ACTION_DOWN) {
						MainApp.getInstance().playClick();
						twBtnClicked = true;
					} else if (action == MotionEvent.ACTION_UP){
						if (twBtnClicked){
							frag.shareTwitter(frag.getQuestionData(curr_id).getFact());
						}
					}
				} 
				
				if (!gameEnd){
					// NEXT BUTTON - game continue 
					if (dx >nextPosX && dx <(nextPosX+button_next.getWidth()) && dy > nextPosY && dy < nextPosY+button_next.getHeight()) {
						if (action == MotionEvent.ACTION_DOWN) {
							MainApp.getInstance().playClick();
							nextBtnClicked = true;
						} else if (action == MotionEvent.ACTION_UP){
							if (nextBtnClicked){
								startGame(false);
							}
						}
					}	
				} else {
					// GAME OVER BUTTON - game to result menu 
					if (dx >gameOverPosX && dx <(gameOverPosX+button_gameover.getWidth()) && dy > gameOverPosY && dy < gameOverPosY+button_gameover.getHeight()) {
						if (action == MotionEvent.ACTION_DOWN) {
							MainApp.getInstance().playClick();
							gameoverBtnClicked = true;
						} else if (action == MotionEvent.ACTION_UP){
							if (gameoverBtnClicked){
								frag.goToResult(playerTotalScore);	
							}
						}
					}						
				}
				
				// Flags are cleared on every release, after the checks above read them, so a press
				// on one button cannot fire another.
				if (action == MotionEvent.ACTION_UP) {
					fbBtnClicked = false;
					twBtnClicked = false;
					nextBtnClicked = false;
					gameoverBtnClicked = false;
				}
			} else if (canChoose) {
				// The || chain stops at the first button hit; if none was hit the pending choice
				// is dropped, so sliding off before release cancels it.
				if (!(checkButton(dx, dy, action, 0) || checkButton(dx, dy, action, 1) || checkButton(dx, dy, action, 2) || checkButton(dx, dy, action, 3))){
					playerAnswer = -1;
				}
			}
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Restarts the thread if surfaceDestroyed cleared it.
		startThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Tells the thread to stop and drops the reference so the next surfaceCreated starts a new
		// one.
		if (thread != null) {
			thread.setRunning(false);
			thread = null;
		}
		clearImages();
	}
}
