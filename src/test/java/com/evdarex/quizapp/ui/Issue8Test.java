/*
 * Robolectric tests that drive the quiz app through AppHost: each test signs up a fresh player,
 * sets up other players and friendships at the backend by direct posts, then clicks through the
 * friends, notifications, leaderboard and map screens. Each test checks both what the views show
 * and the friendship status the backend then reports. Other players act through their own XMPP
 * logins, whose chat bodies are Gson-serialised JsonMessages, or through pushes handed to
 * GCMIntentService. Replies arrive asynchronously, so helpers poll with waitUntil. The fields set
 * by signUp must be in place before friend, status or send is used, which is why every test starts
 * with it.
 */
package com.evdarex.quizapp.ui;

import static com.evdarex.quizapp.AppHost.click;
import static com.evdarex.quizapp.AppHost.dialog;
import static com.evdarex.quizapp.AppHost.post;
import static com.evdarex.quizapp.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.AppHost;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.PersistentUser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.PacketCollector;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import tm.quizwars.GCMIntentService;
import tm.quizwars.R;

/** Issue 8: friends, friend requests, notifications, leaderboard and map, each run from sign-up. */
@RunWith(RobolectricTestRunner.class)
public class Issue8Test {
	/**
	 * The tab host returned by sign-up; tab() clicks its buttons and reads its current activity.
	 */
	private MainActivity main;
	/**
	 * me is the user ID the app persisted at sign-up, used as the backend and XMPP identity;
	 * myName is the generated display name that leaderboard rows are matched against.
	 */
	private String me, myName;

	@Before
	public void setUp() throws Exception {
		// Runs before the statics are cleared, so the app host is set up first and the tab
		// activities then start from nothing.
		AppHost.setUp();
		// A new process: no tab activity of an earlier test is left in the statics.
		MainActivity.mMainActivity = null;
		MapActivity.mMapActivity = null;
		AllContactList.mAllContactList = null;
		NotificationActivity.mNotificationActivity = null;
	}

	/**
	 * The ID is read from what the app stored in PersistentUser, not from signUp's return value,
	 * so the tests use the same identity the app itself sends.
	 */
	private void signUp(String prefix) {
		myName = AppHost.name(prefix);
		main = AppHost.signUp(myName);
		me = PersistentUser.getUserID(RuntimeEnvironment.getApplication());
	}

	/** Waits until the app is logged in on XMPP and its chat service runs. */
	private static void online() {
		// The connection is fetched once; the lambda below polls its state.
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		// Online also requires that the shadow application has no further started-service intent
		// waiting, with a 20 s limit before the assertion fails.
		assertTrue(waitUntil(() -> connection.isAuthenticated()
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null, 20000));
	}

	/**
	 * Registers another player at the backend under a name AppHost.name builds from the prefix;
	 * the returned JSON supplies the "id" and "name" used throughout.
	 */
	private static JSONObject player(String name) throws Exception {
		return AppHost.otherPlayer(AppHost.name(name));
	}

	/** Another player who becomes my friend at the backend. */
	private JSONObject friend(String name) throws Exception {
		JSONObject other = player(name);
		post("friendrequest", AllUrl.getFriendrequest(other.getString("id"), me));
		post("addfriend", AllUrl.addFriend(me, other.getString("id")));
		return other;
	}

	/** The friendship as the backend holds it, seen by the viewer. */
	private static String status(String viewer, String other) throws Exception {
		// Reads only the first result. The values asserted in this file are "0" after a block, "3"
		// after an accepted request, "4" with no friendship (including after unblock, delete or
		// rejection) and "5" after a request is sent.
		return post("userdetails", AllUrl.getUserdetails(viewer, other)).getJSONArray("results").getJSONObject(0)
				.getString("friendShipStatus");
	}

	private String status(JSONObject other) throws Exception {
		return status(me, other.getString("id"));
	}

