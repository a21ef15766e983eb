/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: the
 * connection listener. This replacement talks to the chat service per call over HTTP, so there is
 * no standing connection to lose and these are never called.
 */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
