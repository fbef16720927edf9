/*
 * Checked exception carrying a BillingResult built from a response code and message; that result's
 * message becomes the exception message, and getError returns the result.
 */
package com.dratabex.pipesstrikeback.exception;

public class CodedException extends java.lang.Exception {
	BillingResult error;
	
	private CodedException(BillingResult error) {
		this(error, null);
	}
	
	public CodedException(int response, String message) {
		this(new BillingResult(response, message));
	}
	
	private CodedException(BillingResult error, Exception cause) {
		super(error.getMessage(), cause);
		this.error = error;
	}

	public CodedException(int response, String message, Exception cause) {
		this(new BillingResult(response, message), cause);
	}
	
	public final BillingResult getError() {
		return error;
	}
}
