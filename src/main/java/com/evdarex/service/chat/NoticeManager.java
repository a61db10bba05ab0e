package com.evdarex.service.chat;

import android.content.Context;

/**
 * Notice status by sender. Nothing stores notices (IMChatService builds one and drops it), so there
 * is no status to change and updateStatusByFrom does nothing.
 */
public class NoticeManager {
	private static NoticeManager noticeManager = null;

	private NoticeManager() {
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager();
		}
		return noticeManager;
	}

	public void updateStatusByFrom(String from, int status) {
	}
}
