/*
 * Shows the chat inbox. On each resume it reloads the latest message per peer from MessageManager.
 * Each row looks up the partner's name and picture in FriendManager by the part of the JID before
 * "@", shows the text parsed by JsonMessage, and shows the stored time, which is in seconds.
 * Tapping a row rebuilds the partner's JID on BASE_XMPP_SERVER_NAME and opens Chating with the
 * "to" and "userName" extras.
 */
package com.evdarex.service.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;

import java.util.ArrayList;
import java.util.List;

import tm.quizwars.R;

/**
 * The messages inbox: one row per conversation, with the partner and the last message, the most
 * recent conversation first. A row opens Chating with that partner.
 */
public class WeChat extends Activity {
	private Context mContext;
	private ListView wechat_list;
	/**
	 * onResume replaces this whole list; the adapter reads the field on every call, so assigning
	 * it and calling notifyDataSetChanged is enough.
	 */
	private List<IMMessage> conversations = new ArrayList<IMMessage>();
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wechat_layout);
		mContext = this;
		initUI();
	}

	private void initUI() {
		wechat_list = (ListView) findViewById(R.id.wechat_list);
		adapter = new ConversationAdapter();
		wechat_list.setAdapter(adapter);
		wechat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bare user id comes from the stored JID, so "123@host" gives "123".
				String userId = conversations.get(position).getFromSubJid().split("\\@")[0];
				// getFriend never returns null; an unknown id gives an empty userName, and the
				// chat still opens.
				UserInfo friend = FriendManager.getInstance(mContext).getFriend(userId);
				Intent intent = new Intent(mContext, Chating.class);
				// The JID is rebuilt on BASE_XMPP_SERVER_NAME instead of the domain that was
				// stored with the row.
				intent.putExtra("to", userId + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME);
				intent.putExtra("userName", friend.userName);
				startActivity(intent);
				// These slide animations are played in reverse by Back.
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
			}
		});
	}

	// The list is read again on every resume, so a conversation just left shows its last message.
	@Override
	protected void onResume() {
		super.onResume();
		conversations = MessageManager.getInstance(mContext).getRecentConversations();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The public method with a single View parameter is the signature an XML onClick handler
	 * needs.
	 */
	public void Back(View v) {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	private class ConversationAdapter extends BaseAdapter {

		public int getCount() {
			return conversations.size();
		}

		public Object getItem(int position) {
			return conversations.get(position);
		}

		public long getItemId(int position) {
			// Positions serve as ids, since the list is replaced on every resume and no stable id
			// exists.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, so every view below is set on each call and no content
			// from another conversation is left behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wechat_row, parent, false);
			}
			CircularImageView wechat_img = (CircularImageView) convertView.findViewById(R.id.wechat_img);
			TextView wechat_name = (TextView) convertView.findViewById(R.id.wechat_name);
			TextView wechat_message = (TextView) convertView.findViewById(R.id.wechat_message);
			TextView wechat_time = (TextView) convertView.findViewById(R.id.wechat_time);

			IMMessage message = conversations.get(position);
			UserInfo friend = FriendManager.getInstance(mContext).getFriend(message.getFromSubJid().split("\\@")[0]);
			wechat_name.setText(friend.userName);
			wechat_message.setText(JsonMessage.parse(message.getContent()).text);
			// Times are stored as seconds (AChating divides currentTimeMillis by 1000), so 1500
			// becomes 1500000 ms; a time that is not a number throws NumberFormatException here.
			wechat_time.setText(Chating.getDate(Long.valueOf(message.getTime()) * 1000, " MMM dd, yyyy ,hh:mm aa"));
			if (!friend.profileImage.equalsIgnoreCase("")) {
				try {
					// The placeholder shows while the picture loads; any exception from Picasso is
					// swallowed, so the row is still returned.
					Picasso.with(mContext).load(friend.profileImage).placeholder(R.drawable.default_round_head).into(wechat_img);
				} catch (Exception e) {
				}
			} else {
				wechat_img.setImageResource(R.drawable.default_round_head);
			}
			return convertView;
		}
	}
}
