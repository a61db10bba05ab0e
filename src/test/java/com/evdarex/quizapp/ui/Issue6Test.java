/*
 * Robolectric tests that drive the app's screens against the backend and XMPP server that AppHost
 * sets up, and then read the results back from the backend or over XMPP. Before each test,
 * AppHost.setUp runs. Players are made with AppHost.otherPlayer, and their history is seeded by
 * posting to the same endpoints the app uses: game for finishgame and coins for freecoins. record
 * then reads the stored user back. Screens load asynchronously, so most checks poll through
 * AppHost.waitUntil with a timeout instead of reading once. online and chatOverXmpp log in a
 * second XMPP user to see what another player sees.
 */
package com.evdarex.quizapp.ui;

import static com.evdarex.quizapp.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.quizapp.AppHost;
import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.model.AddviewList;
import com.evdarex.quizapp.model.AddviewTextBox;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.PersistentUser;

import gamebackend.GameBackend;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tm.quizwars.R;

/** Issue 6: launch, register, the home tab, lives and coins, own profile, information, log out. */
@RunWith(RobolectricTestRunner.class)
public class Issue6Test {
	/**
	 * One hour in milliseconds (3,600,000), for moving GameBackend.clockOffset.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@After
	public void tearDown() {
		// clockOffset is a static on the backend, so a test that moves it would shift the clock
		// for every later test unless it is put back here.
		GameBackend.clockOffset = 0;
	}

	@Test
	public void launchWithAStoredUserOpensTheMainTabs() {
		String name = AppHost.name("Back");
		// Signing up stores the user, so the next launch skips registration.
		AppHost.signUp(name);
		Activity reached = AppHost.launch();
		assertTrue(reached instanceof MainActivity);
		assertTrue(shows(((MainActivity) reached).getCurrentActivity(), R.id.usercurrentname, name));
	}

	@Test
	public void registrationRefusesAWrongEmailAndStoresTheNewUser() throws Exception {
		Activity registration = AppHost.launch();
		String name = AppHost.name("Reg");
		((EditText) registration.findViewById(R.id.registration_name)).setText(name);
		((EditText) registration.findViewById(R.id.registration_email)).setText("no-mail");
		registration.findViewById(R.id.registration_submit).performClick();
		// A malformed address is refused with a dialog, and no next screen is started.
		assertTrue(AppHost.dialog().contains("Please enter a valid e-mail address."));
		assertEquals(null, shadowOf(registration).peekNextStartedActivity());

		ShadowDialog.getLatestDialog().dismiss();
		((EditText) registration.findViewById(R.id.registration_email)).setText(name + "@mail.example");
		registration.findViewById(R.id.registration_submit).performClick();
		MainActivity main = (MainActivity) AppHost.next(registration);
		// A fresh registration opens the main tabs on the challenge tab.
		assertTrue(main.getCurrentActivity() instanceof ChallengeActivity);
		JSONObject stored = record(PersistentUser.getUserID(main));
		assertEquals(name, stored.getString("name"));
		assertEquals(name + "@mail.example", stored.getString("email"));
	}

	@Test
	public void homeTabShowsThePlayersRecordAndLogsInToXmpp() throws Exception {
		String name = AppHost.name("Home");
		String id = AppHost.otherPlayer(name).getString("id");
		// The seeded history is 20 coins from the offer form, one win with 7 right and one loss
		// with 3 right. So the tab is expected to show 2 games, 50% won, 50% lost, an empty draw
		// text and 100 points.
		coins(id);
		game(id, "1", "7");
		game(id, "0", "3");
		JSONObject record = record(id);
		Activity home = AppHost.signUp(name).getCurrentActivity();

		assertTrue(shows(home, R.id.usercurrentname, name));
		assertEquals(record.getString("grad"), text(home, R.id.grade_name));
		assertEquals(record.getString("rank"), text(home, R.id.tv_rank_value));
		assertEquals("100", text(home, R.id.point_point));
		assertEquals("20", text(home, R.id.main_point));
		assertEquals("2", text(home, R.id.exam_point));
		assertEquals("50%", text(home, R.id.progressBar_win_text));
		assertEquals("50%", text(home, R.id.progressBar_loss_text));
		assertEquals("", text(home, R.id.progressBar_draw_text));
		assertEquals(R.drawable.live_active, icon(home, R.id.live2));
		assertEquals(R.drawable.life_deactive, icon(home, R.id.live3));
		// The picture comes from the backend after the texts, so it gets its own wait.
		assertTrue(AppHost.waitUntil(() -> ownPicture(home, id), 15000));

		assertTrue(online(id));
	}

	@Test
	public void aChatServerThatCannotBeReachedIsReported() throws Exception {
		// The port is kept so that finally can restore it even when an assertion fails.
		int port = ApplicationSetting.SERVER_PORT;
		// Nothing listens on port 1; the app's connection is made anew, as in a new process.
		ApplicationSetting.SERVER_PORT = 1;
		// Clearing the singleton's connection makes the next sign-up build a new one with port 1,
		// instead of reusing a live connection.
		ReflectionHelpers.setField(XmppConnectionManager.getInstance(), "connection", null);
		try {
			// The home tab says so, and so does the menu, which connects again.
			MainActivity main = AppHost.signUp(AppHost.name("Dead"));
			assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("server not connected"), 15000));
			menu(main);
			assertTrue(AppHost.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
					&& AppHost.text(dialog.getWindow().getDecorView()).contains("Connection faild!")), 15000));
		} finally {
			ApplicationSetting.SERVER_PORT = port;
			// The connection is cleared again, so the next use reconnects with the real port
			// instead of keeping the failed one.
			ReflectionHelpers.setField(XmppConnectionManager.getInstance(), "connection", null);
		}
	}

	@Test
	public void aLostLifeComesBackWhenItsTimerEnds() throws Exception {
		String name = AppHost.name("Timer");
		String id = AppHost.otherPlayer(name).getString("id");
		// Three lost games leave the first life slot inactive, with a timer for its return.
		for (int i = 0; i < 3; i++) {
			game(id, "0", "2");
		}
		// The backend's clock is moved on to 5 minutes before the first lost life is due.
		GameBackend.clockOffset = 2 * HOUR - 5 * 60000;
		Activity home = AppHost.signUp(name).getCurrentActivity();
		assertTrue(AppHost.waitUntil(() -> text(home, R.id.lifetime).startsWith("00:0"), 15000));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_lifetime).getVisibility());
		assertEquals(R.drawable.life_deactive, icon(home, R.id.live1));
		// While the player only waits, device time passes: the countdown goes down and the own picture comes.
		String first = text(home, R.id.lifetime);
		// The two countdown texts are compared as strings, and a smaller text means time went
		// down. Only the device clock moved here, since the backend offset is unchanged.
		assertTrue(AppHost.waitUntil(() -> text(home, R.id.lifetime).compareTo(first) < 0 && ownPicture(home, id), 15000));

		// Then the backend's clock and the device's run on together until the countdown ends.
		assertTrue(AppHost.waitUntil(() -> {
			// Both clocks advance 10 s per poll, so they stay in step. The remaining 300 s take
			// about 30 rounds before the life icon turns active.
			GameBackend.clockOffset += 10000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return icon(home, R.id.live1) == R.drawable.live_active;
		}, 30000));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.layout_lifetime).getVisibility());
		// The regained life is also stored at the backend, not only shown.
		assertEquals("1", record(id).getString("playLive"));
	}

	@Test
	public void buyingLivesWithCoinsUntilTheCoinsRunOut() throws Exception {
		String name = AppHost.name("Buy");
		String id = AppHost.otherPlayer(name).getString("id");
		// 20 coins to spend, and the three losses take the lives down so that buying is offered.
		coins(id);
		for (int i = 0; i < 3; i++) {
			game(id, "0", "2");
		}
		Activity home = AppHost.signUp(name).getCurrentActivity();
		assertTrue(shows(home, R.id.main_point, "20"));
		home.findViewById(R.id.layout_addlife).performClick();
		Activity buy = AppHost.next(home);
		assertEquals("20", text(buy, R.id.buy_cointext));
		// Each confirmed buy through the third button costs 10 coins, so the balance goes 20, then
		// 10, then 0.
		for (String coins : new String[] { "10", "0" }) {
			View button = buy.findViewById(R.id.buy_active_deactive_three);
			assertTrue(button.isClickable());
			button.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.conformation_yes).performClick();
			assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("a new life added"), 15000));
			assertEquals(coins, text(buy, R.id.buy_cointext));
			ShadowDialog.getLatestDialog().dismiss();
		}
		// Two lives and no coins: every buy button is off.
		for (int button : new int[] { R.id.buy_active_deactive_one, R.id.buy_active_deactive_two, R.id.buy_active_deactive_three }) {
			// With the coins at 0, every buy button is expected to be off, not just the one used.
			assertFalse(buy.findViewById(button).isClickable());
		}
		JSONObject record = record(id);
		assertEquals("0", record.getString("coin"));
		// Two buys from the emptied lives leave 2 lives at the backend.
		assertEquals("2", record.getString("playLive"));
	}

	@Test
	public void freeCoinsThroughThePartnerOfferForm() throws Exception {
		MainActivity main = AppHost.signUp(AppHost.name("Coins"));
		Activity home = main.getCurrentActivity();
		click(home, home.getString(R.string.free_coins));
		ListView[] offers = new ListView[1];
		assertTrue(AppHost.waitUntil(() -> (offers[0] = ShadowDialog.getLatestDialog().findViewById(R.id.add_listview)) != null
				&& offers[0].getChildCount() > 0, 15000));
		// The offer asks for more fields than the form shows at once.
		AddviewList offer = (AddviewList) AllAddviewList.getAllAddviewList().elementAt(0);
		// copyOf keeps the offer's first field and pads with nulls up to 9, and the loop fills
		// slots 1 to 8. Any other original fields after the first are overwritten.
		AddviewTextBox[] fields = Arrays.copyOf(offer.getmAddviewTextBox(), 9);
		for (int i = 1; i < fields.length; i++) {
			fields[i] = new AddviewTextBox();
			fields[i].setLabel("Field " + i);
			fields[i].setPostkey("field" + i);
		}
		// The held offer model is changed before its row is tapped, so the form opens with 9
		// fields.
		offer.setmAddviewTextBox(fields);
		offers[0].getChildAt(0).performClick();
		Activity form = AppHost.next(home);
		assertTrue(AppHost.screen(form).contains("Your favourite quiz topic"));

		click(form, form.getString(R.string.submit));
		// Submitting with the first field empty names that field's label in a toast and keeps the
		// form open.
		assertEquals("Please Enter Your favourite quiz topic", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// Each field is typed in while its row shows, the list scrolling on; going back up shows each field's own text.
		ListView list = form.findViewById(R.id.add_listview);
		for (int i = 0; i < fields.length; i++) {
			// setSelection scrolls row i into view, and idling lets the list lay it out before
			// input looks for it.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			input(list, i).setText(i == 0 ? "History" : "Answer " + i);
		}
		// The list really scrolled, so row views were recycled. The checks after scrolling back
		// prove that each field keeps its own text and not the text of a reused view.
		assertTrue(list.getFirstVisiblePosition() > 0);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("History", input(list, 0).getText().toString());
		assertEquals("Answer 1", input(list, 1).getText().toString());
		// A submit that can't reach the backend says so and keeps the form.
		AppHost.backendReachable(false);
		click(form, form.getString(R.string.submit));
		assertTrue(AppHost.waitUntil(() -> AppHost.dialog().contains("Please check your internet connection!"), 15000));
		assertFalse(form.isFinishing());
		AppHost.backendReachable(true);
		click(form, form.getString(R.string.submit));
		assertTrue(AppHost.waitUntil(form::isFinishing, 15000));
		// Robolectric does not pass a finished activity's result back by itself, so the form's
		// result code and intent are handed to home by hand. That makes home show the coin dialog.
		shadowOf(home).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(AppHost.dialog().contains("20 coins were added."));
		// The main tabs come back when the form closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertEquals("20", text(home, R.id.main_point));
		assertEquals("20", record(PersistentUser.getUserID(home)).getString("coin"));
	}

	@Test
	public void menuOpensTheOwnProfile() throws Exception {
		String name = AppHost.name("Prof");
		String id = AppHost.otherPlayer(name).getString("id");
		// Results 1, 3 and 0 are expected to show as one win, one draw and one loss, hence "1 1
		// 1".
		for (String result : new String[] { "1", "3", "0" }) {
			game(id, result, "5");
		}
		Activity menu = menu(AppHost.signUp(name));
		click(menu, menu.getString(R.string.my_profile));
		Activity profile = AppHost.next(menu);
		assertTrue(profile instanceof Profilescreen);
		assertEquals(name, text(profile, R.id.push_username));
		assertEquals("1 1 1", text(profile, R.id.tv_win) + " " + text(profile, R.id.tv_draw) + " " + text(profile, R.id.tv_Lost));
	}

	@Test
	public void menuOpensTheInformation() {
		Activity menu = menu(AppHost.signUp(AppHost.name("Info")));
		click(menu, menu.getString(R.string.information));
		Activity info = AppHost.next(menu);
		assertTrue(AppHost.screen(info).contains(info.getString(R.string.contactus_info)));
	}

	@Test
	public void logOutAfterConfirmingClearsTheUserAndShowsRegistration() throws Exception {
		MainActivity main = AppHost.signUp(AppHost.name("Out"));
		// The returned chat is closed so that the menu can be opened from the tab host.
		chatOverXmpp(main).onBackPressed();
		Activity menu = menu(main);
		click(menu, menu.getString(R.string.log_out));
		assertTrue(AppHost.dialog().contains("Do you want to log out?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.conformation_yes).performClick();
		// After log out, the stored user id is the empty string.
		assertEquals("", PersistentUser.getUserID(main));
		assertTrue(AppHost.next(menu) instanceof RegistrationActivity);
		assertTrue(menu.isFinishing());
		// A relaunch with no stored user lands on registration again.
		assertTrue(AppHost.launch() instanceof RegistrationActivity);

		// The next player to register is the one logged in to XMPP, and gets what a friend sends over XMPP alone.
		chatOverXmpp(AppHost.signUp(AppHost.name("Next")));
	}

	/**
	 * The player is online, and a friend's chat message, sent over XMPP alone, shows in the chat that the player opens
	 * from the Friends tab; returns that chat.
	 */
	private static Activity chatOverXmpp(MainActivity main) throws Exception {
		String me = PersistentUser.getUserID(main);
		assertTrue(online(me));
		String bobName = AppHost.name("Bob");
		// Bob becomes the player's friend through the two backend posts, one in each direction, so
		// he shows in the Friends tab list.
		String bob = AppHost.otherPlayer(bobName).getString("id");
		AppHost.post("friendrequest", AllUrl.getFriendrequest(bob, me));
		AppHost.post("addfriend", AllUrl.addFriend(me, bob));
		main.findViewById(R.id.main_friends).performClick();
		Activity friends = main.getCurrentActivity();
		ChatAndSettingsTest.row(friends.findViewById(R.id.contact_list), bobName).findViewById(R.id.message_box).performClick();
		Activity chat = AppHost.next(friends);
		// Bob logs in only after the chat screen is open, so the message must reach that open
		// screen.
		XMPPConnection friend = AppHost.xmppLogin(bob);
		try {
			friend.getChatManager().createChat(me + "@" + ApplicationSetting.SERVER_NAME, null)
					.sendMessage(ChatAndSettingsTest.chatMessage(bob, bobName, "Still there?"));
			assertTrue(AppHost.waitUntil(() -> AppHost.screen(chat).contains("Still there?"), 15000));
		} finally {
			// Bob's connection is closed even when the wait fails, so no login is left open
			// between tests.
			friend.disconnect();
		}
		return chat;
	}

