package com.evdarex.service.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.message.Notice;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * Base of the chat screen: the conversation with the JID in the "to" extra, loaded from
 * MessageManager a page at a time into message_pool (oldest first).
 *
 * Who stores what: IMChatService broadcasts incoming chat messages without storing them, and
 * GCMIntentService stores a pushed one only while the chat screen is not on top. So while this
 * screen is resumed it stores each text message from the peer that reaches it, and it stores every
 * message it sends.
 */
public abstract class AChating extends Activity {
	private static final int PAGE_SIZE = 10;
	protected String to;
	protected List<IMMessage> message_pool = new ArrayList<IMMessage>();

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMMessage message = intent.getParcelableExtra("immessage.key");
			if (message == null || !to.equals(message.getFromSubJid())) {
				return;
			}
			// Game messages from the same peer travel on the same broadcast; only text belongs here.
			if (JsonMessage.parse(message.getContent()).messageType != ApplicationSetting.CMessageText) {
				return;
			}
			message.setMsgType(0);
			// A message sent while this screen is on top arrives twice, over XMPP and as a push.
			if (inPool(message)) {
				return;
			}
			MessageManager.getInstance(AChating.this).saveIMMessage(message);
			message_pool.add(message);
			receiveNewMessage(message);
			refreshMessage(message_pool);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		to = getIntent().getStringExtra("to");
		message_pool.addAll(MessageManager.getInstance(this).getMessageListByFrom(to, 1, PAGE_SIZE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ApplicationSetting.NEW_MESSAGE_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	protected List<IMMessage> getMessages() {
		return message_pool;
	}

	/**
	 * Puts page `page` of older messages in front of the pool and returns how many were added.
	 * Messages stored since the screen opened shift the pages, so rows already in the pool are
	 * skipped.
	 */
	protected int addNewMessage(int page) {
		List<IMMessage> older = new ArrayList<IMMessage>();
		for (IMMessage message : MessageManager.getInstance(this).getMessageListByFrom(to, page, PAGE_SIZE)) {
			if (!inPool(message)) {
				older.add(message);
			}
		}
		message_pool.addAll(0, older);
		return older.size();
	}

	/**
	 * Sends content (JsonMessage JSON) to `to` over the XMPP chat, then stores it as sent (msgType 1).
	 */
	protected void sendMessage(String content) throws Exception {
		Chat chat = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(to, null);
		String time = (System.currentTimeMillis() / 1000) + "";
		Message message = new Message();
		message.setProperty("immessage.time", time);
		message.setBody(content);
		chat.sendMessage(message);

		IMMessage newMessage = new IMMessage();
		newMessage.setMsgType(1);
		newMessage.setType(0);
		newMessage.setFromSubJid(to);
		newMessage.setContent(content);
		newMessage.setTime(time);
		MessageManager.getInstance(this).saveIMMessage(newMessage);
		message_pool.add(newMessage);
		refreshMessage(message_pool);
	}

	private boolean inPool(IMMessage message) {
		for (IMMessage m : message_pool) {
			if (m.getMsgType() == message.getMsgType() && m.getContent().equals(message.getContent())) {
				return true;
			}
		}
		return false;
	}

	protected abstract void receiveNotice(Notice notice);

	protected abstract void receiveNewMessage(IMMessage message);

	protected abstract void refreshMessage(List<IMMessage> messages);
}
