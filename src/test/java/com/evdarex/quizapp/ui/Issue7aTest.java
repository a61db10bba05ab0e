/*
 * Runs the quiz app under Robolectric through whole games against the robot and through the coin
 * and time lock on subcategories, checking screens, dialogs, sounds and the player's record as
 * read back from the backend. Each test signs up a fresh player, and AppHost.next steps from each
 * screen to the one it opened. The helpers at the bottom pick a category and subcategory, play
 * questions by clicking the right option or a wrong one, and wait for lists to fill. play moves
 * the main looper's clock by set amounts so that the robot's answer and the next question arrive
 * at known points. GameBackend.clockOffset is static state that one test moves and tearDown
 * resets.
 */
package com.evdarex.quizapp.ui;

import static com.evdarex.quizapp.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.database.DataSetObserver;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.AppHost;
import com.evdarex.quizapp.facebook.FacebookChallenge;
import com.evdarex.quizapp.model.QuesAndAnsSets;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.PersistentUser;

import com.google.gson.Gson;

import gamebackend.GameBackend;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tm.quizwars.R;

/**
 * Issue 7, the robot's half: a game against the robot from the home tab and from the Friends tab, unlocking a
 * subcategory with coins, surrender and the phone-call stop in a robot game, the game-over screen's extras, and a
 * robot game that goes on when a chat message or a challenge arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class Issue7aTest {
	/**
	 * Option views in answer-position order, so a parsed answer position of 2 selects option3.
	 */
	private static final int[] OPTIONS = { R.id.option1, R.id.option2, R.id.option3, R.id.option4 };
	/**
	 * Filled by the create listener from setUp with every media player made during the test; play
	 * reads the last one as the sound of the answer just given.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		// Registered after AppHost.setUp so that players created anywhere in the test are caught.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	@After
	public void tearDown() {
		// Put back to zero so that a clock moved by one test does not unlock subcategories early
		// in the next.
		GameBackend.clockOffset = 0;
	}

	@Test
	public void playTheRobotFromTheHomeTab() throws Exception {
		Activity game = robotGame();
		assertTrue(AppHost.screen(game), AppHost.screen(game).contains("Robo Ada\n  0\n  Question No: 1/10"));
		// The alternating answers give the player 5 right and 5 wrong; the robot's count varies,
		// so the expected outcome is worked out from it.
		int robotRight = play(game, 10, new boolean[] { true, false, true, false, true, false, true, false, true, false });
		Activity over = gameOver(game);
		String shown = AppHost.screen(over);
		// For example, robotRight 4 expects "YOU WON", 5 expects "Draw" and 7 expects "YOU LOST".
		assertTrue(shown, shown.contains(robotRight < 5 ? "YOU WON" : robotRight == 5 ? "Draw" : "YOU LOST"));
		assertTrue(shown, shown.contains("Correct Ans: 5\n  Wrong Ans: 5\n  Robo Ada\n  Correct Ans: " + robotRight
				+ "\n  Wrong Ans: " + (10 - robotRight)));
		JSONObject record = record(over);
		// With 5 right answers the record shows 50 points; robotRight 6, for instance, expects "1
		// 50 0 1 0" (exams, points, wins, losses, draws).
		assertEquals("1 50 " + (robotRight < 5 ? "1 0 0" : robotRight == 5 ? "0 0 1" : "0 1 0"), record.getString("examNum")
				+ " " + record.getString("point") + " " + record.getString("winNum") + " " + record.getString("lossNum") + " "
				+ record.getString("drawNum"));
	}

	@Test
	public void playTheRobotFromTheFriendsTabRobotRow() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.main_friends).performClick();
		Activity friends = main.getCurrentActivity();
		// The robot is the first row of the contact list, built straight from the adapter without
		// laying out the list.
		View row = list(friends, R.id.contact_list).getAdapter().getView(0, null, null);
		assertEquals("Robo Ada", ((TextView) row.findViewById(R.id.robotname)).getText().toString());
		row.findViewById(R.id.robot_playquiz).performClick();
		// The robot's play button leads to the category list, where category 0 and its subcategory
		// 1 are picked; the activity after that is the game.
		Activity game = AppHost.next(pickSubcategory(AppHost.next(friends), 0, 1));
		int robotRight = play(game, 10, new boolean[] { true, true, true, true, true, true, true, true, true, true });
		String shown = AppHost.screen(gameOver(game));
		// The player answers all ten right, so the robot can at best draw; the draw text is
		// checked with its trailing space.
		assertTrue(shown, shown.contains((robotRight < 10 ? "YOU WON" : "Draw ") + "\n"));
		assertTrue(shown, shown.contains("Robo Ada\n  Correct Ans: " + robotRight));
		JSONObject record = record(game);
		assertEquals("1 100", record.getString("examNum") + " " + record.getString("point"));
	}

	@Test
	public void unlockALockedSubcategoryWithCoins() throws Exception {
		Activity home = home().getCurrentActivity();
		click(home, "Start Quiz");
		Activity subcategories = pickSubcategory(AppHost.next(home), 2, 1);
		// A new player starts with no coins, so the first buy for this locked subcategory is
		// refused.
		assertTrue(AppHost.dialog(), AppHost.dialog().contains("Unlock Art and Music now for 30 coins"));
		ShadowDialog.getLatestDialog().findViewById(R.id.by_to_unlock).performClick();
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("You need 30 coins to unlock Art and Music."), 10000));
		ShadowDialog.getLatestDialog().dismiss();
		String id = PersistentUser.getUserID(home);
		// The record reads 10 coins after the 30-coin unlock, so the two free-coin posts add 40
		// between them.
		AppHost.post("freecoins", AllUrl.getAddcoinlist(id));
		AppHost.post("freecoins", AllUrl.getAddcoinlist(id));
		ListView list = list(subcategories, R.id.subcategory_list);
		// Clicking the locked row again brings the unlock dialog back.
		list.performItemClick(null, 1, 1);
		// The adapter is kept so that the wait below can tell when the list has been given a new
		// one.
		Object before = list.getAdapter();
		ShadowDialog.getLatestDialog().findViewById(R.id.by_to_unlock).performClick();
		// The list is refilled in the background; the app shows it anew once that is done.
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != before, 10000));
		// Once the row is unlocked, it shows reaming_count.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, null).findViewById(R.id.reaming_count).getVisibility());
		assertEquals("10", record(home).getString("coin"));
		list.performItemClick(null, 1, 1);
		// An unlocked subcategory now opens the friend list instead of the unlock dialog.
		assertTrue(AppHost.next(subcategories) instanceof FriendListActivity);
	}

	@Test
	public void aLockedSubcategoryCountsDownWithTheClockAndOpensWhenItsTimeIsUp() throws Exception {
		Activity home = home().getCurrentActivity();
		// Art and Music is locked for 24 hours after sign-up; the backend's clock is moved on to 20 seconds before that.
		GameBackend.clockOffset = 24 * 3600000L - 20000;
		click(home, "Start Quiz");
		Activity subcategories = pickSubcategory(AppHost.next(home), 2, 1);
		ListView list = list(subcategories, R.id.subcategory_list);
		// Read from the row as "HH:MM:SS"; about 20 seconds remain here.
		int left = secondsLeft(list);
		// Moving the main looper on by 2 seconds must tick the countdown down twice, for example
		// from 20 to 18.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(left - 2, secondsLeft(list));

		// A buy that can't reach the backend says so; one without coins is refused, and the time still unlocks it.
		AppHost.backendReachable(false);
		// The unlock dialog is still the one opened by pickSubcategory.
		ShadowDialog.getLatestDialog().findViewById(R.id.by_to_unlock).performClick();
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains(MessageAlert.networkproblemDetails), 10000));
		AppHost.backendReachable(true);
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.by_to_unlock).performClick();
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("You need 30 coins"), 10000));
		// Up to 30 seconds of waiting lets the last 20 seconds run out, after which the row shows
		// as unlocked without any coins being spent.
		assertTrue(AppHost.waitUntil(() -> list.getAdapter().getView(1, null, null).findViewById(R.id.reaming_count)
				.getVisibility() == View.VISIBLE, 30000));
		assertEquals("0", record(home).getString("coin"));
	}

	@Test
	public void leftSubcategoriesStopCountingAndAFailedListShowsNoOtherCategorys() throws Exception {
		Activity home = home().getCurrentActivity();
		click(home, "Start Quiz");
		Activity subcategories = pickSubcategory(AppHost.next(home), 2, 1);
		// A one-element array, so that the anonymous observer can count into it.
		int[] redraws = { 0 };
		list(subcategories, R.id.subcategory_list).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		subcategories.onBackPressed();
		// The condition never holds, so this waits out the full 3 seconds; any countdown still
		// ticking after the screen was left would show up as a redraw.
		AppHost.waitUntil(() -> false, 3000);
		assertEquals(0, redraws[0]);

		click(home, "Start Quiz");
		Activity categories = AppHost.next(home);
		ListView groups = list(categories, R.id.category_list);
		// The backend is cut before the second category is opened, so its subcategory list cannot
		// be fetched.
		AppHost.backendReachable(false);
		groups.getAdapter().getView(1, null, null).performClick();
		Activity failed = AppHost.next(categories);
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains(MessageAlert.networkproblemDetails), 10000));
		// After the failed fetch the list has no adapter at all, rather than rows left over from
		// another category.
		assertEquals(null, ((ListView) failed.findViewById(R.id.subcategory_list)).getAdapter());
	}

	@Test
	public void surrenderARobotGame() throws Exception {
		Activity game = robotGame();
		play(game, 1, new boolean[] { true });
		// Back on a running game asks for surrender instead of leaving at once.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppHost.dialog(), AppHost.dialog().contains(game.getString(R.string.surrender_text)));
		ShadowDialog.getLatestDialog().findViewById(R.id.viewbtn_ok).performClick();
		assertTrue(AppHost.waitUntil(game::isFinishing, 10000));
		JSONObject record = record(game);
		// One right answer before surrendering gives 10 points, and the surrender counts as a
		// loss.
		assertEquals("1 10 1 2", record.getString("examNum") + " " + record.getString("point") + " "
				+ record.getString("lossNum") + " " + record.getString("playLive"));
	}

	@Test
	public void aPhoneCallStopsARobotGame() throws Exception {
		Activity game = robotGame();
		// Robolectric's telephony shadow reports an incoming call; the game must disable its
		// options and open the stop screen.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
				TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertTrue(!game.findViewById(R.id.option1).isEnabled());
		Activity stop = AppHost.next(game);
		assertTrue(AppHost.screen(stop), AppHost.screen(stop).contains("Surrender\n  You have retired from the challenge."));
		click(stop, "OK");
		assertTrue(stop.isFinishing() && game.isFinishing());
		// Unlike a surrender, a game stopped by a call is not counted in examNum.
		assertEquals("0", record(game).getString("examNum"));
	}

	@Test
	public void gameOverSharePreviewAndLeaderboard() throws Exception {
		Activity game = robotGame();
		// Seven right answers, which the share quote must show as 7 out of 10.
		boolean[] answers = { false, true, true, false, true, true, true, false, true, true };
		play(game, 10, answers);
		Activity over = gameOver(game);

		click(over, "Preview Answers");
		Activity preview = AppHost.next(over);
		ListView list = list(preview, R.id.previous_list);
		assertEquals(10, list.getAdapter().getCount());
		for (int q = 0; q < 10; q++) {
			View row = list.getAdapter().getView(q, null, list);
			QuesAndAnsSets question = QuestionsDataList.getQuesandanssets().get(q);
			assertEquals("Question No: " + (q + 1) + "/10", ((TextView) row.findViewById(R.id.previou_question_no)).getText());
			assertEquals(question.getQuestion_title(), ((TextView) row.findViewById(R.id.preview_question)).getText());
			View right = row.findViewById(new int[] { R.id.preview_option1, R.id.preview_option2, R.id.preview_option3,
					R.id.preview_option4 }[Integer.parseInt(question.getAnswerPosition())]);
			assertEquals(R.drawable.currect_ans_bg, drawable(right));
			assertEquals(answers[q] ? R.drawable.right : R.drawable.wrong, drawable(row.findViewById(R.id.previou_ans)));
		}

		click(over, "Share Result");
		// The share intent is used to build the activity it names; that activity then starts a
		// view intent whose quote parameter carries the score.
		Intent share = shadowOf(over).getNextStartedActivity();
		Activity facebook = Robolectric.buildActivity(FacebookChallenge.class, share).setup().get();
		Intent web = shadowOf(facebook).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getData().getQueryParameter("quote").contains("where i get 7 out of 10"));

		click(over, "Leaderboard");
		Activity board = AppHost.next(over);
		assertTrue(board instanceof LeaderBoardActivity);
		String name = AllConstant.serInformation.getName();
		// Called only for its wait until the leaderboard list has rows.
		list(board, R.id.leaderboard_listview);
		assertTrue(AppHost.waitUntil(() -> AppHost.screen(board).contains(name), 10000));

		click(over, "Done");
		assertTrue(over.isFinishing());
	}

	@Test
	public void aChallengeOrAChatMessageDuringARobotGameLeavesItGoingOn() throws Exception {
		// A second player, logged in over XMPP, sends the messages to the app's user.
		JSONObject friend = AppHost.otherPlayer(AppHost.name("Friend"));
		XMPPConnection xmpp = AppHost.xmppLogin(friend.getString("id"));
		Activity game = robotGame();
		// Sending waits until the app's own connection is authenticated, so that the messages are
		// addressed to a logged-in user.
		assertTrue(AppHost.waitUntil(() -> XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000));
		JsonMessage chat = new JsonMessage();
		chat.text = "Hi";
		chat.requestingTime = "" + System.currentTimeMillis() / 1000;
		JsonMessage challenge = new JsonMessage();
		challenge.text = "";
		// The first message is plain chat text; this one carries type 10, an empty text and the
		// friend as requester, with the time in seconds-free date form.
		challenge.messageType = 10;
		challenge.requestingUserId = friend.getString("id");
		challenge.requestingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (JsonMessage sent : new JsonMessage[] { chat, challenge }) {
			// Each message goes to the app user's id at the configured server, with the
			// JsonMessage as its JSON body.
			Message message = new Message(PersistentUser.getUserID(game) + "@" + ApplicationSetting.SERVER_NAME, Message.Type.chat);
			message.setBody(new Gson().toJson(sent));
			xmpp.sendPacket(message);
		}
		// mIMMessage is set once the app has taken a message in; the game must then still play all
		// ten questions through to the end.
		assertTrue(AppHost.waitUntil(() -> ApplicationSetting.mIMMessage != null, 15000));
		xmpp.disconnect();
		play(game, 10, new boolean[] { true, true, true, true, true, true, true, true, true, true });
		gameOver(game);
	}

	@Test
	public void anAnswerAsTheTimeRunsOutLeadsToTheNextQuestion() throws Exception {
		Activity game = robotGame();
		// The question is brought to the end of its time, and then option1 is clicked.
		FriendGameTest.countdown(game, 0);
		game.findViewById(R.id.option1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A real sleep lets time pass outside the paused main looper before it is moved on again;
		// after that the second question must be showing.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("Question No: 2/10", ((TextView) game.findViewById(R.id.question_no)).getText().toString());
	}

	@Test
	public void offlineARobotGameEndsAndIsLeftOrIsSurrendered() throws Exception {
		// Over offline: the results show and stay, the ad failing; back online, Done leaves them.
		MainActivity main = home();
		Activity game = robotGame(main);
		// A fresh boolean array is all false, so every answer is wrong.
		play(game, 10, new boolean[10]);
		// The network is cut before the game-over screen is reached, so the screen loads offline
		// and must stay open.
		FriendGameTest.network(false);
		Activity over = gameOver(game);
		assertFalse(over.isFinishing());
		FriendGameTest.network(true);
		click(over, "Done");
		assertTrue(over.isFinishing());

		Activity second = robotGame(main);
		FriendGameTest.network(false);
		// A surrender made offline still finishes the game at once.
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.viewbtn_ok).performClick();
		assertTrue(second.isFinishing());
		FriendGameTest.network(true);
	}

	/** A game against the first robot, from the home tab, in the first subcategory; the screens it covers are kept. */
	private Activity robotGame() {
		// Each call signs up a new player.
		return robotGame(home());
	}

	/**
	 * Taking main as a parameter lets one player start a second game from the same home screen.
	 */
	private Activity robotGame(MainActivity main) {
		click(main.getCurrentActivity(), "Start Quiz");
		Activity categories = AppHost.next(main.getCurrentActivity());
		// Category 0 and its subcategory 0; the next screen lists robots, and its first row starts
		// the game.
		Activity subcategories = pickSubcategory(categories, 0, 0);
		Activity robots = AppHost.next(subcategories);
		list(robots, R.id.friend_list).performItemClick(null, 0, 0);
		return AppHost.next(robots);
	}

	/** Plays the questions from the first, answering right or wrong as told; returns the robot's right answers. */
	private int play(Activity game, int questions, boolean[] answers) {
		int robotRight = 0;
		TextView robotCount = game.findViewById(R.id.user_count);
		for (int q = 0; q < questions; q++) {
			// The 1.1 seconds lets the robot answer first, which must show its mark before the
			// player clicks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			View robotMark = game.findViewById(R.id.user_wr_flag);
			assertEquals(View.VISIBLE, robotMark.getVisibility());
			// The robot's mark is counted as right by the background it was given.
			robotRight += drawable(robotMark) == R.drawable.right ? 1 : 0;
			assertEquals("" + robotRight, robotCount.getText().toString());
			int right = Integer.parseInt(QuestionsDataList.getQuesandanssets().get(q).getAnswerPosition());
			// A wrong pick is the next option round: a right position of 3 gives (3 + 1) % 4 = 0,
			// which is option1.
			View option = game.findViewById(OPTIONS[answers[q] ? right : (right + 1) % 4]);
			option.performClick();
			assertEquals(answers[q] ? R.drawable.currect_ans_bg : R.drawable.wrong_ans_bg, drawable(option));
			assertEquals(answers[q] ? R.drawable.right : R.drawable.wrong, drawable(game.findViewById(R.id.my_wr_flag)));
			// The last player created is the sound of the answer just given, and it must be
			// playing.
			ShadowMediaPlayer sound = sounds.get(sounds.size() - 1);
			assertEquals(answers[q] ? R.raw.right : R.raw.wrong, sound.getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
			// The 2.2 seconds carries the game on to the next question before the loop reads it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		}
		return robotRight;
	}

	/** A new player on the home tab, its record loaded. */
	private static MainActivity home() {
		MainActivity main = AppHost.signUp(AppHost.name("Robo"));
		// serInformation is set once the new player's record has loaded.
		assertTrue(AppHost.waitUntil(() -> AllConstant.serInformation != null, 10000));
		return main;
	}

	/** The game-over screen that the game opens, once it has posted the result. */
	private static Activity gameOver(Activity game) {
		Activity over = AppHost.next(game);
		assertTrue(over instanceof GameOverRobot);
		TextView mine = over.findViewById(R.id.my_score);
		// The score text fills only after the result has been posted, so an empty score means the
		// screen isn't ready yet.
		assertTrue(AppHost.waitUntil(() -> mine.getText().length() > 0, 10000));
		return over;
	}

	/** On the category list, picks the category and, on the subcategory list that opens, the subcategory. */
	private static Activity pickSubcategory(Activity categories, int category, int subcategory) {
		// The category row is clicked as a view, and the subcategory as a list item.
		list(categories, R.id.category_list).getAdapter().getView(category, null, null).performClick();
		Activity subcategories = AppHost.next(categories);
		list(subcategories, R.id.subcategory_list).performItemClick(null, subcategory, 0);
		return subcategories;
	}

	/** The seconds left that the subcategory list's row shows ("HH:MM:SS Remaining"). */
	private static int secondsLeft(ListView list) {
		String[] time = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.time_remaining)).getText()
				.toString().split("[: ]");
		return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
	}

	private static ListView list(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		// Fails the test if no adapter with at least one row appears within 10 seconds.
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		return list;
	}

	private static JSONObject record(Context context) throws Exception {
		String id = PersistentUser.getUserID(context);
		// The user's id is passed twice, as the asker and as the user asked about; the record is
		// the first entry of results.
		return AppHost.post("userdetails", AllUrl.getUserdetails(id, id)).getJSONArray("results").getJSONObject(0);
	}

	private static int drawable(View view) {
		// The resource id the background drawable was made from, read through Robolectric's
		// shadow, tells the right and wrong backgrounds apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
