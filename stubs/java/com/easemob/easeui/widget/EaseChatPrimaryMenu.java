/*
 * Small working replacement of EaseUI, written from the app's callers: the chat input bar. The app
 * only creates one and hands it the chat target, which it does not keep; the chat screen
 * (EaseChatFragment) has its own text field and send button.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class EaseChatPrimaryMenu extends LinearLayout {

	public EaseChatPrimaryMenu(Context context) {
		super(context);
	}

	public void getHxId(String hxId) {
	}
}