	/** The backend records a won game: ten points a right answer. */
	private static void score(String id, String right) throws Exception {
		// The right-answer count goes in as both the second and the fifth argument, with the rest
		// fixed. For example, 300 for Top and 200 for me rank Top above me.
		post("finishgame", AllUrl.getFinishgame(id, right, "0", "1", right, "0", "0", "0"));
	}

	/** The player wishes to play only a topic (subcategory), of any group. */
	private static void wishOnlyATopic(JSONObject player) throws Exception {
		// The "11" is the same topic id the missed-challenge pushes carry and the play-again
		// intent later checks as "subcata_id".
		post("quizsetting", AllUrl.getQuizsetting(player.getString("id"), "0", "11", "0"));
	}

	/** The other player asks me to be friends, as the app does: XMPP type 3, then the backend. */
	private XMPPConnection askFriendship(JSONObject asker) throws Exception {
		String id = asker.getString("id");
		// The connection is returned so the test keeps it open until its end and then disconnects
		// it.
		XMPPConnection connection = AppHost.xmppLogin(id);
		JsonMessage request = new JsonMessage();
		request.messageType = 3;
		// Both text and requestingUserId carry the asker's id.
		request.text = request.requestingUserId = id;
		// The time is epoch seconds as a string, unlike the challenges (type 10), which use a
		// formatted date.
		request.requestingTime = "" + System.currentTimeMillis() / 1000;
		send(connection, request);
		// The XMPP message goes first and the backend request second, so the app is told before
		// the backend holds the request.
		post("friendrequest", AllUrl.getFriendrequest(id, me));
		return connection;
	}

	/** A chat message to me from the other player's connection, its body the JsonMessage as the app writes it. */
	private void send(XMPPConnection from, JsonMessage body) throws Exception {
		Message message = new Message();
		// The body is the Gson JSON of the JsonMessage, which the app parses back on receipt.
		message.setBody(new Gson().toJson(body));
		// The message is addressed to my JID on ApplicationSetting.SERVER_NAME; the null listener
		// means replies are not read.
		from.getChatManager().createChat(me + "@" + ApplicationSetting.SERVER_NAME, null).sendMessage(message);
	}

	/** GCM delivers a push: the intent it hands GCMIntentService, extra "data" = the JSON. */
	private static void push(JSONObject data) {
		// handleIntent runs the service's handling synchronously on the test thread with the JSON
		// text in the "data" extra.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent().putExtra("data", data.toString())).create()
				.handleIntent();
	}

