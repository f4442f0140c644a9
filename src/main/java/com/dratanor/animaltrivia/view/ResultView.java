/*
 * Draws an end-of-game result screen on a SurfaceView, animates the earned stars one after
 * another, and turns touches on four buttons into calls on the result fragment. The first
 * startThread call builds every bitmap and screen position once, from the display width and the
 * config scale, then starts a ResultThread with the holder and this view. The public update
 * advances the star animation, and painting draws the whole frame from the precomputed fields. The
 * pressed-button flags set in onTouchEvent are read by painting to choose normal or click bitmaps.
 * When the surface is destroyed the thread is stopped and dropped, and the next surfaceCreated
 * rebuilds everything.
 */
package com.dratanor.animaltrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dratanor.animaltrivia.MainApp;
import com.dratanor.animaltrivia.fragment.ResultGameFragment;
import com.dratanor.animaltrivia.thread.ResultThread;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.zooapp.ui.ZooActivity;

import tools.Tools;

public class ResultView extends SurfaceView implements SurfaceHolder.Callback{
	private Context context;
	private Display disp;
	private ResultThread thread;
	private SurfaceHolder surfaceHolder;
	private Paint paint;
	/**
	 * Pixels added to or removed from a star's size per update, before it is multiplied by the
	 * config scale.
	 */
	private int animSpeed = 15;
	/**
	 * Milliseconds after animStart before the first star begins to grow.
	 */
	private long animStart, animTimer, animTimeOut = 1000;
	private boolean doAnim = true;
	/**
	 * animState is both the count of stars already finished and the index into starSize of the
	 * star now animating.
	 */
	private int animState, sizeState; //0 grow, 1 shrink
	private int space, iconPosX, iconPosY, titlePosX, titlePosY, retryPosX,
				retryPosY, menuPosX, menuPosY, fbPosX, fbPosY, twPosX, twPosY;
	private int starPosX[], starPosY[], totalStarPosY, totalStarPosX;
	/**
	 * starSize holds each star's drawn edge length; it starts at 0, so a star stays invisible
	 * until update reaches it.
	 */
	private int starSize[], resultPosX, resultPosY;
	private int titleContPosY, titleContPosX;
	private int gameOverPosX, gameOverPosY;
	private int textSizeSmall, textSizeMedium, textSizeBig, textSizeTitle, collectedPosX, collectedPosY;
	private int textSizeBigger, titleHeadPosX, titleHeadPosY;
	/**
	 * Set on ACTION_DOWN inside a button and cleared on any ACTION_UP, so a button fires only when
	 * press and release both land on it.
	 */
	private boolean fbBtnClicked = false, twBtnClicked = false, 
					retryBtnClicked = false, menuBtnClicked = false;
	private int colorGreen;
	private Rect bounds;
	private Typeface tf;
	private ResultGameFragment frag;
	private Bitmap star, starSmall;
	private Bitmap starEmpty, starSmallEmpty;
	private Bitmap temp, titleIcon, titleContainer, resultBg, titleWrapper;
	private Bitmap button_retry, button_menu, button_share_fb, button_share_tw;
	private Bitmap button_retry_click, button_menu_click, button_share_fb_click, button_share_tw_click;
	private String gameoverTxt, collectedTxt, starsTxt, titleHeadTxt, titleTxt;
	
	public ResultView(Context context) {
		super(context);
		this.context = context;
		startThread();
	}
	
