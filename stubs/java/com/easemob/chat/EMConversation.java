/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: one
 * conversation of the logged-in user (with a peer, or in a group) and its messages, oldest first,
 * as the chat service listed them. No link back from a message, so it serialises as plain JSON.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
