/*
 * Plain checked exception with an optional message and no extra state.
 */
package com.dratabex.pipesstrikeback.exception;

public class GameException extends java.lang.Exception {
	private static final long serialVersionUID = 1L;
	public GameException() {
		super();
	}

	public GameException(String message) {
		super(message);
	}
}