	public ResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startThread();
	}
	
	/**
	 * Both constructors and surfaceCreated call this; the null check means layout is built only
	 * once per thread lifetime.
	 */
	private void startThread() {
		if(thread == null){
			System.out.println(">>>>Creating Thread");
			defineVariables();
			
	    	// defineVariables must run first, because it assigns surfaceHolder; otherwise the
	    	// thread would get a null holder.
	    	thread = new ResultThread(surfaceHolder, this);
			thread.start();
		}
	}

	
	/**
	 * The order matters: define_images must set space-based bitmaps before define_rank reads
	 * titleWrapper, and each position below reuses the shared bounds Rect, so it holds the bounds
	 * of the most recent getTextBounds call.
	 */
	private void defineVariables() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    disp = wm.getDefaultDisplay();
	    
	    surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		
		// The context must be a ZooActivity, or this cast throws ClassCastException.
		frag = (ResultGameFragment) ((ZooActivity)context).getResultFragment();
		
		bounds = new Rect();
		
		colorGreen = context.getResources().getColor(R.color.green);
		
		animState = 0;
		sizeState = 0;
		doAnim = true;
		animStart = System.currentTimeMillis();
		
		gameoverTxt = context.getResources().getString(R.string.game_over);
		collectedTxt = context.getResources().getString(R.string.star_collected);
		titleHeadTxt = context.getResources().getString(R.string.my_rank);
		starsTxt = MainApp.getInstance().countStars() +"";
		
		// Sizes scale with the config value and are truncated; at scale 1.5 they are 30, 37, 52,
		// 75 and 112.
		textSizeSmall = (int) (20*MainApp.getConfig().getScale());
		textSizeMedium = (int) (25*MainApp.getConfig().getScale());
		textSizeBig = (int) (35*MainApp.getConfig().getScale());
		textSizeBigger = (int) (50*MainApp.getConfig().getScale());
		textSizeTitle= (int) (75*MainApp.getConfig().getScale());
		
		tf = Typeface.create("Arial", Typeface.BOLD);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setTypeface(tf);
		
	    space = (int) (MainApp.getConfig().getScale()*20);
	    
		define_images();
		define_rank();
		
		paint.setTextSize(textSizeBig);
		paint.getTextBounds(gameoverTxt, 0, gameoverTxt.length(), bounds);
			
		// resultBg was resized to the display width minus two spaces, so this offset comes out
		// close to one space from the left edge.
		resultPosX = (disp.getWidth()-resultBg.getWidth())/2;
		resultPosY = bounds.height() + space;
		
		gameOverPosX = (disp.getWidth()- bounds.width())/2;
		// drawText takes a baseline y, so the text sits above this value.
		gameOverPosY = resultPosY + space +bounds.height()*2;
		
		starSize = new int[3];
		//star positions
		starPosX = new int[3];
		starPosY = new int[3];
		
		// The middle star is centred; the left star ends where it begins, and the right one starts
		// at centre plus half a width, so the three touch. On a 1080-wide display with 135-wide
		// stars, x is 337, 472 and 607.
		starPosX[1] = (disp.getWidth() - star.getWidth())/2;
		starPosY[1] = gameOverPosY + bounds.height()*2;
		starPosX[0] = starPosX[1] - star.getWidth();
		// The side stars sit one space lower than the middle star.
		starPosY[0] = starPosY[1] + space;
		starPosX[2] = ((disp.getWidth()/2) + (star.getWidth()/2));
		starPosY[2] = starPosY[1] + space;
		
		paint.setTextSize(textSizeMedium);
		paint.getTextBounds(collectedTxt, 0, collectedTxt.length(), bounds);
		collectedPosX = (disp.getWidth()- bounds.width())/2;
		collectedPosY = starPosY[1] + star.getHeight() + bounds.height() + space*2;
		
		paint.setTextSize(textSizeBigger);
		paint.getTextBounds(starsTxt, 0, starsTxt.length(), bounds);
		// The count text ends one space left of the centre; painting draws a small star starting
		// exactly at the centre.
		totalStarPosX = (disp.getWidth()/2)- bounds.width() - space;
		totalStarPosY = collectedPosY + bounds.height() + space*2;
		
		titleContPosX = (disp.getWidth()-titleContainer.getWidth())/2;
		titleContPosY = totalStarPosY + bounds.height();
		paint.setTextSize(textSizeSmall);
		paint.getTextBounds(titleHeadTxt, 0, titleHeadTxt.length(), bounds);
		titleHeadPosX = (disp.getWidth()-bounds.width())/2;
		titleHeadPosY = titleContPosY + bounds.height() + space;
		paint.getTextBounds(titleTxt, 0, titleTxt.length(), bounds);
		titlePosX = (disp.getWidth() - titleWrapper.getWidth())/2;
		titlePosY = titleHeadPosY + space;
		
		iconPosX = titlePosX + space/4;
		iconPosY = titlePosY + space/4;
		
		fbPosX = (disp.getWidth()/2) - button_share_fb.getWidth() - space/2;
		fbPosY = titlePosY + titleWrapper.getHeight() + space;
		twPosX = (disp.getWidth()/2) + space/2;
		twPosY = fbPosY;
		
		retryPosX = (disp.getWidth()- button_retry.getWidth())/2;
		// At this point bounds holds the title text measured at textSizeSmall, so that height is
		// part of the gap below the result background.
		retryPosY = resultPosY + resultBg.getHeight() + bounds.height() + space;
		
		menuPosX = (disp.getWidth()- button_menu.getWidth())/2;
		menuPosY = retryPosY + button_retry.getHeight()+bounds.height();
	}

	private void define_rank() {
		titleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rank_icon);
		// The icon is half a space shorter than its wrapper; with the space/4 offset on iconPos,
		// it leaves an equal margin above and below.
		titleIcon = Tools.resizeImageByHeight(titleIcon, titleWrapper.getHeight()-space/2, false);
		titleTxt = context.getResources().getString(R.string.rank_one);
	}

	/**
	 * After animTimeOut, each star in turn grows past 4/3 of the star height, shrinks back to
	 * exactly the star height, and then the next one starts. The animation stops once animState
	 * reaches frag.getStars(), or at once if that is 0. Example with a star height of 135 and
	 * scale 1.5: the sizes go 22, 44, 66 and so on up to 198, which exceeds 180; the star then
	 * shrinks through 175 and 152 to 129, which is snapped to 135.
	 */
	public void update(){
		if(doAnim){
			animTimer = System.currentTimeMillis() - animStart;
			
			if(animTimer>animTimeOut){
				if((frag.getStars()-1)>=animState){
					if(sizeState == 0){
						// The compound assignment casts the float result back to int, so each 22.5
						// step truncates.
						starSize[animState] += animSpeed*MainApp.getConfig().getScale();
						if(starSize[animState] > (star.getHeight() + star.getHeight()/3))
							sizeState = 1;
					}else{
						starSize[animState] -= animSpeed*MainApp.getConfig().getScale();
						if(starSize[animState] < star.getHeight()){
							starSize[animState] = star.getHeight();
							sizeState = 0;
							animState += 1;
						}
					}
				}else{
					doAnim = false;
				}
			}
			
		}
	}
	
	/**
	 * The layers are drawn in a fixed order, each later call painting over the earlier ones,
	 * starting with a full-screen tint.
	 */
	public void painting(Canvas canvas) {
		paint.setARGB(0xee, 0xee, 0xee, 0xff);
		canvas.drawRect(new Rect( 0, 0, disp.getWidth(), disp.getHeight() ), paint);  
		
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(resultBg, resultPosX, resultPosY, paint);
		paint.setColor(Color.RED);
		paint.setTextSize(textSizeBig);
		canvas.drawText(gameoverTxt, gameOverPosX, gameOverPosY, paint);

		for(int i=0; i<starPosX.length; i++){
			//draw empty star waiting behind it
			if(i == 1){
				temp = starEmpty;
			}else{
				temp = starSmallEmpty;
			}
			canvas.drawBitmap(temp, starPosX[i], starPosY[i], paint);
			
			//draw star gradually growing
			if(i == 1){
				temp = star;
			}else{
				temp = starSmall;
			}
			// The destination square is centred on the star slot with side starSize; at 0 it is
			// empty and nothing shows, and at the peak it spills beyond the slot.
			canvas.drawBitmap(temp, 
					new Rect(0,0, temp.getWidth(), temp.getHeight()), 
					new Rect(	starPosX[i] + temp.getWidth()/2 - starSize[i]/2 , 
								starPosY[i] + temp.getHeight()/2 - starSize[i]/2, 
								starPosX[i] + temp.getWidth()/2 + starSize[i]/2 , 
								starPosY[i] + temp.getHeight()/2 + starSize[i]/2), 
					paint);
		}
		
		paint.setColor(colorGreen);
		paint.setTextSize(textSizeMedium);
		canvas.drawText(collectedTxt, collectedPosX, collectedPosY, paint);
		paint.setTextSize(textSizeBigger);
		canvas.drawText(starsTxt, totalStarPosX, totalStarPosY, paint);
		// The small star's top is set at the text baseline, raised by half the star height and
		// half the text size, so it lines up roughly with the digits.
		canvas.drawBitmap(starSmall, disp.getWidth()/2, totalStarPosY - starSmall.getHeight()/2 - paint.getTextSize()/2, paint);
		
		canvas.drawBitmap(titleContainer, titleContPosX, titleContPosY, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSizeSmall);
		canvas.drawText(titleHeadTxt, titleHeadPosX , titleHeadPosY , paint);
		
		canvas.drawBitmap(titleWrapper, titlePosX, titlePosY, paint);
		// Any exception from drawing the icon or rank text is swallowed, so the rest of the frame
		// is still drawn.
		try {
			canvas.drawBitmap(titleIcon, iconPosX, iconPosY, paint);
		} catch (Exception e) {}
		paint.setColor(Color.WHITE);
		try {
			// The text starts half a space right of the icon, with its baseline one text size
			// below the icon's top.
			canvas.drawText(titleTxt, iconPosX + titleIcon.getWidth() + space
					/ 2, iconPosY + paint.getTextSize(), paint);
		} catch (Exception e) {}
		// Each button shows its click bitmap while its pressed flag is set.
		if(!fbBtnClicked)
			canvas.drawBitmap(button_share_fb, fbPosX, fbPosY, paint);
		else
			canvas.drawBitmap(button_share_fb_click, fbPosX, fbPosY, paint);
		if(!twBtnClicked)
			canvas.drawBitmap(button_share_tw, twPosX, twPosY, paint);
		else
			canvas.drawBitmap(button_share_tw_click, twPosX, twPosY, paint);
		if(!retryBtnClicked)
			canvas.drawBitmap(button_retry, retryPosX, retryPosY, paint);
		else
			canvas.drawBitmap(button_retry_click, retryPosX, retryPosY, paint);
		if(!menuBtnClicked)
			canvas.drawBitmap(button_menu, menuPosX, menuPosY, paint);
		else
			canvas.drawBitmap(button_menu_click, menuPosX, menuPosY, paint);
		
	}
	
	private void define_images() {
		resultBg = BitmapFactory.decodeResource(getResources(), R.drawable.result_bg);
		resultBg = Tools.resizeImageByWidth(resultBg, disp.getWidth()-space*2, false);
		
		star = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		star = Tools.resizeImageByWidth(star, disp.getWidth()/8, false);
		starSmall = BitmapFactory.decodeResource(getResources(), R.drawable.star_small);
		starSmall = Tools.resizeImageByWidth(starSmall, star.getWidth(), false);
		starEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.star_empty);
		starEmpty = Tools.resizeImageByWidth(starEmpty, star.getWidth(), false);
		starSmallEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.star_small_empty);
		starSmallEmpty = Tools.resizeImageByWidth(starSmallEmpty, star.getWidth(), false);
		
		titleContainer = BitmapFactory.decodeResource(getResources(), R.drawable.result_mid_wrapper);
		titleContainer = Tools.resizeImageByWidth(titleContainer, resultBg.getWidth()-space*4, false);
	
		titleWrapper = BitmapFactory.decodeResource(getResources(), R.drawable.rank_bg);
		titleWrapper = Tools.resizeImageByWidth(titleWrapper, titleContainer.getWidth()/2, false);
		
		Bitmap button_bar = BitmapFactory.decodeResource(getResources(),R.drawable.btn_long);
		Tools.resizeImageByWidth(button_bar, disp.getWidth()- disp.getWidth()/7, false);
		
		button_share_fb = BitmapFactory.decodeResource(getResources(),R.drawable.full_share_fb);
		button_share_fb = Tools.resizeImageByWidth(button_share_fb, disp.getWidth()/4, false);
		
		button_share_fb_click = BitmapFactory.decodeResource(getResources(),R.drawable.full_share_fb_click);
		button_share_fb_click = Tools.resizeImageByWidth(button_share_fb_click, disp.getWidth()/4, false);
		
		button_share_tw = BitmapFactory.decodeResource(getResources(),R.drawable.full_share_tw);
		button_share_tw = Tools.resizeImageByWidth(button_share_tw, disp.getWidth()/4, false);
		
		button_share_tw_click = BitmapFactory.decodeResource(getResources(),R.drawable.full_share_tw_click);
		button_share_tw_click = Tools.resizeImageByWidth(button_share_tw_click, disp.getWidth()/4, false);
				
		button_retry = BitmapFactory.decodeResource(getResources(),R.drawable.btn_retry);
		// Retry and menu are scaled to the share button's height so all buttons share one height.
		button_retry = Tools.resizeImageByHeight(button_retry, button_share_fb.getHeight(), false);
	
		button_retry_click = BitmapFactory.decodeResource(getResources(),R.drawable.btn_retry_click);
		button_retry_click = Tools.resizeImageByHeight(button_retry_click, button_share_fb.getHeight(), false);
		
		button_menu = BitmapFactory.decodeResource(getResources(),R.drawable.btn_main_menu);
		button_menu = Tools.resizeImageByHeight(button_menu, button_share_fb.getHeight(), false);
		
		button_menu_click = BitmapFactory.decodeResource(getResources(),R.drawable.btn_main_menu_click);
		button_menu_click = Tools.resizeImageByHeight(button_menu_click, button_share_fb.getHeight(), false);
	
	}
	
	private void clearImages() {//not in use
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread is told to stop and the reference is cleared, so the next surfaceCreated
		// starts a new thread and recomputes the layout.
		if (thread != null) {
            thread.setRunning(false);
            thread = null;
            }
		clearImages();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hit tests use strict inequalities, so button edges do not count, and they run in order
		// fb, tw, retry, menu with the first match winning. For example, pressing retry, dragging
		// onto menu and releasing there does nothing, because menuBtnClicked is false; the flags
		// are then cleared below.
		int action = MotionEventCompat.getActionMasked(event);
		float x = event.getX();
		float y = event.getY();
		
		if(x>fbPosX && x< fbPosX + button_share_fb.getWidth()
			&& y>fbPosY && y< fbPosY + button_share_fb.getHeight()){
			//fb button clicked
			if (action == MotionEvent.ACTION_DOWN) {
				MainApp.getInstance().playClick();
				fbBtnClicked = true;
			}else if(action == MotionEvent.ACTION_UP) {
				if(fbBtnClicked)
					frag.shareFacebook("Play");
			}
		}else if(x>twPosX && x< twPosX + button_share_tw.getWidth()
			&& y>twPosY && y< twPosY + button_share_tw.getHeight()){
			//tw button clicked
			if (action == MotionEvent.ACTION_DOWN) {
				MainApp.getInstance().playClick();
				twBtnClicked = true;
			}else if(action == MotionEvent.ACTION_UP) {
				if(twBtnClicked)
					frag.shareTwitter("Play");
			}
		}else if(x>retryPosX && x< retryPosX + button_retry.getWidth()
			&& y>retryPosY && y< retryPosY + button_retry.getHeight()){
			//retry button clicked
			if (action == MotionEvent.ACTION_DOWN) {
				MainApp.getInstance().playClick();
				retryBtnClicked = true;
			}else if(action == MotionEvent.ACTION_UP) {
				if(retryBtnClicked)
					frag.goToChallenge();
			}
		}else if(x>menuPosX && x< menuPosX + button_menu.getWidth()
			&& y>menuPosY && y< menuPosY + button_menu.getHeight()){
			//menu button clicked
			if (action == MotionEvent.ACTION_DOWN) {
				MainApp.getInstance().playClick();
				menuBtnClicked = true;
			}else if(action == MotionEvent.ACTION_UP) {
				if(menuBtnClicked){
					synchronized(this) {
						frag.goToHome();
					}
				}
			}
		
	
		}
		
		// This reset runs after the button action above, so the action still sees its flag as set.
		if(action == MotionEvent.ACTION_UP) {
			fbBtnClicked = false;
			twBtnClicked = false;
			retryBtnClicked = false;
			menuBtnClicked = false;
		}
		
		// Returning true consumes every event, which keeps the following move and up events coming
		// to this view after ACTION_DOWN.
		return true;
	}

}
