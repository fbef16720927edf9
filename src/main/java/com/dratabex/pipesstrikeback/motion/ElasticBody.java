/*
 * Simulates one-dimensional scrolling of content of a given height inside a window of size limit,
 * with drag, fling, pull-back and friction. Touch handlers move position directly or add to
 * velocity. update, called each frame, pushes position back toward the allowed range, clamps it
 * and damps velocity. The touch methods only act when a subclass overrides hitTest, which returns
 * false here.
 */
package com.dratabex.pipesstrikeback.motion;

public class ElasticBody {
	public float position;
	public float prevPosition;
	float velocity;
	long touchTime;
	float touchDownVelocity;
	public float limit;
	public float height;
	public float padding;
	boolean touching;
	boolean flingStopped;
	float lastY;
	float dragDistance;
	boolean pulled;
	
	public ElasticBody(float limit, float height, float padding) {
		reset(limit, height, padding);
	}
	
	public final void reset(float limit, float height, float padding) {
		this.limit = limit;
		this.height = height;
		this.padding = padding;
		this.position = 0;
		this.prevPosition = 0;
		this.velocity = 0;
	}
	
	/**
	 * Example: padding 10 makes this true below -5; with limit 100 and height 40, isAboveLimit is
	 * true above 65.
	 */
	public final boolean isBelowLimit() {
		return position < 0 - padding / 2;
	}
	
	public final boolean isAboveLimit() {
		return position > limit - height + padding / 2;
	}
	
	public final float getPosition() {
		return position;
	}
	
	public final float getPrevPosition() {
		return prevPosition;
	}
	
	public boolean hitTest(int screenX, int screenY) {
		return false;
	}
	
	public final boolean onTouchUp(int screenX, int screenY, int pointer) {
		if (!hitTest(screenX, screenY)) {
			if (touching) {
				finishTouch();
			}
			return false;
		} else {
			touching = false;
			// A touch that caught a fast-moving body and held it until it stopped is treated as
			// neither a tap nor a fling.
			if (flingStopped) {
				return true;
			} else if (System.currentTimeMillis() - touchTime < 300) {
				if (pulled) {
					velocity += dragDistance * 10;
				} else if (Math.abs(velocity) > 6.6f) {
					velocity = 0;
				} else {
					onRelease();
				}
			} else if (!pulled) {
				if (velocity != 0) {
					velocity = 0;
				} else {
					onRelease();
				}
			}
		}
		return true;
	}
	
	public final boolean onTouchDrag(int screenX, int screenY, int pointer, boolean inBounds) {
		if (!hitTest(screenX, screenY)) {
			if (touching) {
				finishTouch();
			}
			return false;
		}
		if (!touching) {
			this.onTouchDown(screenX, screenY);
		}
		
		prevPosition = position;
		// Screen y grows downward, so moving the finger up gives a positive delta; for example,
		// lastY 200 and screenY 190 give 10.
		float delta = (lastY - screenY);
		dragDistance += delta;
		if (!pulled && Math.abs(dragDistance) > 5) {
			pulled = true;
		}
		if (velocity == 0) {
			position += delta;
		} else if ((delta < 0 && velocity > 0) || (delta > 0 && velocity < 0 )) {
			velocity = 0;
			position += delta;
		} else {
			velocity += delta * 15;
		}
		lastY = screenY;
			
		return true;
	}
	
	public final boolean onTouchDown(int screenX, int screenY) {
		if (hitTest(screenX, screenY)) {
			touching = true;
			flingStopped = false;
			dragDistance = 0;
			pulled = false;
			lastY = screenY;
			touchTime = System.currentTimeMillis();
			touchDownVelocity = velocity;
			return true;
		}
		return false;
	}
	
	private void finishTouch() {
		touching = false;
		// When the finger leaves the hit area within 500 ms of touch down, the drag so far becomes
		// a fling.
		if (System.currentTimeMillis() - touchTime < 500) {
			velocity += dragDistance * 10;
		}
	}
	
	// Hook for subclasses, called when a tap is released without dragging.
	public void onRelease() {}
	
	public final void update(float dt) {
		prevPosition = position;
		// Content shorter than the window is pushed back by 15 per frame once it drifts past the
		// window edges. Taller content, for example limit 100, height 300 and padding 30, is
		// pushed by 10 per frame while outside -212 to 15.
		if (this.height < this.limit) {
			if (position < -height * 0.15f) {
				velocity += 15;
			} else if (position + height * 0.82f > limit) {
				velocity -= 15;
			}
		} else {
			if (position < limit - height - padding * 0.4f) {
				velocity += padding / 3 ;
			} else if (position > padding * 0.5f) {
				velocity -= padding / 3;
			}
		}
			
		if (velocity != 0) {
			position += velocity * dt;
			if (position < -height - padding * 1.1f) {
				position = -height - padding * 1.1f;
			}
			if (position > limit + padding * 0.1f) {
				position = limit + padding * 0.1f;
			}
			// Damping is applied per call, not scaled by dt, and is stronger while a finger is
			// down.
			if (touching) {
				velocity *= 0.7f;
			} else {
				velocity *= 0.9f;
			}
			if (Math.abs(velocity) < 6.6f) {
				velocity = 0;
				// flingStopped records whether the body was moving faster than 6.6 when the touch
				// began.
				flingStopped = touching && Math.abs(touchDownVelocity) > 6.6f;
			}
		}
	}
}
