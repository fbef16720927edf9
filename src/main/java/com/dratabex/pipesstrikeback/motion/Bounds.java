package com.dratabex.pipesstrikeback.motion;

/**
 * This is a plain holder; fields are set directly with no checks.
 */
public final class Bounds {
	public float left;
	public float top;
	public float width;
	public float height;
	public boolean active;

}
