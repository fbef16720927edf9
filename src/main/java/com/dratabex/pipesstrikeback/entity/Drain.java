package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Holds two bodies. drainBody is built while drainBody is still null, so it uses the "flush"
 * region. The main body is built after it, from "drain".
 */
public final class Drain extends Entity {

	public Drain(Pipe pipe0, String texName, float x, float y, float angle, float scale) {
		super(pipe0.assets, pipe0.game, "pipes", texName, x, y, angle, scale);
		pipe = pipe0;
		fixedSize = true;
		createBody();
		drainBody = body;
		body = null;
		createBody();
	}
	
	@Override
	public final String getRegionName() {
		return drainBody == null ? "flush" : "drain";
	}

	public Pipe pipe;
	
	@Override
	public final boolean pushToBody() {
		if (drainBody != null) {
			Body temp = body;
			body = drainBody;
			super.pushToBody();
			body = temp;
		}
		return super.pushToBody();
	}
	
	@Override
	public final boolean activate() {
		// When drainBody is missing, the first activate builds it and the second builds the main
		// body.
		super.activate();
		if (drainBody == null) {
			drainBody = body;
			body = null;
			super.activate();
		}
		return true;
	}
	
	@Override
	public final void destroyBody() {
		super.destroyBody();
		if (drainBody != null) {
			game.world.destroyBody(drainBody);
			drainBody = null;
		}
	}

	Body drainBody;

	@Override
	public final EntityType defaultType() {
		return EntityType.DRAIN;
	}

	/**
	 * Contact with drainBody attaches a burst that has not been drained. Contact with the main
	 * body releases it. Nothing happens if the burst is already attached to this drain.
	 */
	public final void onTouch(HeatBurst hb, Body sourceBody) {
		if (hb.drain != this) {
			if (sourceBody == drainBody) {
				if (!hb.drained) {
					hb.attach(this);
				}
			}
			else if (sourceBody == body) {
				hb.release();
			}
		}
	}

	/**
	 * drainBody flushes a bird once. The main body kills it.
	 */
	public final void onTouch(Bird bird, Body sourceBody) {
		if (sourceBody == drainBody) {
			if (!bird.hit) {
				bird.onDrain(this);
			}
		} else if (sourceBody == body) {
			bird.kill();
		}
	}

}
