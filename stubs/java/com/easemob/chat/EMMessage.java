/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: a text
 * message. Attributes are kept as text (a JSON object is kept as its JSON), so the message holds no
 * object that JSON serialisation of a conversation list could trip on.
 */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private String from;
	private String to;
	/** The other side of the conversation: the peer's hx id, or the group id. */
	private String userName;
	private ChatType chatType = ChatType.Chat;
	private String text;
	private long msgTime;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	/** A text message to send to a user (or, after setChatType(GroupChat), to a group). */
	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage message = new EMMessage();
		message.text = text;
		message.to = to;
		message.userName = to;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** A message as the chat service lists it, seen by the user {@code me}. */
	static EMMessage fromJson(JSONObject json, String me) throws JSONException {
		EMMessage message = new EMMessage();
		message.from = json.getString("from");
		message.to = json.getString("to");
		message.chatType = ChatType.valueOf(json.getString("chatType"));
		message.text = json.getString("text");
		message.msgTime = json.getLong("time");
		message.userName = message.chatType == ChatType.GroupChat || !message.to.equals(me) ? message.to : message.from;
		JSONObject attributes = json.optJSONObject("attributes");
		if (attributes != null) {
			for (Iterator<String> keys = attributes.keys(); keys.hasNext();) {
				String key = keys.next();
				message.attributes.put(key, attributes.getString(key));
			}
		}
		return message;
	}

	String attributesJson() {
		return new JSONObject(attributes).toString();
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getUserName() {
		return userName;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String key, JSONObject value) {
		attributes.put(key, value.toString());
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
