/*
 * A mutable holder; every field except msgId is filled in after construction.
 */
package com.velsavio.rate;

/**
 * What MessageBox posts to its handler for one dialog.
 */
class DialogMessage {

	int msgId;
	String title;
	String message;
	boolean cancelable;
	String[] buttonTitles;

	DialogMessage(int msgId) {
		this.msgId = msgId;
	}
}
