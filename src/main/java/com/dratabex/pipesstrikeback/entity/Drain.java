/*
 * A drain with two physics bodies: the constructor's first createBody, made while drainBody is
 * null and so shaped from "flush", becomes drainBody, and the second, shaped from "drain", stays
 * as body. Contact with drainBody drains birds and attaches heat bursts; contact with body kills
 * birds and releases bursts. pushToBody and activate briefly swap drainBody into body so the
 * inherited logic serves both.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.physics.box2d.Body;

public final class Drain extends Entity {

	public Drain(Pipe owner, String texName, float x, float y, float angle, float scale) {
		super(owner.assets, owner.game, "pipes", texName, x, y, angle, scale);
		pipe = owner;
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
			Body mainBody = body;
			body = drainBody;
			super.pushToBody();
			body = mainBody;
		}
		return super.pushToBody();
	}
	
	@Override
	public final boolean activate() {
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
	 * A burst already attached to this drain is ignored.
	 */
	public final void onTouch(HeatBurst burst, Body sourceBody) {
		if (burst.drain != this) {
			if (sourceBody == drainBody) {
				if (!burst.drained) {
					burst.attach(this);
				}
			}
			else if (sourceBody == body) {
				burst.release();
			}
		}
	}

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
