/*
 * Small working replacement of the Easemob chat SDK, written from the app's callers: the checked
 * exception of a chat call that the chat service refused or could not be reached for.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
