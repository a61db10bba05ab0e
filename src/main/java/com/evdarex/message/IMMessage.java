package com.evdarex.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat or game message as it travels between the chat service and the screens. It is put in
 * broadcast intents under "immessage.key", so it is Parcelable. content holds the JsonMessage JSON,
 * time is epoch seconds, fromSubJid is the sender's bare JID. msgType is 0 for a received message
 * and anything else for a sent one; type is 0 for a normal message and 1 for an XMPP error.
 */
public class IMMessage implements Parcelable {

	private String content = "";
	private String time = "";
	private String fromSubJid = "";
	private int msgType = 0;
	private int type = 0;

	public IMMessage() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFromSubJid() {
		return fromSubJid;
	}

	public void setFromSubJid(String fromSubJid) {
		this.fromSubJid = fromSubJid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(time);
		dest.writeString(fromSubJid);
		dest.writeInt(msgType);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {

		public IMMessage createFromParcel(Parcel source) {
			IMMessage msg = new IMMessage();
			msg.content = source.readString();
			msg.time = source.readString();
			msg.fromSubJid = source.readString();
			msg.msgType = source.readInt();
			msg.type = source.readInt();
			return msg;
		}

		public IMMessage[] newArray(int size) {
			return new IMMessage[size];
		}
	};
}
