/*
 * Holds a billing response code and its message; only the message has a public getter.
 */
package com.dratabex.pipesstrikeback.exception;

/**
 * A billing response code with its message.
 */
public class BillingResult {
	int response;
	String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
