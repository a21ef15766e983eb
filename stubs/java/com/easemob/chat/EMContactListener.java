/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: the contact
 * events. They are fetched from the chat service when the client syncs (at login and when a
 * listener is set) and delivered on the main thread.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