	/** Whether another player, asking for the player's presence, sees the player online at the XMPP server. */
	private static boolean online(String id) throws Exception {
		// A fresh player is made for each check, so no roster state carries over from earlier
		// calls.
		XMPPConnection friend = AppHost.xmppLogin(AppHost.otherPlayer(AppHost.name("Friend")).getString("id"));
		try {
			String jid = id + "@" + ApplicationSetting.SERVER_NAME;
			// Adding the player to the roster is what lets this connection receive the player's
			// presence.
			friend.getRoster().createEntry(jid, "", null);
			// The result is false after 15 s rather than a failed test, so callers assert on it
			// themselves.
			return AppHost.waitUntil(() -> friend.getRoster().getPresence(jid).isAvailable(), 15000);
		} finally {
			friend.disconnect();
		}
	}

	private static Activity menu(MainActivity main) {
		main.findViewById(R.id.main_menu).performClick();
		// The tab host's current activity is the menu tab just selected.
		return main.getCurrentActivity();
	}

	/** The player's record at the backend. */
	private static JSONObject record(String id) throws Exception {
		// The player asks about themselves, so the id is sent as both arguments, and the first
		// entry of results is the record.
		return AppHost.post("userdetails", AllUrl.getUserdetails(id, id)).getJSONArray("results").getJSONObject(0);
	}

