/*
 * Small working replacement of EaseUI (Easemob's UI kit, not served by any registry), written from
 * the app's callers: the notifier switch. This replacement posts no notifications, so the switch
 * is only kept.
 */
package com.easemob.easeui.controller;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();

	private final Notifier notifier = new Notifier();

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public static class Notifier {
		private boolean notifier = true;

		public void setisNotifier(boolean notifier) {
			this.notifier = notifier;
		}
	}
}
