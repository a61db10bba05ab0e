package com.evdarex.quizapp.ui;

import static com.evdarex.quizapp.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.AppHost;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.chat.Chating;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tm.quizwars.GCMIntentService;
import tm.quizwars.R;

/**
 * Playing a friend (issue 7, jobs 3-6): the challenge and its answers, the duel, leaving it, game over. The friend is
 * another player whose side a plain Smack connection plays with the app's own JsonMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendGameTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private String me;
	private Friend friend;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		friend = new Friend(AppHost.name("Friend"));
	}

	@After
	public void tearDown() {
		friend.xmpp.disconnect();
	}

	/** A new player registers; the friend and the player become friends and see each other online. */
	private Activity signUp() throws Exception {
		main = AppHost.signUp(AppHost.name("Me"));
		me = PersistentUser.getUserID(main);
		until("signed in to XMPP", () -> XmppConnectionManager.getInstance().getConnection().isAuthenticated());
		AppHost.post("friendrequest", AllUrl.getFriendrequest(me, friend.id));
		AppHost.post("addfriend", AllUrl.addFriend(friend.id, me));
		// As accepting a friend request in the app leaves them (NotificationActivity adds the roster entry).
		XmppConnectionManager.getInstance().createEntry(friend.id + "@" + ApplicationSetting.SERVER_NAME, friend.name);
		until("the friend online", () -> XmppConnectionManager.getInstance().getConnection().getRoster()
				.getPresence(friend.id + "@" + ApplicationSetting.SERVER_NAME).isAvailable());
		return main.getCurrentActivity();
	}

	@Test
	public void challengeFromTheOpponentListPlaysTheDuelAndPostsTheResult() throws Exception {
		Activity home = signUp();
		click(home, "Start Quiz");
		Activity categories = next(home);
		pick(categories, R.id.category_list, "Science");
		Activity subcategories = next(categories);
		pick(subcategories, R.id.subcategory_list, "Space");
		// As the opponent list opens, a challenge pushed two minutes ago comes in: the list tells it is over.
		JsonMessage missed = friend.request(me);
		missed.requestingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 120000));
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("data", new Gson().toJson(missed)))
				.create().handleIntent();
		until("the missed challenge kept", () -> !PersistentUser.getNotificationTime(app).isEmpty());
		Activity opponents = next(subcategories);
		until("the time out told, nothing left loading", () -> AppHost.dialog().contains("Sorry,requesting time out")
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		pick(opponents, R.id.friend_list, friend.name);
		Activity waiting = next(opponents);
		JsonMessage request = friend.receive(10);
		assertEquals("Space", request.subCategoryName);
		String shown = AppHost.screen(waiting);
		assertTrue(shown, shown.contains(friend.name) && shown.contains("Waiting for your opponent"));
		friend.send(me, 11, 0);
		Activity duel = next(waiting);
		// The acceptance stops the waiting screen's countdown: at its last second, it sends the friend no time-out (9).
		countdown(waiting, 1);
		assertFalse(AppHost.waitUntil(() -> friend.in.pollResult() != null, 2500));
		assertTrue(duel instanceof StartActivityByUser);
		int[] options = { R.id.option1, R.id.option2, R.id.option3, R.id.option4 };
		for (int i = 0; i < 10; i++) {
			int n = i + 1;
			until("question " + n, () -> text(duel, R.id.question_no).equals("Question No: " + n + "/10"));
			// The friend gets 5 right, the player 7.
			friend.send(me, 20, i < 5 ? 1 : 0);
			until("the friend's answer " + n, () -> duel.findViewById(R.id.user_wr_flag).getVisibility() == View.VISIBLE);
			int right = Integer.parseInt(QuestionsDataList.getQuesandanssets().get(i).getAnswerPosition());
			// The first answers come as the time runs out: the next question still follows, none skipped.
			if (i == 0) {
				countdown(duel, 0);
			}
			duel.findViewById(options[i < 7 ? right : (right + 1) % 4]).performClick();
			if (i == 0) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(1100);
			}
			assertEquals(i < 7 ? 1 : 0, friend.receive(20).questionAns);
		}
		Activity over = next(duel);
		shown = AppHost.screen(over);
		assertTrue(shown, shown.contains("YOU WON") && shown.contains("Correct Ans: 7\n  Worng ans: 3\n  " + friend.name
				+ "\n  Correct Ans: 5"));
		until("the result posted", () -> record().optString("winNum").equals("1"));
		assertEquals("70", record().optString("point"));
	}

	@Test
	public void challengeFromTheFriendsTabAfterARobotPickIsRefusedThenTimesOut() throws Exception {
		signUp();
		// The friend wishes a group only, so Play Quiz leads through its topics.
		AppHost.post("quizsetting", AllUrl.getQuizsetting(friend.id, "1", "", "0"));
		main.findViewById(R.id.main_friends).performClick();
		Activity friends = main.getCurrentActivity();
		// A robot picked before, and left at the groups: its name stays behind.
		pick(friends, R.id.contact_list, "Robo Ada", R.id.robot_playquiz);
		next(friends).onBackPressed();
		pick(friends, R.id.contact_list, friend.name, R.id.friend_playquize);
		Activity topics = next(friends);
		pick(topics, R.id.subcategory_list, "Space");
		Activity waiting = next(topics);
		assertTrue(AppHost.screen(waiting), waiting instanceof PrepareGameActivity);
		assertEquals("11", friend.receive(10).subCategoryId);
		friend.send(me, 12, 0);
		until("the refusal", () -> AppHost.dialog().contains("Sorry your friend don't play with you."));
		ShadowDialog.getLatestDialog().findViewById(R.id.getreqardbtn).performClick();
		assertTrue(waiting.isFinishing());

		pick(friends, R.id.contact_list, friend.name, R.id.friend_playquize);
		topics = next(friends);
		pick(topics, R.id.subcategory_list, "Space");
		Activity unanswered = next(topics);
		friend.receive(10);
		countdown(unanswered, 1);
		friend.receive(9);
		until("the waiting screen closed", unanswered::isFinishing);
	}

	@Test
	public void aChallengeOnlineIsRefusedThenAcceptedAndTheDuelLeft() throws Exception {
		Activity home = signUp();
		friend.challenge(me);
		Activity card = next(home);
		String shown = AppHost.screen(card);
		assertTrue(shown, shown.contains(friend.name + " wants to") && shown.contains("Science\n   | \n  Space"));
		card.findViewById(R.id.push_Disagree).performClick();
		assertEquals("11", friend.receive(12).subCategoryId);
		assertTrue(card.isFinishing());

		JSONObject questions = friend.challenge(me);
		card = next(home);
		card.findViewById(R.id.push_agree).performClick();
		assertEquals(questions.getString("transferID"), friend.receive(11).TransferId);
		Activity duel = next(card);
		until("the first question", () -> text(duel, R.id.question_no).equals("Question No: 1/10"));
		assertEquals(questions.getJSONArray("results").getJSONObject(0).getString("questionTitle"), text(duel, R.id.question));
		duel.findViewById(R.id.option1).performClick();
		friend.receive(20);
		// Back, and leaving confirmed: the friend is told, and the game counts as lost.
		duel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.viewbtn_ok).performClick();
		friend.receive(26);
		until("the game left", duel::isFinishing);
		assertEquals("1", record().getString("lossNum"));
		assertEquals("2", record().getString("playLive"));

		// With the app in the background in the background: a request raises a notification, which opens the main tabs.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		background.uid = app.getApplicationInfo().uid;
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
		friend.challenge(me);
		assertEquals(friend.name + " want's to play: Science-Space", says(notification()));
		assertEquals(MainActivity.class.getName(), tap(notification()).getComponent().getClassName());
	}

	@Test
	public void aChallengeWhoseSenderOrServerTimeCannotBeHadIsDropped() throws Exception {
		Activity home = signUp();
		friend.challenge(me);
		next(home).findViewById(R.id.push_Disagree).performClick();
		friend.receive(12);
		long before = handedOn().count();
		// The sender's details, then the server's time, fail: neither request is taken, not with an earlier sender or time.
		for (String path : new String[] { "userdetails", "gettime" }) {
			JsonMessage request = friend.request(me);
			List<String> asked = new CopyOnWriteArrayList<>();
			HttpServer backend = failing(path, asked);
			friend.send(me, request);
			until("the server time answered", () -> asked.contains("/quiz_api/gettime"));
			backend.stop(0);
			AppHost.backendReachable(true);
		}
		// The chat service hands requests on in turn: once the next one is, it alone was since.
		JsonMessage next = friend.request(me);
		next.text = "next";
		friend.send(me, next);
		until("the next challenge handed on", () -> handedOn().anyMatch(request -> request.contains("\"text\":\"next\"")));
		assertEquals(before + 1, handedOn().count());
	}

	@Test
	public void aChallengePushedWhileOfflineOpensTheAppOnItAndTheFriendLeaves() throws Exception {
		// The player registered before; the app is not running, so the friend's request comes as a push.
		me = AppHost.otherPlayer(AppHost.name("Me")).getString("id");
		PersistentUser.setUserID(app, me);
		JsonMessage request = friend.request(me);
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("data", new Gson().toJson(request)))
				.create().handleIntent();
		assertEquals(friend.name + " wants to play: Science -Space", says(notification()));
		Activity splash = AppHost.start(tap(notification()));
		main = (MainActivity) next(splash);
		Activity card = next(main.getCurrentActivity());
		assertTrue(AppHost.screen(card), AppHost.screen(card).contains(friend.name + " wants to"));
		until("signed in to XMPP", () -> XmppConnectionManager.getInstance().getConnection().isAuthenticated());
		card.findViewById(R.id.push_agree).performClick();
		assertEquals(request.TransferId, friend.receive(11).TransferId);
		Activity duel = next(card);
		until("the first question", () -> text(duel, R.id.question_no).equals("Question No: 1/10"));
		friend.send(me, 26, 0);
		until("the friend gone", () -> AppHost.dialog().contains("Your opponent leaves the game."));
		ShadowDialog.getLatestDialog().findViewById(R.id.getreqardbtn).performClick();
		// Offline, the ad fails to load: the results stay.
		network(false);
		Activity over = next(duel);
		assertTrue(over instanceof GameOver);
		until("the results", () -> AppHost.screen(over).contains(friend.name));
		assertFalse(over.isFinishing());
		network(true);

		// Game over: a word with the friend.
		over.findViewById(R.id.go_msg_chat).performClick();
		Activity chat = next(over);
		assertTrue(chat instanceof Chating);
		((EditText) chat.findViewById(R.id.chat_content)).setText("Good game");
		chat.findViewById(R.id.chat_sendbtn).performClick();
		assertEquals("Good game", friend.receive(0).text);
		over.onBackPressed();
		assertTrue(over.isFinishing());
	}

	@Test
	public void aChallengePushedWhileAQuizIsPickedShowsOnTheHomeTab() throws Exception {
		Activity home = signUp();
		click(home, "Start Quiz");
		Activity categories = next(home);
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("data", new Gson().toJson(friend.request(me))))
				.create().handleIntent();
		notification();
		categories.onBackPressed();
		Activity card = next(home);
		assertTrue(AppHost.screen(card), AppHost.screen(card).contains(friend.name + " wants to"));
	}

	@Test
	public void aDuelThatTheFriendStopsAnsweringOrThatIsLeftOffline() throws Exception {
		Activity home = signUp();
		Activity duel = acceptedDuel(home);
		// Three questions run out unanswered by the friend: the duel ends, and both results are posted.
		for (int n = 1; n <= 3; n++) {
			int q = n;
			until("question " + n, () -> text(duel, R.id.question_no).equals("Question No: " + q + "/10"));
			countdown(duel, 0);
		}
		Activity over = next(duel);
		until("the results posted", () -> record(me).optString("examNum").equals("1"));
		assertEquals("1", record(friend.id).getString("lossNum"));
		// A later call: the ended duel tells the friend nothing and opens no screen.
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(null, shadowOf(duel).getNextStartedActivity());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		over.onBackPressed();

		// Left while offline, a duel closes.
		Activity second = acceptedDuel(home);
		network(false);
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.viewbtn_ok).performClick();
		assertTrue(second.isFinishing());
		network(true);
	}

	@Test
	public void aPhoneCallStopsTheDuel() throws Exception {
		Activity home = signUp();
		// The friend's phone rings: the player is told, and OK ends the duel.
		Activity duel = acceptedDuel(home);
		friend.send(me, 27, 0);
		Activity stop = next(duel);
		assertTrue(AppHost.screen(stop), AppHost.screen(stop).contains("Game Cancel\n  Your opponent is busy"));
		click(stop, "OK");
		assertTrue(duel.isFinishing());
		// The player's phone rings: the friend is told, and the player gives up.
		Activity second = acceptedDuel(home);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		friend.receive(27);
		String shown = AppHost.screen(next(second));
		assertTrue(shown, shown.contains("Surrender\n  You have retired from the challenge."));
	}

	/** The friend challenges the player, who accepts on the card; returns the duel at its first question. */
	private Activity acceptedDuel(Activity home) throws Exception {
		friend.challenge(me);
		Activity card = next(home);
		card.findViewById(R.id.push_agree).performClick();
		Activity duel = next(card);
		until("the first question", () -> text(duel, R.id.question_no).equals("Question No: 1/10"));
		return duel;
	}

	// ---------------------------------------------------------------- the friend

	/** The friend's side: a plain Smack connection sending the app's own JsonMessage. */
	static class Friend {
		final String id, name;
		final XMPPConnection xmpp;
		final PacketCollector in;

		Friend(String name) throws Exception {
			this.name = name;
			id = AppHost.otherPlayer(name).getString("id");
			xmpp = AppHost.xmppLogin(id);
			in = xmpp.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		}

		/** Waits, with the app running, for the next message of this type from the app. */
		JsonMessage receive(int type) {
			JsonMessage[] got = new JsonMessage[1];
			until("type " + type + " to the friend", () -> {
				Message m;
				while ((m = (Message) in.pollResult()) != null) {
					if (JsonMessage.parse(m.getBody()).messageType == type) {
						got[0] = JsonMessage.parse(m.getBody());
						return true;
					}
				}
				return false;
			});
			return got[0];
		}

		/** The request to play Space (group Science), as PrepareGameActivity builds it. */
		JsonMessage request(String to) throws Exception {
			JSONObject questions = AppHost.post("questionlist", AllUrl.getQuestionlist(id, "11", to));
			JsonMessage m = new JsonMessage();
			m.messageType = 10;
			m.text = "";
			m.file = "";
			m.requestingUserId = id;
			m.categoryName = questions.getString("categoryName");
			m.subCategoryName = questions.getString("subCategoryName");
			m.categoryID = "1";
			m.subCategoryId = "11";
			m.TransferId = questions.getString("transferID");
			m.requestingTime = AppHost.post("gettime", AllUrl.gettime()).getString("time");
			return m;
		}

		/** Asks over XMPP; returns the question set. */
		JSONObject challenge(String to) throws Exception {
			JsonMessage m = request(to);
			send(to, m);
			return AppHost.post("gettransferquestion", AllUrl.gettransferquestion(id, m.TransferId));
		}

		void send(String to, int type, int answer) throws Exception {
			JsonMessage m = new JsonMessage();
			m.messageType = type;
			m.questionAns = answer;
			m.requestingUserId = id;
			m.requestingTime = "" + System.currentTimeMillis() / 1000;
			send(to, m);
		}

		void send(String to, JsonMessage m) throws Exception {
			xmpp.getChatManager().createChat(to + "@" + ApplicationSetting.SERVER_NAME, null).sendMessage(new Gson().toJson(m));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The player's record at the backend. */
	private JSONObject record() {
		return record(me);
	}

	private static JSONObject record(String id) {
		try {
			return AppHost.post("userdetails", AllUrl.getUserdetails(id, id)).getJSONArray("results").getJSONObject(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The notification that the app raised, once it is there. */
	private Notification notification() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		until("a notification", () -> shadowOf(notifications).size() > 0);
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	/** The notification's title and text. */
	static String says(Notification notification) {
		return shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText();
	}

	/** What tapping the notification opens. */
	static Intent tap(Notification notification) {
		assertTrue("the notification opens nothing", notification.contentIntent != null);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** The messages that the chat service handed on to the screens. */
	private static Stream<String> handedOn() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> "chat.newmessage".equals(intent.getAction()))
				.map(intent -> ((IMMessage) intent.getParcelableExtra("immessage.key")).getContent());
	}

	/** Puts a backend before the stand-in where this path fails with an empty reply; the paths answered go to asked. */
	static HttpServer failing(String path, List<String> asked) throws IOException {
		String standIn = ApplicationSetting.API_SERVER;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = new byte[0];
			if (!exchange.getRequestURI().getPath().endsWith("/" + path)) {
				HttpURLConnection call = (HttpURLConnection) new URL(standIn + exchange.getRequestURI()).openConnection();
				call.setDoOutput(true);
				call.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				exchange.getRequestBody().transferTo(call.getOutputStream());
				reply = call.getInputStream().readAllBytes();
			}
			exchange.sendResponseHeaders(reply.length == 0 ? 500 : 200, reply.length == 0 ? -1 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
			asked.add(exchange.getRequestURI().getPath());
		});
		server.start();
		ApplicationSetting.API_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
		return server;
	}

	/** Waits for the condition, with the app running and its clock going. */
	static void until(String what, BooleanSupplier condition) {
		assertTrue("waiting for " + what, AppHost.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		}, 20000));
	}

	/** Waits for the screen that the activity starts (its clock going) and brings it up. */
	static Activity next(Activity activity) {
		until("a screen after " + activity.getClass().getSimpleName(), () -> shadowOf(activity).peekNextStartedActivity() != null);
		return AppHost.next(activity);
	}

	/** Puts the screen's countdown, which counts real seconds (java.util.Timer), at these seconds rather than waiting. */
	static void countdown(Activity screen, int seconds) throws Exception {
		Field count = screen.getClass().getDeclaredField("count");
		count.setAccessible(true);
		count.setInt(screen, seconds);
	}

	/** Turns the device's network off or on. */
	static void network(boolean on) {
		for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the list row that shows this text, once the list has loaded. */
	static void pick(Activity activity, int list, String label) {
		int at = row(activity, list, label);
		ListView listView = activity.findViewById(list);
		View view = listView.getAdapter().getView(at, null, listView);
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			listView.performItemClick(view, at, at);
		}
	}

	/** Clicks a button in the list row that shows this text. */
	static void pick(Activity activity, int list, String label, int button) {
		int at = row(activity, list, label);
		ListView listView = activity.findViewById(list);
		listView.getAdapter().getView(at, null, listView).findViewById(button).performClick();
	}

	static int row(Activity activity, int list, String label) {
		ListView listView = activity.findViewById(list);
		int[] at = { -1 };
		until(label + " in the list", () -> {
			for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
				if (AppHost.text(listView.getAdapter().getView(i, null, listView)).contains(label)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}
}
