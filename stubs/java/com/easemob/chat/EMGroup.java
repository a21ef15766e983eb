/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: a chat group
 * (a guild's groupId) as the chat service returned it.
 */
package com.easemob.chat;

import java.util.List;

public class EMGroup {
	private final List<String> members;

	EMGroup(List<String> members) {
		this.members = members;
	}

	public List<String> getMembers() {
		return members;
	}
}
