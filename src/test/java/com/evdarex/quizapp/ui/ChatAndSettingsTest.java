package com.evdarex.quizapp.ui;

import static com.evdarex.quizapp.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.AppHost;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.PersistentUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import tm.quizwars.GCMIntentService;
import tm.quizwars.R;

/** Issue 9: chat with a friend, the messages inbox, quiz settings; run from sign-up through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndSettingsTest {
	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@Test
	public void chatWithAFriend() throws Exception {
		MainActivity main = AppHost.signUp(AppHost.name("Ann"));
		String me = PersistentUser.getUserID(main);
		String bobName = AppHost.name("Bob");
		String bob = AppHost.otherPlayer(bobName).getString("id");
		AppHost.post("friendrequest", AllUrl.getFriendrequest(bob, me));
		AppHost.post("addfriend", AllUrl.addFriend(me, bob));
		XMPPConnection other = AppHost.xmppLogin(bob);
		BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		other.addPacketListener(p -> received.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		AppHost.waitUntil(() -> XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000);

		// Bob's message comes as a push while Ann is on the home tab: the Notifications tab opens it.
		push(main, chatMessage(bob, bobName, "Fancy a game?"));
		main.findViewById(R.id.main_notifications).performClick();
		Activity notifications = main.getCurrentActivity();
		row(notifications.findViewById(R.id.notification_listview), bobName).findViewById(R.id.message_click).performClick();
		Activity chat = AppHost.next(notifications);
		ListView lines = chat.findViewById(R.id.chat_list);
		assertNotNull(row(lines, "Fancy a game?").findViewById(R.id.textview_content_l));

		// An empty message is not sent; a typed one reaches Bob over XMPP and shows on the right.
		chat.findViewById(R.id.chat_sendbtn).performClick();
		((EditText) chat.findViewById(R.id.chat_content)).setText("Hello Bob");
		chat.findViewById(R.id.chat_sendbtn).performClick();
		Message[] sent = new Message[1];
		assertTrue(AppHost.waitUntil(() -> (sent[0] = received.poll()) != null, 15000));
		assertEquals("Hello Bob", new JSONObject(sent[0].getBody()).getString("text"));
		assertNotNull(row(lines, "Hello Bob").findViewById(R.id.textview_content_r));

		// With the backend out of reach, the next message is not sent (an earlier success doesn't count): the user
		// is told, and the text stays to be sent again.
		AppHost.backendReachable(false);
		((EditText) chat.findViewById(R.id.chat_content)).setText("Are you there?");
		chat.findViewById(R.id.chat_sendbtn).performClick();
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("Failed to send message"), 15000));
		AppHost.backendReachable(true);
		assertEquals("Are you there?", ((EditText) chat.findViewById(R.id.chat_content)).getText().toString());

		// Bob's reply comes over XMPP and, with the chat on top, again as a push: it shows once, on the left.
		String reply = chatMessage(bob, bobName, "Hi Ann");
		other.getChatManager().createChat(me + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME, null).sendMessage(reply);
		assertNotNull(row(lines, "Hi Ann").findViewById(R.id.textview_content_l));
		push(chat, reply);
		AppHost.waitUntil(() -> true, 0);
		assertEquals(3, lines.getAdapter().getCount());
		assertTrue(received.isEmpty());
		// A message whose body carries no time (as IMChatService.sendTypingMessage writes it) shows as well.
		JsonMessage untimed = new JsonMessage();
		untimed.text = "Still there?";
		other.getChatManager().createChat(me + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME, null).sendMessage(new Gson().toJson(untimed));
		assertNotNull(row(lines, "Still there?").findViewById(R.id.textview_content_l));
		other.disconnect();

		// Opened again from Bob's row on the Friends tab, the conversation is there.
		chat.onBackPressed();
		main.findViewById(R.id.main_friends).performClick();
		Activity friends = main.getCurrentActivity();
		row(friends.findViewById(R.id.contact_list), bobName).findViewById(R.id.message_box).performClick();
		String again = AppHost.screen(AppHost.next(friends));
		assertTrue(again, again.matches("(?s).*Fancy a game\\?.*Hello Bob.*Hi Ann.*"));
	}

	@Test
	public void messagesInbox() throws Exception {
		MainActivity main = AppHost.signUp(AppHost.name("Ann"));
		String bobName = AppHost.name("Bob");
		String bob = AppHost.otherPlayer(bobName).getString("id");
		for (int i = 1; i <= 11; i++) {
			push(main, chatMessage(bob, bobName, "Line " + i));
		}
		push(main, chatMessage(bob, bobName, "Fancy a game?"));
		// With no task of the app's own running (the user has left it), a message is kept too.
		push(null, chatMessage(bob, bobName, "Still there?"));
		main.findViewById(R.id.main_menu).performClick();
		Activity menu = main.getCurrentActivity();
		click(menu, "Messages");
		Activity inbox = AppHost.next(menu);
		ListView conversations = inbox.findViewById(R.id.wechat_list);
		assertTrue(AppHost.text(row(conversations, "Admin")).contains("Thanks for using Quiz Wars"));
		tap(conversations, bobName);
		Activity chat = AppHost.next(inbox);
		ListView lines = chat.findViewById(R.id.chat_list);
		assertNotNull(row(lines, "Fancy a game?").findViewById(R.id.textview_content_l));
		assertNotNull(row(lines, "Still there?").findViewById(R.id.textview_content_l));
		// The chat opens on the newest ten. The user scrolls up to the top, and it stays there through the next layout
		// pass (a picture coming in, the keyboard closing); once it rests, the older ones load and the newest of them
		// shows at the top.
		for (int i = 0; i < 20 && lines.getFirstVisiblePosition() > 0; i++) {
			lines.scrollListBy(-lines.getHeight() / 2);
		}
		lines.requestLayout();
		AppHost.waitUntil(() -> false, 300);
		assertEquals(0, lines.getFirstVisiblePosition());
		shadowOf(lines).getOnScrollListener().onScrollStateChanged(lines, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppHost.text(lines), AppHost.waitUntil(() -> AppHost.text(lines).contains("Line 3"), 15000));
		assertEquals(13, lines.getAdapter().getCount());
	}

	@Test
	public void quizSettings() throws Exception {
		MainActivity main = AppHost.signUp(AppHost.name("Ann"));
		String me = PersistentUser.getUserID(main);
		main.findViewById(R.id.main_menu).performClick();
		Activity menu = main.getCurrentActivity();
		click(menu, "Quiz Settings");
		Activity settings = AppHost.next(menu);
		AppHost.waitUntil(() -> !AppHost.dialog().contains("Loading"), 15000);
		// No topic while the group is Any.
		settings.findViewById(R.id.setting_subcatagory).performClick();
		assertTrue(AppHost.dialog().contains("Please set catagory"));
		// A locked topic shows its time left; "Any" shows none.
		settings.findViewById(R.id.setting_catagory).performClick();
		pick(settings, R.id.settingscategory_list, "History and Culture");
		settings.findViewById(R.id.setting_subcatagory).performClick();
		Activity locked = AppHost.next(settings);
		ListView lockedTopics = locked.findViewById(R.id.settingsubscategory_list);
		assertEquals(View.VISIBLE, row(lockedTopics, "Art and Music").findViewById(R.id.unlockview).getVisibility());
		assertEquals(View.GONE, row(lockedTopics, "Any").findViewById(R.id.unlockview).getVisibility());
		locked.finish();
		settings.findViewById(R.id.setting_catagory).performClick();
		pick(settings, R.id.settingscategory_list, "Geography");
		settings.findViewById(R.id.setting_subcatagory).performClick();
		pick(settings, R.id.settingsubscategory_list, "Capitals");
		((Spinner) settings.findViewById(R.id.spiner_privacey)).setSelection(1);
		settings.findViewById(R.id.sound_on_off).performClick();
		click(settings, "Save");
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("Setting Update"), 15000));
		JSONObject held = AppHost.post("userdetails", AllUrl.getUserdetails(me, me)).getJSONArray("results").getJSONObject(0);
		assertEquals("2|21|1", held.getString("wishCategory") + "|" + held.getString("wishSubCategory") + "|" + held.getString("isPlaying"));
		// With the backend out of reach, a save says so instead of the last one's success, and the topics show no old list.
		ShadowDialog.getLatestDialog().dismiss();
		AppHost.backendReachable(false);
		click(settings, "Save");
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains(MessageAlert.networkproblemDetails), 15000));
		ShadowDialog.getLatestDialog().dismiss();
		settings.findViewById(R.id.setting_subcatagory).performClick();
		Activity failed = AppHost.next(settings);
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains(MessageAlert.networkproblemDetails), 15000));
		assertEquals(null, ((ListView) failed.findViewById(R.id.settingsubscategory_list)).getAdapter());
		failed.finish();
		AppHost.backendReachable(true);
		settings.finish();
		click(menu, "Quiz Settings");
		Activity reread = AppHost.next(menu);
		AppHost.waitUntil(() -> !AppHost.dialog().contains("Loading"), 15000);
		String shown = AppHost.screen(reread);
		assertTrue(shown, shown.matches("(?s).*Geography.*Capitals.*Anyone can challenge me.*"));
		reread.finish();

		// With the sound off, a game screen makes its answer sound but does not play it.
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		main.findViewById(R.id.main_friends).performClick();
		Activity friends = main.getCurrentActivity();
		row(friends.findViewById(R.id.contact_list), "Robo Ada").findViewById(R.id.robot_playquiz).performClick();
		Activity categories = AppHost.next(friends);
		tap(categories.findViewById(R.id.category_list), "Geography");
		Activity topics = AppHost.next(categories);
		tap(topics.findViewById(R.id.subcategory_list), "Capitals");
		Activity game = AppHost.next(topics);
		game.findViewById(R.id.option1).performClick();
		assertTrue(players.size() > 1);
		for (ShadowMediaPlayer player : players) {
			assertFalse(player.isReallyPlaying());
		}
	}

	/** A chat message from Bob as his app sends it (his name and picture ride in the category fields). */
	static String chatMessage(String bob, String bobName, String text) {
		JsonMessage msg = new JsonMessage();
		msg.messageType = 0;
		msg.text = text;
		msg.news = "0";
		msg.requestingUserId = bob;
		msg.categoryName = bobName;
		msg.subCategoryName = "";
		msg.requestingTime = "" + System.currentTimeMillis() / 1000;
		return new Gson().toJson(msg);
	}

	/** Delivers the message as a GCM push, while Android reports `top` as the activity on top (null: no task). */
	private static void push(Activity top, String json) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (top != null) {
			tasks.add(new ActivityManager.RunningTaskInfo());
			tasks.get(0).topActivity = top.getComponentName();
		}
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(tasks);
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("data", json)).create().handleIntent();
	}

	/** Follows the screen started for a result to its pick, and hands the result back as Android does. */
	private static void pick(Activity from, int list, String text) {
		Activity picker = AppHost.next(from);
		ListView rows = picker.findViewById(list);
		assertTrue(AppHost.text(row(rows, text)).length() > 0);
		assertTrue(AppHost.text(rows.getAdapter().getView(0, null, rows)).contains("Any"));
		tap(rows, text);
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The row of the list that shows the text, once the list shows it. */
	static View row(ListView list, String text) {
		AppHost.waitUntil(() -> list.getAdapter() != null && position(list, text) >= 0, 15000);
		assertNotNull(list.getAdapter());
		int position = position(list, text);
		assertTrue(text + " not listed", position >= 0);
		return list.getAdapter().getView(position, null, list);
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && AppHost.text(row).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row that shows the text: its own listener, or else the list's. */
	private static void tap(ListView list, String text) {
		View row = row(list, text);
		if (!row.performClick()) {
			int position = position(list, text);
			list.performItemClick(row, position, position);
		}
	}
}
