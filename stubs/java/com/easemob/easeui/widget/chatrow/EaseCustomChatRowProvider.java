/*
 * Small working replacement of EaseUI, written from the app's callers: the provider of custom chat
 * rows. The app provides none, and the chat screen has only its text rows.
 */
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
