/*
 * Plays the trivia through ZooActivity as a user would: it taps the slide menu and list rows and
 * touches the centres of the bitmaps that GameView and ResultView draw. Private fields are read by
 * reflection, both to find where to touch and to check the game's state. Time advances only on the
 * main looper's clock, in 25 ms frames, each with a short real sleep so that a view's thread can
 * keep up. Each view handed out passes through track, which stops the previous view's thread, and
 * the After method stops the last one. Stars are seeded into, and read back from, the
 * "animalTrivPref" preferences.
 */
package com.dratanor.animaltrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanor.animaltrivia.fragment.HomeGameFragment;
import com.dratanor.animaltrivia.fragment.PlayGameFragment;
import com.dratanor.animaltrivia.fragment.ResultGameFragment;
import com.dratanor.animaltrivia.view.GameView;
import com.dratanor.animaltrivia.view.ResultView;
import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.ui.ZooActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

/**
 * The trivia from the menu entry "Animal Trivia". The game and result views run their own threads,
 * timed by System.currentTimeMillis(); instrumenting the package puts that on Robolectric's clock,
 * so the tests move the game on with the main looper's clock and touch the views as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dratanor.animaltrivia")
public class TriviaGameTest {
	/**
	 * Best stars of the first challenge. In every test here, the home total is 2 plus this value:
	 * 1 gives 3 and leaves row 1 locked, while 2 gives 4 and opens it.
	 */
	private static final String BASIC_PREF = "challenge_basic_star";

	private ActivityController<ZooActivity> controller;
	private ZooActivity activity;
	/**
	 * The views whose threads track still has to stop; after each call to track it holds at most
	 * the view now on screen.
	 */
	private final List<View> surfaces = new ArrayList<View>();

	@After
	public void stopThreads() throws Exception {
		// Stops the thread of the last tracked view and keeps none.
		track(null);
	}

	/**
	 * No surface is ever destroyed under Robolectric, so the threads of the views left behind are
	 * stopped here, as leaving their screen would; the view on screen is kept.
	 */
	private <V extends View> V track(V onScreen) throws Exception {
		for (View v : surfaces) {
			// The thread is read before surfaceDestroyed so that the loop below joins that same
			// thread.
			Thread t = (Thread) get(v, "thread");
			((SurfaceHolder.Callback) v).surfaceDestroyed(null);
			// The thread may be waiting on the looper clock, so each round moves the clock one
			// frame and joins for 5 ms; a null thread is skipped, and the loop gives up after 200
			// rounds.
			for (int i = 0; t != null && t.isAlive() && i < 200; i++) {
				frame();
				t.join(5);
			}
		}
		surfaces.clear();
		if (onScreen != null)
			surfaces.add(onScreen);
		return onScreen;
	}

	// ---- jobs ----

	@Test
	public void homeListsChallengesWithTheirStarsAndLockedOneToasts() throws Exception {
		// One star only: the total reaches 3, which is not enough for the second challenge.
		prefs().edit().putInt(BASIC_PREF, 1).commit();
		openTrivia();

		assertEquals("3", text(home().getView(), R.id.total_star));
		ListView list = list();
		assertEquals(2, list.getAdapter().getCount());
		View open = list.getAdapter().getView(0, null, list);
		assertEquals("Animal Basics", text(open, R.id.challenge_title));
		// A challenge holding one star shows the one_star drawable in its row.
		assertEquals(R.drawable.one_star, shadowOf(((ImageView) open.findViewById(R.id.star_img)).getDrawable()).getCreatedFromResId());
		View locked = list.getAdapter().getView(1, null, list);
		// A locked row is built from a layout that has no challenge_title.
		assertNull(locked.findViewById(R.id.challenge_title));

		// Rows recycled from the other layout are rebuilt in their own.
		assertNull(list.getAdapter().getView(1, open, list).findViewById(R.id.challenge_title));
		// A locked row passed in as the recycled view for row 0 still yields an open row with its
		// title.
		assertEquals("Animal Basics", text(list.getAdapter().getView(0, locked, list), R.id.challenge_title));

		// Tapping the locked row shows a toast and leaves the trivia home on screen.
		shadowOf(list).performItemClick(1);
		idle();
		assertEquals("Not enough stars !", ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof HomeGameFragment);
	}

	/** Done when: played from the menu to its result with right and wrong answers; the stars unlock the next challenge. */
	@Test
	public void rightAndWrongAnswersPlayToResultAndUnlockTheNextChallenge() throws Exception {
		openTrivia();
		assertEquals("2", text(home().getView(), R.id.total_star));
		// Row 0 is Animal Basics, read from trivia_basic.
		GameView game = play(0);

		// the countdown comes first
		waitFor(game, "introShow", "3");
		// During the countdown, isIntro stays true and no question can be chosen yet.
		assertEquals(true, get(game, "isIntro"));

		// Five right answers: the score equals the question number, and all three lives are kept.
		for (int q = 1; q <= 5; q++) {
			openQuestion(game, q);
			checkQuestion(game, "trivia_basic");
			answer(game, true);
			assertEquals(q, get(game, "playerScore"));
			assertEquals(3, get(game, "playerLife"));
			touchNext(game);
		}
		// Question 6 is answered wrongly: it costs one life, but the game goes on.
		openQuestion(game, 6);
		answer(game, false);
		assertEquals(2, get(game, "playerLife"));
		assertEquals(false, get(game, "gameEnd"));
		touchNext(game);
		// A second wrong answer leaves one life.
		openQuestion(game, 7);
		answer(game, false);
		touchNext(game);

		// 12 seconds without an answer cost the last life and end the game
		openQuestion(game, 8);
		// After 11 s the timer has passed 11000 with no answer confirmed; one more second reaches
		// the 12 s limit, which confirms the question as missed.
		idleFor(11000);
		for (int i = 0; i < 20 && (Long) get(game, "timer") < 11000; i++)
			frame();
		assertTrue((Long) get(game, "timer") >= 11000);
		assertEquals(false, get(game, "confirmed"));
		idleFor(1000);
		waitFor(game, "confirmed", true);
		assertEquals(0, get(game, "playerLife"));
		assertEquals(true, get(game, "gameEnd"));
		assertEquals(5, get(game, "playerScore"));
		// Eight different questions have been drawn, with none repeated.
		assertEquals(8, new HashSet<Object>((List<?>) get(game, "played_id")).size());

		ResultView result = touchGameOver(game);
		// A score of 5 earns 2 stars, so the total shown is 2 + 2 = 4.
		assertEquals(2, ((ResultGameFragment) current()).getStars());
		assertEquals(2, prefs().getInt(BASIC_PREF, 0));
		assertEquals("4", get(result, "starsTxt"));

		touchButton(result, "menuPosX", "menuPosY", "button_menu");
		assertTrue(current() instanceof HomeGameFragment);
		// A total of 4 unlocks the Animal Facts row, which now shows its title.
		assertEquals("4", text(home().getView(), R.id.total_star));
		ListView list = list();
		assertEquals("Animal Facts", text(list.getAdapter().getView(1, null, list), R.id.challenge_title));
		GameView facts = play(1);
		// The new game gets the second challenge's file in its arguments, and that file holds 10
		// questions.
		assertEquals("trivia_facts", current().getArguments().getString(activity.getString(R.string.iExtraFile)));
		assertEquals(10, ((PlayGameFragment) current()).getQuestionData().size());
		openQuestion(facts, 1);
		checkQuestion(facts, "trivia_facts");
	}

	@Test
	public void tenRightAnswersEndTheGameWithThreeStarsAndRetryPlaysItAgain() throws Exception {
		openTrivia();
		GameView game = play(0);
		for (int q = 1; q <= 10; q++) {
			openQuestion(game, q);
			assertEquals(false, get(game, "gameEnd"));
			answer(game, true);
			// There is no Next after the tenth answer, because the game has already ended.
			if (q < 10)
				touchNext(game);
			// while the next question fades in, the spot of the hidden Next button skips nothing
			if (q == 1)
				touchNext(game);
		}
		assertEquals(true, get(game, "gameEnd"));
		// All ten questions of trivia_basic were played, each once.
		assertEquals(10, new HashSet<Object>((List<?>) get(game, "played_id")).size());

		ResultView result = touchGameOver(game);
		// A full score gives 3 stars, so the total shown is 2 + 3 = 5.
		assertEquals(3, ((ResultGameFragment) current()).getStars());
		assertEquals(3, prefs().getInt(BASIC_PREF, 0));
		assertEquals("5", get(result, "starsTxt"));

		// Retry opens a new PlayGameFragment with the same challenge file and preference key.
		touchButton(result, "retryPosX", "retryPosY", "button_retry");
		assertTrue(current() instanceof PlayGameFragment);
		assertEquals("trivia_basic", current().getArguments().getString(activity.getString(R.string.iExtraFile)));
		assertEquals(BASIC_PREF, current().getArguments().getString(activity.getString(R.string.iExtraPref)));
		GameView again = gameView();
		// A new GameView starts from a score of 0 and 3 lives.
		assertTrue(again != game);
		openQuestion(again, 1);
		assertEquals(0, get(again, "playerScore"));
		assertEquals(3, get(again, "playerLife"));
	}

	@Test
	public void leavingPausesTheTimerAndBackAsksToQuit() throws Exception {
		openTrivia();
		GameView game = play(0);
		PlayGameFragment frag = (PlayGameFragment) current();
		openQuestion(game, 1);

		// Pausing the activity pauses the game fragment.
		controller.pause();
		assertTrue(frag.isPause());
		// 20 s pass on the clock while the game is paused; frames run until timePause covers that
		// time.
		idleFor(20000);
		for (int i = 0; i < 200 && (Long) get(game, "timePause") < 20000; i++)
			frame();
		controller.resume();
		for (int i = 0; i < 20; i++)
			frame();
		assertFalse(frag.isPause());
		assertEquals(false, get(game, "confirmed"));
		// After resume the timer is below 2 s, so the paused time is not counted and the question
		// has not timed out.
		assertTrue((Long) get(game, "timer") < 2000);

		// Back, then Back on the dialog: the game goes on
		activity.onBackPressed();
		// Backing out of the dialog works like "No": the game is unpaused.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertFalse(frag.isPause());

		// Back, "No": the game goes on
		activity.onBackPressed();
		// Back pauses the game before the quit dialog is shown.
		assertTrue(frag.isPause());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quitGameMessage), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(frag.isPause());
		answer(game, true);
		// The game still takes answers after "No".
		assertEquals(1, get(game, "playerScore"));

		// Back, "Yes": the trivia home
		activity.onBackPressed();
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(current() instanceof HomeGameFragment);
	}

	// ---- rules ----

	@Test
	public void starsFollowTheScoreAndOnlyTheBestIsKept() throws Exception {
		openTrivia();
		// Pairs of score and stars: 0 gives none, 1 to 4 give one star, 5 to 9 give two, and 10
		// gives three.
		int[][] scoreStars = {{0, 0}, {1, 1}, {4, 1}, {5, 2}, {9, 2}, {10, 3}};
		for (int[] ss : scoreStars) {
			ResultView view = result(ss[0]);
			assertEquals("score " + ss[0], ss[1], ((ResultGameFragment) current()).getStars());
			assertEquals(ss[1], prefs().getInt(BASIC_PREF, 0));
			// The preference grows with each better run, and the total shown is 2 plus that
			// preference.
			assertEquals(String.valueOf(2 + ss[1]), get(view, "starsTxt"));
		}
		// A score of 4 after a best of 3: this run shows 1 star, but the stored best and the total
		// of 5 stay.
		ResultView worse = result(4);
		assertEquals(1, ((ResultGameFragment) current()).getStars());
		assertEquals(3, prefs().getInt(BASIC_PREF, 0));
		assertEquals("5", get(worse, "starsTxt"));
	}

	@Test
	public void theEmptyFourthSlotOfAThreeChoiceQuestionTakesNoAnswer() throws Exception {
		// Two stars unlock the second challenge, row 1.
		prefs().edit().putInt(BASIC_PREF, 2).commit();
		openTrivia();
		GameView game = play(1);
		// Right answers move on until a question with three answers comes up; the loop assumes
		// trivia_facts has such a question.
		for (int q = 1; q == 1 || (Integer) get(game, "total_answer") == 4; q++) {
			if (q > 1) {
				answer(game, true);
				touchNext(game);
			}
			openQuestion(game, q);
		}
		assertEquals(3, get(game, "total_answer"));
		Bitmap bar = (Bitmap) get(game, "button_bar");
		// A touch on the centre of the fourth slot's position neither confirms an answer nor costs
		// a life.
		touch(game, ((int[]) get(game, "buttonX"))[3] + bar.getWidth() / 2, ((int[]) get(game, "buttonY"))[3] + bar.getHeight() / 2);
		assertEquals(false, get(game, "confirmed"));
		assertEquals(3, get(game, "playerLife"));
	}

	/** Leaving the app after the stars have grown and coming back shows them again. */
	@Test
	public void earnedStarsShowAgainWhenTheResultSurfaceIsRecreated() throws Exception {
		openTrivia();
		ResultView view = result(10);
		// Waits for the star animation to end before the surface is torn down.
		waitFor(view, "doAnim", false);
		Thread old = (Thread) get(view, "thread");
		view.surfaceDestroyed(view.getHolder());
		for (int i = 0; old.isAlive() && i < 200; i++) {
			frame();
			old.join(5);
		}
		// A new surface starts a new thread; once its animation ends, all three stars are drawn at
		// the full height of the star bitmap.
		view.surfaceCreated(view.getHolder());
		waitFor(view, "doAnim", false);
		int height = ((Bitmap) get(view, "star")).getHeight();
		assertTrue(Arrays.equals(new int[] {height, height, height}, (int[]) get(view, "starSize")));
	}

	/** The sign-in service's addresses are https, which the stand-in serves for their hosts. */
	@Test
	public void signInServiceAddressesAreHttps() throws Exception {
		com.dratanor.animaltrivia.Config config = MainApp.getConfig();
		// Every address the Config gives must start with https.
		String[] urls = {config.getURLLogin(), config.getURLPublish(), config.getURLUserProfile(), config.getURLUserFriend("t", 0, 20),
				config.getShareURL(), config.getLogoutURL(), config.getURLForgotPassword(), config.getURLTerm(), config.getURLDev(), config.getURLNotif()};
		for (String url : urls)
			assertTrue(url, url.startsWith("https://"));
		// StubServer must answer the login address with 404 and record the host the request was
		// sent to.
		StubServer server = StubServer.start();
		HttpURLConnection login = (HttpURLConnection) new URL(config.getURLLogin()).openConnection();
		assertEquals(404, login.getResponseCode());
		assertEquals("social.example", server.last("apiv1/login").host);
	}

	// ---- helpers ----

	private void openTrivia() {
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(ZooActivity.class).setup();
		activity = controller.get();
		ListView menu = (ListView) activity.findViewById(R.id.zoo_slidemenu_list);
		// Menu row 5 is the trivia entry; in ZooActivity.selectItem it opens MainApp's FRAG_HOME
		// fragment.
		View entry = menu.getAdapter().getView(5, null, menu);
		assertEquals("Animal Trivia", text(entry, R.id.slidemenu_listtitle));
		// The click is performed on the row view itself.
		entry.performClick();
		idle();
		assertTrue(current() instanceof HomeGameFragment);
	}

	/** A game's end as PlayGameFragment reports it; each result screen comes from another screen. */
	private ResultView result(int score) throws Exception {
		activity.gotoHome(null);
		idle();
		// Challenge id 1 at list position 0 with BASIC_PREF matches the first row.
		activity.gotoResult(1, 0, score, BASIC_PREF, null);
		idle();
		// The ResultView is the first child of the fragment's root view.
		return track((ResultView) ((ViewGroup) current().getView()).getChildAt(0));
	}

	private GameView play(int row) throws Exception {
		shadowOf(list()).performItemClick(row);
		idle();
		assertTrue(current() instanceof PlayGameFragment);
		return gameView();
	}

	private GameView gameView() throws Exception {
		return track((GameView) ((ViewGroup) current().getView()).getChildAt(0));
	}

	/** Runs the game until question n of this run is open for answers. */
	private void openQuestion(GameView game, int n) throws Exception {
		// played_id gains one id for each question drawn, so its size is the number of the
		// question now open.
		waitFor(game, "canChoose", true);
		assertEquals(n, ((List<?>) get(game, "played_id")).size());
	}

	/**
	 * The shown answers are the question's, shuffled, with the file's first answer as the right one;
	 * the small picture shows when the question asks for it, the big one for the answer's fact.
	 */
	private void checkQuestion(GameView game, String file) throws Exception {
		PlayGameFragment frag = (PlayGameFragment) current();
		String question = frag.getQuestionData((Integer) get(game, "curr_id")).getQuestion();
		String[] shown = (String[]) get(game, "answer_list");
		// Finds the shown question in the asset's "challenge" array by its text.
		JSONArray questions = new JSONObject(asset(file + ".json")).getJSONArray("challenge");
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			if (!q.getString("question").equals(question))
				continue;
			JSONArray answers = q.getJSONArray("answers");
			// The file's first answer must sit at the slot given by correctAnswer.
			assertEquals(answers.getString(0), shown[(Integer) get(game, "correctAnswer")]);
			assertEquals(answers.length(), shown.length);
			for (int j = 0; j < answers.length(); j++)
				assertTrue(Arrays.asList(shown).contains(answers.getString(j)));
			// optBoolean reads a missing "withimage" as false, which must mean there is no small
			// picture.
			assertEquals(q.optBoolean("withimage"), get(game, "questionImage") != null);
			assertTrue(get(game, "questionImageBig") != null);
			TextView fact = (TextView) get(game, "tvFact");
			// The fact's text must fit inside the result background bitmap.
			assertTrue(fact.getHeight() > 0 && fact.getHeight() < ((Bitmap) get(game, "resultBg")).getHeight());
			return;
		}
		throw new AssertionError("not in " + file + ": " + question);
	}

	private void answer(GameView game, boolean right) throws Exception {
		int correct = (Integer) get(game, "correctAnswer");
		// A wrong answer takes the next slot, wrapping around: with correctAnswer 2 of 3 answers,
		// it touches slot 0.
		int id = right ? correct : (correct + 1) % (Integer) get(game, "total_answer");
		Bitmap bar = (Bitmap) get(game, "button_bar");
		// buttonX and buttonY hold each slot's corner, and half the bar bitmap is added to reach
		// its centre.
		int x = ((int[]) get(game, "buttonX"))[id] + bar.getWidth() / 2;
		int y = ((int[]) get(game, "buttonY"))[id] + bar.getHeight() / 2;
		touch(game, x, y);
		// The touch is handled within dispatch, so confirmed and isPoint are already set without
		// any frame.
		assertEquals(true, get(game, "confirmed"));
		assertEquals(right, get(game, "isPoint"));
	}

	private void touchNext(GameView game) throws Exception {
		touchButton(game, "nextPosX", "nextPosY", "button_next");
		assertEquals(false, get(game, "confirmed"));
	}

	private ResultView touchGameOver(GameView game) throws Exception {
		touchButton(game, "gameOverPosX", "gameOverPosY", "button_gameover");
		assertTrue(current() instanceof ResultGameFragment);
		return track((ResultView) ((ViewGroup) current().getView()).getChildAt(0));
	}

	private void touchButton(View view, String xField, String yField, String bitmap) throws Exception {
		Bitmap b = (Bitmap) get(view, bitmap);
		// The button's corner fields plus half its bitmap give its centre; idle then runs the
		// fragment change the touch started.
		touch(view, (Integer) get(view, xField) + b.getWidth() / 2, (Integer) get(view, yField) + b.getHeight() / 2);
		idle();
	}

	private static void touch(View view, float x, float y) {
		// Sends a down event and then an up event at the same point, both with time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Moves the clock one frame on and gives the view's thread a moment to draw it. */
	private static void frame() throws InterruptedException {
		// Each frame moves the clock on by 25 ms.
		idleFor(25);
		Thread.sleep(1);
	}

	private static void waitFor(Object view, String field, Object value) throws Exception {
		// Tries for at most 5000 frames, 125 s of clock time, and then fails with the field's name
		// in the message.
		for (int i = 0; i < 5000 && !value.equals(get(view, field)); i++)
			frame();
		assertEquals(field, value, get(view, field));
	}

	private static void idle() {
		// Runs the tasks that are already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long ms) {
		// Moves the clock forward and runs each task that falls due along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private HomeGameFragment home() {
		return (HomeGameFragment) current();
	}

	private ListView list() {
		return (ListView) current().getView().findViewById(R.id.challenge_list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		// The trivia's stars live in the "animalTrivPref" preferences, mode 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("animalTrivPref", 0);
	}

	private static String asset(String name) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
		// The delimiter \A makes the whole asset a single token; try-with-resources closes the
		// scanner and, with it, the stream.
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only the fields a class itself declares, so the search climbs
		// through the superclasses.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// Opens private fields for reading.
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// The field was not found in the class or any of its superclasses.
		throw new NoSuchFieldException(name);
	}
}
