package com.evdarex.config;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Holds the app's one XMPP connection (Smack 3). The connection is built on first use from
 * ApplicationSetting.SERVER_IP, SERVER_PORT and SERVER_NAME, and is kept for the life of the
 * process: Smack can connect it again after a disconnect.
 */
public class XmppConnectionManager {
	/** The XMPP domain: JIDs are id@BASE_XMPP_SERVER_NAME. */
	public static final String BASE_XMPP_SERVER_NAME = ApplicationSetting.SERVER_NAME;

	private static XmppConnectionManager instance;
	private XMPPConnection connection;

	private XmppConnectionManager() {
		// Subscription requests from other players are accepted, so friends see each other's presence.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
	}

	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	/** Never null; not connected until someone calls connect() or performLogin. */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(ApplicationSetting.SERVER_IP,
					ApplicationSetting.SERVER_PORT, ApplicationSetting.SERVER_NAME);
			// No TLS; Smack's default SASL picks PLAIN, which the server allows unencrypted.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connection = new XMPPConnection(config);
		}
		return connection;
	}

	/** Connects if needed and logs in as username@SERVER_NAME/android. */
	public void performLogin(String username, String password) throws XMPPException {
		XMPPConnection conn = getConnection();
		if (!conn.isConnected()) {
			conn.connect();
		}
		conn.login(username, password, "android");
	}

	/** Adds jid to the roster and asks for its presence. */
	public void createEntry(String jid, String nickname) throws XMPPException {
		addToRoster(jid, nickname, null);
	}

	/** Like createEntry, in a roster group; errors are only logged. */
	public void addEntry(String jid, String nickname, String group) {
		try {
			addToRoster(jid, nickname, new String[] { group });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addToRoster(String jid, String nickname, String[] groups) throws XMPPException {
		XMPPConnection conn = getConnection();
		// The callers also pass the user's own JID, which a server refuses in its own roster.
		if (StringUtils.parseBareAddress(jid).equals(StringUtils.parseBareAddress(conn.getUser()))) {
			return;
		}
		conn.getRoster().createEntry(jid, nickname, groups);
	}
}
