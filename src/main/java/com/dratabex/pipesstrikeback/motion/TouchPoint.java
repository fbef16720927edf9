/*
 * One touch: its current and previous coordinates and whether it is down.
 */
package com.dratabex.pipesstrikeback.motion;

/**
 * This is a plain holder; fields are set directly with no checks.
 */
public final class TouchPoint {
	public float x;
	public float y;
	public float prevX;
	public float prevY;
	public boolean pressed;

}
