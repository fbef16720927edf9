/*
 * The contact callbacks only change fields during the world step (bird, drain, drained, hit,
 * spent), and update() acts on them afterwards. It drives the carried bird and hands it over once
 * drained is set. When the ball is spent or has left the world, it frees any bird, counts a miss
 * if nothing was hit, and removes itself. stepPhysics() keeps the carried bird on the ball's
 * position. obtain() takes a pooled instance or builds one, and launch() re-arms every per-shot
 * field; remove() strips game references and returns the instance to the static pool.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;

/**
 * Pooled shot that a pipe fires: a ball in the pipe's colour that flies straight out of the open
 * end on a circle body. A flying bird of its colour, or a glowing one, that it touches is caught
 * and carried along; the first other pipe whose drain the ball enters takes that bird in as a
 * droplet, and the drain's main body ends the shot. A bird of another colour stops the ball, and
 * an egg it touches starts draining.
 */
public final class HeatBurst extends Entity {
	private static Array<HeatBurst> pool = new Array<HeatBurst>();

	/**
	 * Entity units per second.
	 */
	private static final float SPEED = 1500;

	/**
	 * The bird being carried, or null.
	 */
	public Bird bird;
	/**
	 * The drain the ball is in: the firing pipe's until it enters another.
	 */
	public Drain drain;
	/**
	 * Set once the ball has entered a drain other than its own pipe's.
	 */
	public boolean drained;
	/**
	 * Signed vertical speed, away from the firing pipe.
	 */
	float speed;
	boolean hit;
	boolean spent;

	public static HeatBurst obtain(Pipe pipe) {
		HeatBurst burst;
		if (pool.size > 0) {
			burst = pool.removeIndex(pool.size - 1);
			// releaseGame() cleared assets and game, so they are restored before reset.
			burst.assets = pipe.assets;
			burst.reset(pipe.game);
		} else {
			burst = new HeatBurst(pipe);
		}
		burst.launch(pipe);
		return burst;
	}

	private HeatBurst(Pipe pipe) {
		super(pipe.assets, pipe.game, "splash", "smoke", pipe.x, pipe.y, 0, 1);
	}

	/**
	 * Starts at the open end, where the pipe's steam comes out. Only the firing pipe's drain is
	 * ignored.
	 */
	private void launch(Pipe pipe) {
		color = pipe.color;
		sprite.setColor(color);
		drain = pipe.drain;
		drained = false;
		hit = false;
		spent = false;
		speed = pipe.inverted ? -SPEED : SPEED;
		// Starts 30% of a half height inside the open end; for maxY 400 and halfHeight 50 that is
		// y = 385.
		setPosition(pipe.x, pipe.inverted ? pipe.minY + pipe.halfHeight * 0.3f : pipe.maxY - pipe.halfHeight * 0.3f);
		velocity.set(0, speed);
		createCircleBody(getScaledWidth() / 2);
	}

	@Override
	public final EntityType defaultType() {
		return EntityType.WATERBALL;
	}

	@Override
	public final BodyDef.BodyType getBodyType() {
		return BodyDef.BodyType.DynamicBody;
	}

	/**
	 * From the contact listener, during the world step: a bird that matches is caught, any other
	 * one stops the ball.
	 */
	public void burnBird(Bird target, Vector2 point) {
		if (spent || bird != null) {
			return;
		}
		splash(target, point);
		// A catch sets hit, so the later end of the shot records no miss; a bird of another colour
		// sets only spent, so update() records one miss.
		if (target.color == color || target.glowing) {
			bird = target;
			target.captor = this;
			hit = true;
			game.recordHit(true);
		} else {
			spent = true;
		}
	}

	/**
	 * From the contact listener, during the world step: the egg starts draining and the ball is
	 * spent.
	 */
	public void burnEgg(Egg egg, Vector2 point) {
		if (spent) {
			return;
		}
		spent = true;
		splash(egg, point);
		egg.startDrain();
		game.scoreHit(egg);
		hit = true;
		game.recordHit(true);
	}

	/**
	 * A big bird has shaken the ball off: the hit still scores, and the ball is spent.
	 */
	public void onRelease(Bird target, Vector2 point) {
		splash(target, point);
		game.scoreHit(target);
		spent = true;
	}

	/**
	 * From the contact listener, during the world step, when the ball enters another pipe's
	 * drain: the next update hands the bird to that pipe.
	 */
	public void attach(Drain target) {
		drain = target;
		drained = true;
	}

	/**
	 * From the contact listener, during the world step: the drain's main body ends the shot.
	 */
	public void release() {
		spent = true;
	}

	private void splash(Entity target, Vector2 point) {
		// With no contact point the target's position is used; a contact point is multiplied by 10
		// to match the target's x and y.
		float splashX = point == null ? target.x : point.x * 10;
		float splashY = point == null ? target.y : point.y * 10;
		game.addEffect(Splash.obtain(this, this, splashX, splashY, speed < 0 ? 180 : 0, 3, 0.03f));
	}

	@Override
	public boolean update(float dt) {
		if (bird != null) {
			// The ball drives the bird it carries; a big bird may shake it off here.
			Bird carried = bird;
			carried.update(dt, lastMoveFrame);
			// The bird is dropped only if its own update did not already change bird; it is then
			// marked removed while the ball goes on.
			if (carried.removed && bird == carried) {
				bird = null;
				carried.markRemoved();
			}
		}
		if (bird != null && drained) {
			Bird carried = bird;
			bird = null;
			// captor is cleared before onDrain, so the bird no longer points back at this ball
			// once the pipe owns it.
			carried.captor = null;
			carried.onDrain(drain);
		}
		// Out of the world means wholly above worldTop or wholly below worldBottom, judged by the
		// ball's bounds.
		if (spent || minY > game.worldTop || maxY < game.worldBottom) {
			if (bird != null) {
				Bird carried = bird;
				bird = null;
				// A bird still carried when the shot ends is released, not removed.
				carried.release();
			}
			if (!hit) {
				game.recordHit(false);
			}
			markRemoved();
			return false;
		}
		// Contacts must not slow or turn the ball.
		velocity.set(0, speed);
		pushToBody();
		return true;
	}

	/**
	 * Keeps the carried bird on the ball once the ball has moved.
	 */
	@Override
	public boolean stepPhysics(float dt) {
		boolean moved = super.stepPhysics(dt);
		if (bird != null) {
			bird.x = x;
			bird.y = y;
			bird.postUpdate(dt, lastMoveFrame);
			bird.updateBounds(false);
		}
		return moved;
	}

	@Override
	public boolean draw(SpriteBatch batch, float alpha, long frame) {
		if (bird != null) {
			bird.draw(batch, alpha, frame);
		}
		return super.draw(batch, alpha, frame);
	}

	@Override
	public void releaseGame() {
		super.releaseGame();
		// A bird still on board goes with the ball, and a pooled ball keeps no game references.
		if (bird != null) {
			bird.markRemoved();
			bird = null;
		}
		drain = null;
		assets = null;
		game = null;
	}

	@Override
	public void remove() {
		releaseGame();
		pool.add(this);
	}

	public static void clearPool() {
		pool.clear();
	}
}
