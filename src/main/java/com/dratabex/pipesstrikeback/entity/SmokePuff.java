/*
 * A pooled smoke particle that grows and fades a little on each update until it disappears. Each
 * ParticleKind keeps its own free list. obtain reuses a puff from that list or builds a new one,
 * and remove returns the puff to the list.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class SmokePuff extends Entity {
	float growth, maxScale;
	float alpha;
	float fade;
	ParticleKind kind;

	enum ParticleKind {
		SMOKE(0,"smoke");

		/**
		 * Released puffs of this kind wait here. obtain takes the last one, or returns null when
		 * the list is empty.
		 */
		Array<SmokePuff> pool = new Array<SmokePuff>();
		String label;

		ParticleKind(int index, String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public void release(SmokePuff particle) {
			pool.add(particle);
		}

		public SmokePuff obtain() {
			return (pool.size > 0) ? pool.removeIndex(pool.size - 1) : null;
		}
	}

	private SmokePuff(PipesGame2 assets, PipesGame game, String atlasName, ParticleKind kind, float x, float y, float speed, float scale,
			Color tint) {
		super(assets,game, atlasName, kind.getLabel(), x, y, (float) Math.random() * 360f, scale);
		this.kind = kind;
		disabled = true;
		setup(tint, scale, speed);
	}

	private void setup(Color tint, float scale, float speed) {
		this.alpha = 1f;
		this.fade = -0.019f;
		// The starting scale is random, from half the given scale up to half plus 0.5. For
		// example, scale 2 starts between 1 and 1.5 and may grow to 6.
		setUniformScale((float) Math.random() * 0.5f + scale * 0.5f);
		maxScale = scale * 3f;
		growth = 0.02f;

		// Spins at between -45 and 45, and moves straight along y at the given speed.
		angularVelocity = ((float) Math.random() * 90) - 45f;
		velocity.set(0, speed);
		sprite.setColor(tint);
	}

	public static SmokePuff obtain(PipesGame game, String atlasName, ParticleKind kind, float x, float y, float speed, float scale, Color tint) {
		SmokePuff particle = kind.obtain();

		if (particle != null) {
			particle.reset(game);
			particle.setTransform(x, y, (float) Math.random() * 360f, scale);
			particle.setup(tint, scale, speed);
		} else if (kind == ParticleKind.SMOKE)
			particle = new SmokePuff(game.game, game, atlasName, kind, x, y, speed, scale, tint);

		return particle;
	}

	@Override
	public void remove() {
		releaseGame();
		kind.release(this);
	}

	@Override
	public boolean update(float dt) {
		// Growth and fade apply per call, not scaled by dt. alpha falls from 1 by 0.019 each
		// update and reaches zero on the 53rd, which marks the puff removed.
		if (growth != 0) {
			scaleX = scaleX + growth;

			if (maxScale > 0 && scaleX > maxScale) {
				growth = 0f;
				scaleX = maxScale;
			}
		}
		if (fade != 0) {
			alpha = alpha + fade;
			if (alpha <= 0) {
				removed = true;
			}
		}
		return false;
	}

	@Override
	public boolean draw(SpriteBatch batch, float alpha, long drawFrame) {
		// && binds tighter than ||, so a negative drawFrame always draws, even a removed puff;
		// otherwise a puff draws once per frame.
		if (!removed && lastDrawFrame != drawFrame || drawFrame < 0) {
			lastDrawFrame = drawFrame;
			// draw forward prediction between previous and already updated
			// current position and rotation
			float newX = ((prevX * (1 - alpha)) + (x * alpha));
			float newY = ((prevY * (1 - alpha)) + (y * alpha));
			float prevAngle = prevRotation;
			// Unwraps across 0/360 so the interpolation takes the short way: previous 350 and
			// angle 10 become -10 to 10.
			if (prevAngle > 270 && angle < 90)
				prevAngle -= 360;
			else if (prevAngle < 90 && angle > 270)
				prevAngle += 360;
			float rotation = (prevAngle * (1 - alpha)) + (angle * alpha);
			if (sprite.getRotation() != rotation) {
				sprite.setRotation(rotation);
			}
			if (sprite.getScaleX() != scaleX)
				sprite.setScale(scaleX);

			if (sprite.getX() != newX - offsetX || sprite.getY() != newY - offsetY) {
				sprite.setPosition(newX - offsetX, newY - offsetY);
			}
			// this.alpha, the fade, sets the opacity; the alpha parameter serves only as the
			// interpolation factor.
			sprite.draw(batch, this.alpha);
			return true;
		} else
			return false;
	}
}
