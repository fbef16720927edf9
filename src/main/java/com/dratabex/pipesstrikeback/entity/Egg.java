/*
 * An egg pooled between uses, dropped at a pipe's x and a bird's y and sent toward the pipe at
 * 1000 units per second. It uses a dynamic body until attachTo links it to a pipe, after which the
 * next update stops it and destroys its body. bounce and startDrain only set a flag; update counts
 * the bounce, nudges the egg by 10 and, from the third bounce on, starts a flush timer that pulls,
 * wobbles and shrinks the egg until a final speed-up. Any egg beyond spawnTop or spawnBottom is
 * removed.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.AudioSettings;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class Egg extends Entity {

	boolean attachPending;
	Pipe pipe;
	
	/**
	 * The scale argument is not applied: both paths use scale 1.
	 */
	public static Egg obtain(PipesGame2 assets, PipesGame game, Bird bird, Pipe pipe, float scale) {
		Egg egg;

		if (pool == null || pool.size == 0) {
			egg = new Egg(assets, game, bird, pipe, 1);
		} else {
			egg = pool.removeIndex(pool.size - 1);
			egg.setTransform(pipe.x, bird.y, pipe.inverted ? 180 : 0, 1);
			egg.reset(game);
			egg.alignToPipe(pipe);
			egg.attachPending = false;
			egg.pipe = null;
			egg.bounceCount = 0;
			egg.bouncing = false;
			egg.flushTimer = 0;
			TextureAtlas.AtlasRegion region = egg.atlas.findRegion("egg0");
			egg.sprite.setRegion(region);
		}
		return egg;
	}
	
	
	private Egg(PipesGame2 assets, PipesGame game, Bird bird, Pipe pipe, float scale) {
		// An inverted pipe flips the egg by 180 degrees.
		super(assets, game, "pipes", "egg0", pipe.x, bird.y, pipe.inverted ? 180 : 0, scale);
		alignToPipe(pipe);
		sprite.setColor(0.96f, 0.847f, 0.4f, 1);
	}
	
	@Override
	public final EntityType defaultType() {
		return EntityType.EGG;
	}

	@Override
	public final String getRegionName() {
		return "egg";
	}
	
	@Override
	public final BodyDef.BodyType getBodyType() {
		return pipe == null ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
	}

	@Override
	public final float getFriction() {
		return 1;
	}

	@Override
	public final float getRestitution() {
		return 0f;
	}
	
	@Override
	public final float getDensity() {
		return 30;
	}
	
	public static void clearPool() {
		pool.clear();
	}
	
	boolean bouncing;
	int bounceCount;
	float flushTimer;
	
	@Override
	public final boolean update(float delta) {
		// Once removal is requested, the egg no longer moves or changes.
		if (removeRequested) {
			return false;
		}
		boolean moved = super.update(delta);
		// The attach takes effect in update, not inside attachTo.
		if (attachPending) {
			attachPending = false;
			if (pipe != null) {
				AudioSettings.SoundEffect.PIPES.playWithVolume(0.2f);
				AudioSettings.SoundEffect.STOPPED.playWithVolume(0.2f);
				velocity.set(0, 0);
				angularVelocity = 0;
				destroyBody();
			}
		} else if (bouncing) {
			bouncing = false;
			bounceCount++;
			if (pipe != null){
				if (pipe.inverted) {
					y += 10;
				} else {
					y -= 10;
				}
				pushToBody();
			}
			// The first two bounces only nudge the egg; the third starts a 0.5 s flush, and any
			// later bounce starts a 1.2 s flush.
			if (bounceCount == 1 || bounceCount == 2) {
				
			} else if (bounceCount == 3) {
				flushTimer = 0.5f;
			} else {
				flushTimer = 1.2f;
			}
		} else if (flushTimer > 0) {
			flushTimer -= delta;
			if (pipe != null) {
				if (pipe.inverted) {
					velocity.y += 10;
				} else {
					velocity.y -= 10;
				}
			}
			// When the timer ends the vertical speed doubles; until then each step tilts the egg
			// by up to ±1.5 degrees and shrinks it by 0.002.
			if (flushTimer <= 0) {
				AudioSettings.SoundEffect.FLUSH.playWithVolume(0.5f);
				velocity.y *= 2;
			} else {
				angle += -1.5f + Math.random() * 3;
				scaleX -= 0.002f;
				setUniformScale(scaleX);
			}
		}
		// An egg beyond spawnTop or spawnBottom is removed.
		if (y > game.spawnTop || y < game.spawnBottom) {
			removed = true;
		}
		return moved;
	}

	/**
	 * The link goes both ways, and remove clears pipe.egg again.
	 */
	public final void attachTo(Pipe target) {
		attachPending = true;
		pipe = target;
		pipe.egg = this;
	}

	/**
	 * Only an unattached egg is woken by touching a pipe, though overlap is reported either way.
	 */
	public final boolean touchPipe(Pipe other) {
		if (overlaps(other)) {
			if (pipe == null) {
				contactFrame = lastMoveFrame;
				this.activate();
			}
			return true;
		}
		return false;
	}


	/**
	 * Only an egg attached to a pipe can catch a bird.
	 */
	public final boolean catchBird(Bird bird) {
		if (pipe != null && overlaps(bird)) {
			contactFrame = bird.lastMoveFrame;
			return true;
		}
		return false;
	}
	
	private void alignToPipe(Pipe pipe) {
		if (pipe.inverted) {
			velocity.y = 1000;
		}
		else {
			velocity.y = -1000;
		}
	}
	
	public final float startDrain() {
		// The following update raises bounceCount to 4, so the flush runs for 1.2 s.
		bounceCount = 3;
		TextureAtlas.AtlasRegion region = atlas.findRegion("egg2");
		if (region != null) {
			setRegion(region);
		}
		return bounce();
	}

	public final float bounce() {
		bouncing = true;
		// Returns a 20-unit push away from an inverted pipe's side, -20 for a normal pipe, or 0
		// with no pipe.
		return pipe == null ? 0 : pipe.inverted ? 20 : -20;
	}

	private static Array<Egg> pool = new Array<Egg>();
	
	@Override
	public final void remove() {
		releaseGame();
		if (pipe != null) {
			pipe.egg = null;
			pipe = null;
		}
		pool.add(this);
	}
	

}
