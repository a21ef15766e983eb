/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: the
 * notification preferences. This replacement shows no notifications, so they are only kept.
 */
package com.easemob.chat;

public class EMChatOptions {
	private boolean showNotificationInBackground = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackground = show;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}
}
