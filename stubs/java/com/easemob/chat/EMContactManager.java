/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: contacts,
 * friend requests and the blacklist of the logged-in user, kept by the chat service (see
 * EMChatManager for the transport). The calls block. Contact events wait at the chat service until
 * the client syncs (at login and whenever a listener is set); they reach the listener on the main
 * thread.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	private volatile EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
		syncEvents();
	}

	/** A friend request to hxId, with the requester's words. */
	public void addContact(String hxId, String reason) throws EaseMobException {
		EMChatManager.call("contacts/invite", "username", hxId, "reason", reason);
	}

	/** Ends the contact on both sides and drops the conversation with hxId. */
	public void deleteContact(String hxId) throws EaseMobException {
		EMChatManager.call("contacts/delete", "username", hxId);
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMChatManager.names(EMChatManager.call("contacts/list"));
	}

	/** The blacklist; empty when it cannot be read. */
	public List<String> getBlackListUsernames() {
		try {
			return EMChatManager.names(EMChatManager.call("blacklist/list"));
		} catch (EaseMobException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	/** Messages from hxId no longer reach this user (both: the replacement keeps no one-way block). */
	public void addUserToBlackList(String hxId, boolean both) throws EaseMobException {
		EMChatManager.call("blacklist/add", "username", hxId);
	}

	public void deleteUserFromBlackList(String hxId) throws EaseMobException {
		EMChatManager.call("blacklist/remove", "username", hxId);
	}

	/** Fetches the contact events waiting for the logged-in user and hands them to the listener. */
	void syncEvents() {
		if (contactListener == null || EMChatManager.getInstance().getCurrentUser() == null) {
			return;
		}
		EMChatManager.WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONArray events = (JSONArray) EMChatManager.call("contacts/events");
					EMChatManager.onMain(new Runnable() {
						@Override
						public void run() {
							deliver(events);
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void deliver(JSONArray events) {
		EMContactListener listener = contactListener;
		for (int i = 0; i < events.length(); i++) {
			try {
				JSONObject event = events.getJSONObject(i);
				String type = event.getString("type");
				String username = event.getString("username");
				if ("invited".equals(type)) {
					listener.onContactInvited(username, event.optString("reason"));
				} else if ("agreed".equals(type)) {
					listener.onContactAgreed(username);
				} else if ("refused".equals(type)) {
					listener.onContactRefused(username);
				} else if ("deleted".equals(type)) {
					listener.onContactDeleted(Collections.singletonList(username));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
