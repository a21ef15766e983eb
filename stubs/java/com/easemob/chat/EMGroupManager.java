/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: the chat
 * groups (a guild's groupId), kept by the chat service (see EMChatManager for the transport). The
 * calls block.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void joinGroup(String groupId) throws EaseMobException {
		EMChatManager.call("groups/join", "groupId", groupId);
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		JSONObject data = (JSONObject) EMChatManager.call("groups/get", "groupId", groupId);
		return new EMGroup(EMChatManager.names(data.opt("members")));
	}

	/** Group messages no longer reach this user. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		EMChatManager.call("groups/block", "groupId", groupId);
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		EMChatManager.call("groups/unblock", "groupId", groupId);
	}
}
