package com.evdarex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.message.JsonMessage;
import com.google.gson.Gson;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Needs Prosody on 127.0.0.1:5222 (xmpp/start-prosody.sh). */
public class XmppConnectionManagerTest {
	private static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
	private static final String DOMAIN = "@" + ApplicationSetting.SERVER_NAME;

	@BeforeClass
	public static void useLocalServer() {
		// This runs once before any test, so the manager is pointed at the local server before
		// these tests use it.
		ApplicationSetting.SERVER_IP = "127.0.0.1";
	}

	@After
	public void disconnect() {
		// This also runs after the failing-login test, so the next test starts from a disconnected
		// manager.
		XmppConnectionManager.getInstance().getConnection().disconnect();
	}

	private static XMPPConnection connect() throws XMPPException {
		// The service name is SERVER_NAME, so the JIDs built with DOMAIN match the accounts
		// created here.
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, ApplicationSetting.SERVER_NAME));
		c.connect();
		return c;
	}

	/** In-band registration, as the backend does when a player registers. */
	private static String register() throws XMPPException {
		// The ids fall in 100000 to 900099999, so repeated runs against the same server rarely hit
		// an account that already exists.
		String id = String.valueOf(100000 + new Random().nextInt(900000000));
		XMPPConnection c = connect();
		// Creating an account needs a connection but no login, and the connection is closed right
		// after.
		new AccountManager(c).createAccount(id, PASSWORD);
		c.disconnect();
		return id;
	}

	private static boolean available(Roster roster, String jid) throws InterruptedException {
		// This polls up to 100 times at 100 ms, about 10 s, and returns the final state, so it
		// gives false when time runs out.
		for (int i = 0; i < 100 && !roster.getPresence(jid).isAvailable(); i++) Thread.sleep(100);
		return roster.getPresence(jid).isAvailable();
	}

	@Test
	public void friendsSeeEachOtherAndGetGameMessages() throws Exception {
		String a = register(), b = register();
		XmppConnectionManager manager = XmppConnectionManager.getInstance();
		manager.performLogin(a, PASSWORD);
		manager.createEntry(a + DOMAIN + "/android", a); // the screens add their own JID after login
		XMPPConnection other = connect();
		other.login(b, PASSWORD, "android");
		BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
		// The listener is added before anything is sent, so the message cannot arrive unseen; the
		// queue passes the body to the test thread.
		other.addPacketListener(p -> bodies.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));

		// Both sides add each other, so presence flows in both directions before the asserts
		// below.
		manager.addEntry(b + DOMAIN, b, "android");
		manager.createEntry(b + DOMAIN, b);
		other.getRoster().createEntry(a + DOMAIN, a, null);
		assertTrue(available(manager.getConnection().getRoster(), b + DOMAIN));
		assertTrue(available(other.getRoster(), a + DOMAIN));

		JsonMessage request = new JsonMessage();
		request.messageType = ApplicationSetting.CMessageQuizReguest;
		request.requestingUserId = a;
		request.TransferId = "42";
		String json = new Gson().toJson(request);
		manager.getConnection().getChatManager().createChat(b + DOMAIN + "/android", null).sendMessage(json);
		// poll returns null after 10 s with no message, which fails the comparison with the exact
		// JSON that was sent.
		assertEquals(json, bodies.poll(10, TimeUnit.SECONDS));
		other.disconnect();
	}

	@Test(expected = XMPPException.class)
	public void wrongPasswordFailsLogin() throws Exception {
		// The account is created with PASSWORD, so logging in with another password must throw.
		XmppConnectionManager.getInstance().performLogin(register(), "wrong");
	}
}