	/** Whether the home tab shows the backend's picture of the player: a square of one colour, taken from its name. */
	private static boolean ownPicture(Activity home, String id) {
		ImageView picture = home.findViewById(R.id.img_user);
		// & binds tighter than |, so the low 24 bits of the hash give the colour and 0xff000000
		// makes it opaque. Pixel (1,1) is read because the square has one colour.
		return picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1) == (0xff000000 | ("user" + id).hashCode() & 0xffffff);
	}

	/** The partner offer's form, sent as the app sends it: 20 coins. */
	private static void coins(String id) throws Exception {
		HashMap<String, String> form = new HashMap<>();
		form.put("userID", id);
		form.put("topic", "Science");
		// Posted straight to the backend, as the form submit would be, which credits the 20 coins
		// the home tab shows.
		AppHost.post("freecoins", form);
	}

	/** A game's result, posted as the game-over screen posts it. */
	private static void game(String id, String result, String right) throws Exception {
		// Wrong answers are 10 − right. For example, "7" right posts "3" wrong.
		AppHost.post("finishgame", AllUrl.getFinishgame(id, right, "" + (10 - Integer.parseInt(right)), result, "10", "1", "0", "1"));
	}

	/** The text box of the form's field at the position, in the row that shows it. */
	private static EditText input(ListView list, int position) {
		// getChildAt counts from the first visible row, so the field must be scrolled on screen
		// first, or the child is missing.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.inputbox_offaddview);
	}

	private static boolean shows(Activity activity, int id, String text) {
		// Waits up to 10 s and returns false on timeout, leaving the assertion to the caller.
		return AppHost.waitUntil(() -> text(activity, id).equals(text), 10000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int icon(Activity activity, int id) {
		// The drawable's source resource id is compared with R.drawable values, not pixels.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
