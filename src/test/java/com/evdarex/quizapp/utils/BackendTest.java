/*
 * Tests the app's HTTP code (AllUrl parameters, Okhttphandler.POSTText and the parsers) against
 * the backend and the XMPP server set up by AppHost. Each call parses the reply into static
 * holders such as AllConstant.serInformation, AllConstant.mReguestingUserInformation,
 * QuestionsDataList and ApplicationSetting.transfer_id. The helpers then read those statics right
 * after the parse, so a call must not run between the two. Each test makes its own players through
 * newPlayer, so the tests do not share accounts.
 */
package com.evdarex.quizapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.model.AddviewList;
import com.evdarex.quizapp.model.QuesAndAnsSets;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.AddcoinParser;
import com.evdarex.quizapp.parser.ReguestingUserInformationParser;
import com.evdarex.quizapp.parser.UserInformationparser;

import com.evdarex.quizapp.AppHost;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's HTTP code (AllUrl, Okhttphandler, the parsers) against the backend stand-in and Prosody. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	/**
	 * Counts players made by this class, so names run "Player 1", "Player 2" and so on across
	 * tests.
	 */
	private static int players;
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServers() throws Exception {
		// Runs once for the class, before any test posts.
		AppHost.setUp();
	}

	/** As the screens post: a placeholder host (and a trailing space, as some have), sent on to API_SERVER. */
	private static String post(String path, HashMap<String, String> params) throws Exception {
		return Okhttphandler.POSTText("http://trivia-server.example/quiz_api/" + path + " ", params);
	}

	private String register(String name, String email) throws Exception {
		// The parser stores the new player in AllConstant.serInformation, and the id is read from
		// there.
		UserInformationparser.connect(context, post("registration", AllUrl.getRegistration(name, email)));
		return AllConstant.serInformation.getId();
	}

	private String newPlayer() throws Exception {
		players++;
		// nanoTime makes each email new, since re-registering an existing email returns the old
		// player.
		return register("Player " + players, "player" + players + "-" + System.nanoTime() + "@example.org");
	}

	private UserInformation own(String id) throws Exception {
		// Asking for one's own details refills serInformation, the same holder registration fills.
		UserInformationparser.connect(context, post("userdetails", AllUrl.getUserdetails(id, id)));
		return AllConstant.serInformation;
	}

	private String statusSeenBy(String viewer, String other) throws Exception {
		ReguestingUserInformationParser.connect(context, post("userdetails", AllUrl.getUserdetails(viewer, other)));
		// The requesting-user parser is the one that carries friendShipStatus as the viewer sees
		// it.
		return AllConstant.mReguestingUserInformation.getFriendShipStatus();
	}

	private static int success(String reply) throws Exception {
		// Reads the integer "success" field of the reply; a reply without it makes the test throw.
		return new JSONObject(reply).getInt("success");
	}

	@Test
	public void registrationMakesPlayerWithXmppAccountAndUserdetailsFillsSerInformation() throws Exception {
		String email = "ann" + System.nanoTime() + "@example.org";
		String id = register("Ann", email);
		// Cleared so the next line proves own() fills it anew.
		AllConstant.serInformation = null;
		assertEquals("Ann", own(id).getName());
		// A new player starts with play-live "3".
		assertEquals("3", AllConstant.serInformation.getPlayLive());
		// Registering the same email again returns the same id.
		assertEquals(id, register("Ann again", email));

		// Connects to port 5222 on the local host without TLS and logs in with the registered id
		// as the user name, showing registration also made the XMPP account.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, ApplicationSetting.SERVER_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection xmpp = new XMPPConnection(config);
		xmpp.connect();
		xmpp.login(id, "XMPP_PASSWORD_PLACEHOLDER", "android");
		assertTrue(xmpp.isAuthenticated());
		xmpp.disconnect();
	}

	@Test
	public void acceptedFriendRequestMakesBothFriends() throws Exception {
		String a = newPlayer(), b = newPlayer();
		// The backend reports "4" with no relation, "5" once a request is sent and "3" from both
		// sides once accepted.
		assertEquals("4", statusSeenBy(a, b));
		assertEquals(1, success(post("friendrequest", AllUrl.getFriendrequest(a, b))));
		assertEquals("5", statusSeenBy(a, b));
		assertEquals(1, success(post("addfriend", AllUrl.addFriend(b, a))));
		assertEquals("3", statusSeenBy(a, b));
		assertEquals("3", statusSeenBy(b, a));
	}

	@Test
	public void transferQuestionsAreTheQuestionlistInOrder() throws Exception {
		String a = newPlayer(), b = newPlayer();
		// Asking the question list for a topic with an opponent stores the transfer id in
		// ApplicationSetting.transfer_id.
		QuestionsParser.connect(context, post("questionlist", AllUrl.getQuestionlist(a, "11", b)));
		ArrayList<QuesAndAnsSets> asked = QuestionsDataList.getQuesandanssets();
		String transferId = ApplicationSetting.transfer_id;
		// The opponent fetches by that id; the parser replaces the static list, so asked keeps the
		// first list's reference.
		QuestionsParser.connect(context, post("gettransferquestion", AllUrl.gettransferquestion(b, transferId)));
		ArrayList<QuesAndAnsSets> got = QuestionsDataList.getQuesandanssets();

		assertEquals(10, asked.size());
		// The second parse leaves the transfer id unchanged.
		assertEquals(transferId, ApplicationSetting.transfer_id);
		for (int i = 0; i < asked.size(); i++) {
			QuesAndAnsSets x = asked.get(i), y = got.get(i);
			// Title, answer position and all four options are compared together in order, so any
			// difference fails the test at that index.
			assertEquals(x.getQuestion_title() + x.getAnswerPosition() + x.getOption0() + x.getOption1() + x.getOption2() + x.getOption3(),
					y.getQuestion_title() + y.getAnswerPosition() + y.getOption0() + y.getOption1() + y.getOption2() + y.getOption3());
		}
	}

	@Test
	public void finishgameUpdatesTheRecord() throws Exception {
		String a = newPlayer();
		post("finishgame", AllUrl.getFinishgame(a, "7", "3", "1", "10", "1", "0", "1"));
		post("finishgame", AllUrl.getFinishgame(a, "2", "8", "0", "10", "1", "0", "2"));
		UserInformation me = own(a);
		assertEquals("2", me.getExamNum());
		assertEquals("1", me.getWinNum());
		assertEquals("1", me.getLossNum());
		assertEquals("50", me.getWinPer());
		// Two games with 7 and 2 in the second argument give 90 points, ten per right answer. One
		// win out of two games gives a win percentage of 50.
		assertEquals("90", me.getPoint());
		assertEquals("2", me.getPlayLive());
	}

	@Test
	public void addlivewithcoinNeedsCoins() throws Exception {
		String a = newPlayer();
		post("finishgame", AllUrl.getFinishgame(a, "0", "10", "0", "10", "1", "0", "1"));
		// Buying a life fails without coins and leaves play-live at 2.
		assertEquals(0, success(post("addlivewithcoin", AllUrl.getAddlivewithcoin(a))));
		assertEquals("2", own(a).getPlayLive());

		AddcoinParser.connect(context, post("add_coin_list", AllUrl.getAddcoinlist(a)));
		// The first offer from the coin list is answered through its first text box's post key,
		// sent to the offer's own API function.
		AddviewList offer = AllAddviewList.getAllAddviewList().elementAt(0);
		HashMap<String, String> form = AllUrl.getAddcoinlist(a);
		form.put(offer.getmAddviewTextBox()[0].getPostkey(), "Space");
		assertEquals(1, success(post(offer.getApiFunctionName(), form)));
		assertEquals(1, success(post("addlivewithcoin", AllUrl.getAddlivewithcoin(a))));
		assertEquals("3", own(a).getPlayLive());
		// After the offer, buying a life succeeds, play-live returns to 3 and 10 coins remain.
		assertEquals("10", own(a).getCoin());
	}
}
