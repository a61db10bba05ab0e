/*
 * Holds the data of one notice with getters and setters and no logic. Every field starts as an
 * empty string or 0, not null, so reading a field before its setter runs gives those defaults.
 * Setters store whatever they are given, null included.
 */
package com.evdarex.message;

/**
 * A notice about an incoming message: title, notice type, content, sender's bare JID, status and
 * time (epoch seconds).
 */
public class Notice {

	private String title = "";
	private int noticeType = 0;
	private String content = "";
	private String from = "";
	private int status = 0;
	/**
	 * This is a String, not a number, so callers must parse it before doing any time arithmetic.
	 */
	private String noticeTime = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
}