	/** A challenge pushed two minutes ago, while the app was away: its time is kept for the screen that resumes. */
	private void pushMissedChallenge(JSONObject challenger) throws Exception {
		// The time is formatted in the default time zone; 120000 ms makes it two minutes old.
		String missed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 120000));
		push(new JSONObject().put("messageType", 10).put("requestingUserId", challenger.getString("id"))
				.put("categoryName", "Science").put("categoryID", "1").put("subCategoryName", "Space")
				.put("subCategoryId", "11").put("TransferId", "7").put("text", "").put("requestingTime", missed));
		// A non-empty stored notification time is the only sign the test has that the push was
		// handled.
		assertTrue(waitUntil(() -> !PersistentUser.getNotificationTime(main).isEmpty(), 15000));
	}

	/** Whether a busy ("Loading...") dialog is on the screen. */
	private static boolean busy() {
		// Scans every dialog ShadowDialog has recorded and counts only ProgressDialogs that are
		// still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	private Activity tab(int id) {
		// The click switches the tab inside main.
		main.findViewById(id).performClick();
		// With a condition that is always false, this is a fixed 300 ms pause before the current
		// activity is read.
		waitUntil(() -> false, 300);
		return main.getCurrentActivity();
	}

	/** The screen that a Menu entry opens. */
	private Activity menu(String entry) {
		Activity menu = tab(R.id.main_menu);
		// Clicks the view in the menu that shows the entry text; AppHost.next then returns the
		// activity that click started.
		click(menu.getWindow().getDecorView(), entry);
		return AppHost.next(menu);
	}

	private static ListView list(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		// The list must fill within 15 s or the test fails, so this helper cannot be used to look
		// at an empty list.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15000));
		return list;
	}

	/** The texts of the rows the list shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView builds a fresh view for each row, so the text reflects
			// the adapter's data and not a reused view.
			rows.add(AppHost.text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The row that shows the line. */
	private static View row(ListView list, String line) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The pattern relies on AppHost.text rendering each text line as two spaces, the text
			// and a newline, so only a whole line matches, not part of a longer name.
			if (AppHost.text(row).contains("  " + line + "\n")) {
				return row;
			}
		}
		// A missing row fails the test instead of returning null.
		throw new AssertionError(line + " not listed");
	}

	private static View row(ListView list, JSONObject player) throws Exception {
		return row(list, player.getString("name"));
	}

	/** The player's row as a scrolled list shows it: drawn into the view that another row had. */
	private static View row(ListView list, JSONObject player, View recycled) throws Exception {
		// The row is first found with a fresh view; that index is then drawn into the recycled
		// view, as a scrolling ListView would. This checks that the adapter resets whatever the
		// other row had set.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppHost.text(list.getAdapter().getView(i, null, list)).contains("  " + player.getString("name") + "\n")) {
				return list.getAdapter().getView(i, recycled, list);
			}
		}
		throw new AssertionError(player + " not listed");
	}

	private static String text(View row, int id) {
		// Throws if the id is absent from the row or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// Presses yes on the most recently shown dialog, so it must follow straight after the
		// click that opened the confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.conformation_yes).performClick();
	}

	/** Waits for a shown dialog with the text (a list may reload behind it). */
	private static void popup(String text) {
		// Every shown dialog is searched, not just the latest, because a list reload can show a
		// progress dialog on top. On failure the message is AppHost's dialog() text.
		assertTrue(dialog(), waitUntil(() -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d.isShowing() && AppHost.text(d.getWindow().getDecorView()).contains(text)), 15000));
	}

	/** Block with confirmation, then Unblock, on the player's row. */
	private void blockAndUnblock(ListView list, JSONObject player) throws Exception {
		row(list, player).findViewById(R.id.Block_friend_btn).performClick();
		confirm();
		popup("The player has been blocked.");
		assertEquals("0", status(player));
		// After a block the row offers "Unblock", found by its label.
		click(row(list, player), "Unblock");
		popup("The player has been unblocked.");
		// Unblocking leaves "4" and not "3": the friendship is not restored.
		assertEquals("4", status(player));
	}

	/** The delete icon of a friend's row, with confirmation; the friendship ends on both sides. */
	private void delete(ListView list, JSONObject friend) throws Exception {
		// On a friend's row this button id is the delete icon; on a non-friend's row in Find
		// Friends the same id sends a request.
		row(list, friend).findViewById(R.id.Unblock_friend_msg_btn).performClick();
		confirm();
		popup("The friend has been deleted.");
		assertEquals("4", status(friend));
		// Checked from the friend's side too, so deletion ends the friendship on both sides.
		assertEquals("4", status(friend.getString("id"), me));
	}

	/** "Play Quiz" for a friend who wished only a topic opens the categories, the friend as opponent. */
	private static void playQuizOpensTheCategories(Activity screen, View playQuiz, JSONObject friend) throws Exception {
		playQuiz.performClick();
		// Reads and consumes the next intent the screen started; if nothing was started, the
		// assertion fails.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(CategoryList.class.getName(), next.getComponent().getClassName());
		// The opponent is passed through the static AllConstant.playQuizeFriendId, not through the
		// intent.
		assertEquals(friend.getString("id"), AllConstant.playQuizeFriendId);
	}

	@Test
	public void friendsTabListsRobotsThenFriendsScrollsOnWithoutRepeatsAndOpensAProfile() throws Exception {
		signUp("Lister");
		// Adds 22 friends named Pala to Palv.
		for (int i = 0; i < 22; i++) {
			friend("Pal" + (char) ('a' + i));
		}
		Activity friends = tab(R.id.main_friends);
		ListView list = list(friends, R.id.contact_list);
		// The first page has 25 rows, led by the Robo rows: after scrolling, 27 rows hold the 22
		// friends and 5 other rows.
		assertEquals(25, list.getAdapter().getCount());
		assertTrue(rows(list).get(0).contains("Robo Ada"));
		// Selecting the last row of the first page triggers the next page.
		list.setSelection(24);
		assertTrue(waitUntil(() -> list.getAdapter().getCount() > 25, 15000));
		// A fixed pause, so a second or duplicate page load would be counted too.
		waitUntil(() -> false, 500);
		Set<String> names = new HashSet<>();
		for (String row : rows(list)) {
			// The first line of each row is the name, with its two-space prefix.
			names.add(row.split("\n")[0]);
		}
		assertEquals(27, list.getAdapter().getCount());
		// 27 distinct names among 27 rows means no row was repeated across the two pages.
		assertEquals(27, names.size());
		// trim() drops the two-space prefix so row() can match the name.
		String palb = names.stream().filter(n -> n.startsWith("  Palb")).findFirst().get().trim();
		// Tapping the picture on the row opens the player's profile.
		row(list, palb).findViewById(R.id.user_img).performClick();
		Activity profile = AppHost.next(friends);
		assertTrue(profile instanceof UserInfoActivity);
		assertTrue(AppHost.screen(profile).contains("  " + palb + "\n"));
	}

	@Test
	public void friendsTabBlocksUnblocksAndDeletesAFriend() throws Exception {
		signUp("Keeper");
		JSONObject rude = friend("Rude"), gone = friend("Gone");
		ListView list = list(tab(R.id.main_friends), R.id.contact_list);
		row(list, rude).findViewById(R.id.Block_friend_btn).performClick();
		confirm();
		popup("The player has been blocked.");
		assertEquals("0", status(rude));
		// The list is fetched again from the tab, because the block may reload it.
		list = list(tab(R.id.main_friends), R.id.contact_list);
		click(row(list, rude), "Unblock");
		popup("The player has been unblocked.");
		assertEquals("4", status(rude));
		// The delete runs on the same reloaded list.
		delete(list, gone);
	}

	@Test
	public void findFriendPromptsForANameSendsARequestAndBlocksUnblocksAndDeletes() throws Exception {
		signUp("Seeker");
		online();
		// The shared prefix makes the search return exactly these three players, so the test is
		// isolated from players made by other tests.
		String clan = AppHost.name("Clan");
		JSONObject wanted = AppHost.otherPlayer(clan + "Wanted"), foe = friend(clan + "Foe"), ex = friend(clan + "Ex");
		// Only Ex wishes only a topic, which is the case where Play Quiz opens the categories.
		wishOnlyATopic(ex);
		XMPPConnection other = AppHost.xmppLogin(wanted.getString("id"));
		// Collects chat messages addressed to Wanted, so the XMPP half of the request can be read
		// back.
		PacketCollector inbox = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Activity find = menu("Find Friends");
		EditText search = find.findViewById(R.id.edittext_findfriend);
		// Searching with an empty field shows the prompt checked next.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		popup("Please Enter a  Friend Name");
		search.setText(clan);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = list(find, R.id.findfriend_listview);
		// The three rows are Wanted, Foe and Ex.
		assertEquals(3, list.getAdapter().getCount());
		row(list, wanted).findViewById(R.id.Unblock_friend_msg_btn).performClick();
		popup("Your friend request has been sent.");
		// Waits up to 10 s for the chat message; if none arrives, the null result fails the test.
		JSONObject request = new JSONObject(((Message) inbox.nextResult(10000)).getBody());
		assertEquals(3, request.getInt("messageType"));
		assertEquals(me, request.getString("requestingUserId"));
		// The backend shows the request as sent ("5") from my side.
		assertEquals("5", status(wanted));
		ImageView icon = row(list, wanted).findViewById(R.id.Unblock_friend_msg_btn);
		// The same button now shows the pending drawable, checked by the resource it was created
		// from.
		assertEquals(R.drawable.pending, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Scrolled, a friend's row drawn where the pending one was shows its buttons.
		assertTrue(AppHost.text(row(list, foe, row(list, wanted))).contains("  Play Quiz\n"));
		blockAndUnblock(list, foe);
		// Play Quiz works from a search result too.
		playQuizOpensTheCategories(find, row(list, ex).findViewById(R.id.friend_playquize), ex);
		delete(list, ex);
		// Ends Wanted's session so it does not outlast the test.
		other.disconnect();
	}

	@Test
	public void aReceivedFriendRequestRaisesTheBadgeAndIsAcceptedOrRejected() throws Exception {
		signUp("Popular");
		online();
		// Rival is made a friend so that its challenge is one the app handles.
		JSONObject asker = player("Asker"), pest = player("Pest"), rival = friend("Rival");
		// A challenge that comes too late (the app drops it) doesn't make the next friend request vanish.
		XMPPConnection rivalConnection = AppHost.xmppLogin(rival.getString("id"));
		JsonMessage late = new JsonMessage();
		late.messageType = 10;
		late.requestingUserId = rival.getString("id");
		// Formatted two minutes in the past, so the app drops the challenge as late.
		late.requestingTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 120000));
		send(rivalConnection, late);
		// The app having fetched the requester's information is the sign the late challenge was
		// processed.
		assertTrue(waitUntil(() -> AllConstant.mReguestingUserInformation != null, 15000));
		// A friend request whose sender's details can't be had (the backend out of reach) is not listed under another
		// player's name, and crashes nothing.
		JSONObject unknown = player("Unknown");
		XMPPConnection unknownConnection = AppHost.xmppLogin(unknown.getString("id"));
		// Cut off only while the Unknown request is handled, so the app cannot fetch the sender's
		// details.
		AppHost.backendReachable(false);
		JsonMessage request = new JsonMessage();
		request.messageType = 3;
		request.text = request.requestingUserId = unknown.getString("id");
		request.requestingTime = "" + System.currentTimeMillis() / 1000;
		send(unknownConnection, request);
		// A fixed 2 s pause, since there is nothing visible to wait for.
		waitUntil(() -> false, 2000);
		AppHost.backendReachable(true);
		// The notification badge area stays hidden: the request was not counted.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.notification_layout).getVisibility());
		unknownConnection.disconnect();
		XMPPConnection askerConnection = askFriendship(asker);
		TextView badge = main.findViewById(R.id.notification_count);
		// The XMPP request raises the badge to 1 while the home screen is shown.
		assertTrue(waitUntil(() -> badge.getText().toString().equals("1"), 15000));
		ListView list = list(tab(R.id.main_notifications), R.id.notification_listview);
		XMPPConnection pestConnection = askFriendship(pest);
		// A second request arriving while the tab is open is added to the live list.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2, 15000));
		assertEquals("2", badge.getText().toString());
		// The newest request is listed first.
		assertTrue(rows(list).get(0).contains(pest.getString("name") + " send a friend request"));
		row(list, asker.getString("name") + " send a friend request").findViewById(R.id.view_accepted).performClick();
		popup("You are now friends.");
		assertEquals("3", status(asker));
		// Accepting makes both sides "3" and lowers the badge from 2 to 1.
		assertEquals("3", status(asker.getString("id"), me));
		assertEquals("1", badge.getText().toString());
		// With the server out of reach, a rejection after that acceptance fails: the request stays, no success is told.
		AppHost.backendReachable(false);
		row(list, pest.getString("name") + " send a friend request").findViewById(R.id.view_rejected).performClick();
		// Waits for the busy dialog of the failed call to close before checking that nothing
		// changed.
		assertTrue(waitUntil(() -> !busy(), 15000));
		AppHost.backendReachable(true);
		assertEquals(1, list.getAdapter().getCount());
		// The assertion message is the current dialog text, shown if a success message appears.
		assertTrue(dialog(), !dialog().contains("The friend request has been rejected."));
		row(list, pest.getString("name") + " send a friend request").findViewById(R.id.view_rejected).performClick();
		popup("The friend request has been rejected.");
		assertEquals("4", status(pest));
		// After the successful rejection the list is empty and the badge area is hidden again.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.notification_layout).getVisibility());
		askerConnection.disconnect();
		pestConnection.disconnect();
		rivalConnection.disconnect();
	}

	@Test
	public void notificationsTabListsMessagesRequestsMissedChallengesAndNewsNewestFirst() throws Exception {
		signUp("Reader");
		online();
		JSONObject pal = friend("Chatty"), asker = player("Asker"), challenger = friend("Challenger");
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponentName();
		// Makes the ActivityManager report main as the top activity of the running task while the
		// message push below is handled.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// A type 0 push with "news" "0" is a chat message; this payload carries the sender's name
		// in categoryName and the picture in subCategoryName.
		push(new JSONObject().put("messageType", 0).put("requestingUserId", pal.getString("id"))
				.put("categoryName", pal.getString("name")).put("subCategoryName", pal.getString("profilePic"))
				.put("text", "Hello there").put("news", "0").put("requestingTime", "" + System.currentTimeMillis() / 1000));
		XMPPConnection askerConnection = askFriendship(asker);
		TextView badge = main.findViewById(R.id.notification_count);
		// The badge counts 2: the pushed message and the XMPP request.
		assertTrue(waitUntil(() -> badge.getText().toString().equals("2"), 15000));
		// Away from the app, a challenge is missed and news come; back in the app the challenge is over.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		// Paused first, so the challenge arrives while the app is away.
		pushMissedChallenge(challenger);
		// Another missed challenge, whose sender's details can't be had (the backend out of reach), is not listed
		// under the challenger's name.
		AppHost.backendReachable(false);
		// 110000 ms is ten seconds later than the first missed challenge, so the stored time
		// becomes this one, which is what the wait below checks.
		String missedToo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 110000));
		push(new JSONObject().put("messageType", 10).put("requestingUserId", pal.getString("id"))
				.put("categoryName", "Science").put("categoryID", "1").put("subCategoryName", "Space")
				.put("subCategoryId", "11").put("TransferId", "8").put("text", "").put("requestingTime", missedToo));
		assertTrue(waitUntil(() -> PersistentUser.getNotificationTime(main).equals(missedToo), 15000));
		AppHost.backendReachable(true);
		// A type 0 push with "news" "1" is listed as Quiz Wars news.
		push(new JSONObject().put("messageType", 0).put("requestingUserId", "653").put("categoryName", "Admin")
				.put("subCategoryName", "").put("text", "New topics this week").put("news", "1")
				.put("requestingTime", "" + System.currentTimeMillis() / 1000));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// On resume the app says the first missed challenge is over.
		popup("Sorry, time over");
		// The badge is 4: message, request, missed challenge and news. The challenge whose sender
		// could not be fetched adds nothing, and the list also has 4 rows.
		assertEquals("4", badge.getText().toString());
		Activity notes = tab(R.id.main_notifications);
		ListView list = list(notes, R.id.notification_listview);
		List<String> rows = rows(list);
		assertEquals(4, rows.size());
		// Rows are ordered newest first: news, challenge, request, message.
		assertTrue(rows.get(0), rows.get(0).contains("Quiz Wars New topics this week"));
		assertTrue(rows.get(1), rows.get(1).contains(challenger.getString("name") + " want's tp play Science | Space"));
		assertTrue(rows.get(1), rows.get(1).contains("Time out"));
		assertTrue(rows.get(2), rows.get(2).contains(asker.getString("name") + " send a friend request"));
		assertTrue(rows.get(3), rows.get(3).contains(pal.getString("name") + " send a message"));
		assertTrue(rows.get(3), rows.get(3).contains("Hello there"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.request_admin_message).performClick();
		popup("New topics this week");
		// Reading the news lowers the badge from 4 to 3.
		assertEquals("3", badge.getText().toString());
		list.getAdapter().getView(1, null, list).findViewById(R.id.viw_layout_right_02).performClick();
		Intent playAgain = shadowOf(notes).getNextStartedActivity();
		// Play again from the timed-out challenge starts PrepareGameActivity against the
		// challenger on topic 11, and the badge drops to 2.
		assertEquals(PrepareGameActivity.class.getName(), playAgain.getComponent().getClassName());
		assertEquals(challenger.getString("id"), playAgain.getStringExtra("friendId"));
		assertEquals("11", playAgain.getStringExtra("subcata_id"));
		assertEquals("2", badge.getText().toString());
		row(list, asker.getString("name") + " send a friend request").findViewById(R.id.view_accepted).performClick();
		popup("You are now friends.");
		// After accepting, the message row directly follows the news row.
		rows = rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("Quiz Wars New topics this week"));
		assertTrue(rows.get(1), rows.get(1).contains(pal.getString("name") + " send a message"));
		askerConnection.disconnect();
	}

	@Test
	public void leaderboardListsPlayersInRankOrderMarksMineAndBlocksUnblocksAndDeletes() throws Exception {
		signUp("Ranked");
		JSONObject top = friend("Top"), low = friend("Low"), stranger = player("Stranger");
		wishOnlyATopic(top);
		// The scores are 300, 200, 150 and 100, so the expected order is Top, me, Stranger, Low.
		score(top.getString("id"), "300");
		score(me, "200");
		score(stranger.getString("id"), "150");
		score(low.getString("id"), "100");
		Activity board = menu("Leaderboard");
		ListView list = list(board, R.id.leaderboard_listview);
		List<String> names = new ArrayList<>();
		// rank starts at 0 and each row's rank must be no lower than the one before.
		for (int i = 0, rank = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The left operand is read before the assignment, so this compares the previous rank
			// with the row's rank and then keeps the new one.
			assertTrue(rank <= (rank = Integer.parseInt(text(row, R.id.rank_value_contact))));
			names.add(text(row, R.id.user_name_contact));
		}
		assertTrue(names.indexOf(top.getString("name")) < names.indexOf(myName));
		assertTrue(names.indexOf(myName) < names.indexOf(low.getString("name")));
		View mine = row(list, myName);
		// My own row gets the nevyblue2 background and neither Play Quiz nor Block.
		assertEquals(board.getResources().getColor(R.color.nevyblue2),
				((ColorDrawable) mine.findViewById(R.id.boardcolor).getBackground()).getColor());
		assertEquals(View.GONE, mine.findViewById(R.id.friend_playquize).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.Block_friend_btn).getVisibility());
		// Scrolled, a friend's row drawn where a stranger's was shows its buttons.
		assertTrue(AppHost.text(row(list, low, row(list, stranger))).contains("  Play Quiz\n"));
		// Top wishes only a topic, so Play Quiz opens the categories.
		playQuizOpensTheCategories(board, row(list, top).findViewById(R.id.friend_playquize), top);
		blockAndUnblock(list, top);
		delete(list, low);
	}

	@Test
	public void mapShowsPlayersNearTheDeviceTheirPopupActionsAndASearchedPlace() throws Exception {
		signUp("Walker");
		online();
		// Location permission is granted so the map can read the device location set below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-1.2921);
		here.setLongitude(36.8219);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last known GPS fix stands for the device position that the map searches around.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		JSONObject neighbour = friend("Neighbour"), local = player("Local"), tokyoite = player("Tokyoite");
		wishOnlyATopic(neighbour);
		// Two players are placed close to the device and the third, Tokyoite, far away, so only
		// the first two should be pinned.
		post("getusersbymap", AllUrl.getUsersByMap(neighbour.getString("id"), "-1.29", "36.82"));
		post("getusersbymap", AllUrl.getUsersByMap(local.getString("id"), "-1.31", "36.80"));
		post("getusersbymap", AllUrl.getUsersByMap(tokyoite.getString("id"), "35.68", "139.65"));
		FragmentActivity mapTab = (FragmentActivity) tab(R.id.main_map);
		GoogleMap map = ((SupportMapFragment) mapTab.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Exactly two pins: the far player is not shown.
		assertTrue(waitUntil(() -> pins(map).size() == 2, 15000));
		Marker neighbourPin = pins(map).get(0), localPin = pins(map).get(1);
		// The latitudes show which pin is which, so the order is checked as well.
		assertEquals(-1.29, position(neighbourPin).latitude, 1e-9);
		assertEquals(-1.31, position(localPin).latitude, 1e-9);
		// Tapping the info window opens a popup with the player's name and actions.
		tapInfoWindow(map, neighbourPin);
		assertTrue(AppHost.text(popupWindow()).contains("  " + neighbour.getString("name") + "\n"));
		playQuizOpensTheCategories(mapTab, popupWindow().findViewById(R.id.view_playquize), neighbour);
		tapInfoWindow(map, neighbourPin);
		popupWindow().findViewById(R.id.view_block).performClick();
		confirm();
		popup("The player has been blocked.");
		assertEquals("0", status(neighbour));
		tapInfoWindow(map, neighbourPin);
		click(popupWindow(), "Unblock");
		popup("The player has been unblocked.");
		assertEquals("4", status(neighbour));
		// No longer a friend, the player can be asked again; with the server out of reach, that fails and says so.
		AppHost.backendReachable(false);
		tapInfoWindow(map, neighbourPin);
		// The now non-friend's popup offers Add Friend again.
		assertEquals(View.VISIBLE, popupWindow().findViewById(R.id.view_addfreind).getVisibility());
		popupWindow().findViewById(R.id.view_addfreind).performClick();
		popup("Please check your internet connection!");
		AppHost.backendReachable(true);
		// The failed request leaves the status at "4".
		assertEquals("4", status(neighbour));
		tapInfoWindow(map, localPin);
		popupWindow().findViewById(R.id.view_addfreind).performClick();
		popup("Your friend request has been sent.");
		// Local's request goes through and shows as sent.
		assertEquals("5", status(local));
		AutoCompleteTextView search = mapTab.findViewById(R.id.map_searchtext);
		// Typed quickly, letter by letter: a search for each.
		for (int i = 1; i <= 5; i++) {
			// Each prefix, from "T" to "Tokyo", fires a search.
			search.setText("Tokyo".substring(0, i));
		}
		// The suggestion list ends with the single result for the full word, not one from an
		// earlier prefix.
		assertTrue(waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1, 15000));
		assertEquals("Tokyo, Japan", search.getAdapter().getItem(0));
		// Picks suggestion 0 through the listener directly; the views are not needed, so they are
		// null.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// After choosing the place, the map shows the one player near it, Tokyoite at 35.68.
		assertTrue(waitUntil(() -> pins(map).size() == 1
				&& position(pins(map).get(0)).latitude == 35.68, 15000));
		// Away from the app (after Play Quiz), a challenge is missed; back, the map reloads and tells it is over.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		pushMissedChallenge(neighbour);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		popup("Sorry, requesting time over");
		// Back in the app the map reloads to the two players near the device and its busy dialog
		// closes.
		assertTrue(waitUntil(() -> pins(map).size() == 2 && !busy(), 15000));
	}

	/** What the map shows: it draws nothing, so its pins are read from it, as a user sees them. */
	private static List<Marker> pins(GoogleMap map) {
		// Reads the private mMarkers field of the GoogleMap in the test environment, so this
		// depends on that field name.
		return ReflectionHelpers.getField(map, "mMarkers");
	}

	private static LatLng position(Marker pin) {
		// Reads the pin's private mPosition field.
		return ReflectionHelpers.getField(pin, "mPosition");
	}

	/** The user taps the pin's info window. */
	private static void tapInfoWindow(GoogleMap map, Marker pin) {
		// Calls the info-window listener the map registered, as a tap would.
		ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener> getField(map, "mInfoWindowClickListener").onInfoWindowClick(pin);
	}

	private static View popupWindow() {
		// The content view of the latest popup window the shadow application recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
