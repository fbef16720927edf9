/*
 * A pipe entity that captures birds, fires heat bursts and, when adjustable, slides in and out of
 * play. It owns a drain and two frost overlay sprites, and it moves them with itself whenever it
 * is placed, teleported or stepped by physics. Each update does several jobs: it cools the pipe,
 * runs any steam, moves a raising or lowering pipe until it reaches its stopping point, and pulls
 * captured birds down until they pass its centre and are handed to the game. Each shot adds heat
 * at a rate set by the game's mode, and reaching 3 outside idle overheats the pipe into a cooldown
 * that vents steam.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.AudioSettings;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class Pipe extends Entity {
	public Drain drain;
	public Egg egg;
	int halfWidth;
	int halfHeight;
	public Pipe linked;
	public boolean inverted;
	/**
	 * cooldown holds the seconds left of an overheat. heat grows by heatRate per shot and drains
	 * by dt while the pipe is not cooling. shotTimer holds the seconds until another shot is
	 * allowed, and fire reloads it from one of the three delays.
	 */
	public float cooldown, heat, heatRate, shotDelay, idleShotDelay, rapidShotDelay, shotTimer;
	public Array<Bird> capturedBirds = new Array<Bird>();
	Entity frost, frostFront;
	SteamEmitter steam;
	/**
	 * settled means the pipe was lowered out of play and its body destroyed. lowering and raising
	 * mark a pipe that update is still moving toward limitY or targetY.
	 */
	boolean settled, lowering, raising, adjustable;
	float targetY, limitY;

	public Pipe(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y, float angle, float scale, boolean inverted,
			boolean adjustable) {
		super(assets, game, atlasName, regionName, x, y, inverted?angle+180f:angle, scale);
		int origX = (int) x;
		int origY = (int) y;
		String front = null;
		
		if (inverted) {
			this.inverted = inverted;
			angle+=180f;
		}
		this.adjustable = adjustable;
		// An adjustable pipe keeps its starting y as the raise target. limitY takes the current
		// minY, or maxY if inverted. No flags are set yet, so the setEnabled(false) call starts it
		// lowering at once.
		if (adjustable) {
			targetY = y;
			if (inverted)
				limitY = maxY;
			else
				limitY = minY;
			setEnabled(false);
		}
		// Only these three regions get a drain front sprite and a bird colour. Any other region
		// leaves front null and color unchanged.
		if ("bottom-red".equals(regionName)) {
			front = "bottom-red-front";
			color = Bird.redColor;
		} else if ("bottom-yellow".equals(regionName)) {
			front = "bottom-yellow-front";
			color = Bird.yellowColor;
		} else if ("bottom-green".equals(regionName)) {
			front = "bottom-green-front";
			color = Bird.greenColor;
		}
		fixedSize = true;
		createBody();
		// origX and origY were truncated to int above, so the attached sprites start on whole
		// coordinates with the already turned angle.
		frost = new GhostSprite(assets, game, atlasName, "frosty", origX, origY, angle, scale);
		frost.setSpriteOffset(offsetX, offsetY);
		drain = new Drain(this, front, origX, origY, angle, scale);
		frostFront = new GhostSprite(assets, game, "pipes", "frosty-front", origX, origY, angle, scale);
		frostFront.setSpriteOffset(offsetX, offsetY);
		// Seconds between shots in normal, idle or frost, and rapid-fire modes; fire picks one.
		shotDelay = 0.3f;
		idleShotDelay = 0.2f;
		rapidShotDelay = 0.1f;
	}

	public Pipe(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y, float angle, float scale, boolean inverted) {
		this(assets,game, atlasName, regionName, x, y, 0, 1, inverted, false);
	}

	@Override
	public final EntityType defaultType() {
		return EntityType.PIPE;
	}

	@Override
	final public String getRegionName() {
		return "pipe";
	}

	@Override
	public float getFriction() {
		return 0.01f;
	}

	@Override
	public float getRestitution() {
		return 0.3f;
	}

	@Override
	public boolean activate() {
		super.activate();
		drain.activate();
		return true;
	}

	@Override
	public void destroyBody() {
		super.destroyBody();
		drain.destroyBody();

	}

	// Force transform update for subsystems
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		frost.setPosition(x, y);
		drain.setPosition(x, y);
		frostFront.setPosition(x, y);
	}

	@Override
	public void setTransform(float x, float y, float angle, float scale) {
		super.setTransform(x, y, angle, scale);
		// The attached sprites are null until the constructor creates them, so these checks cover
		// any call made before then. syncPrevious keeps them from interpolating from their old
		// place after the jump.
		if (frost != null) {
			frost.setTransform(x, y, angle, scale);
			frost.syncPrevious();
		}
		if (drain != null) {
			drain.setTransform(x, y, angle, scale);
			drain.syncPrevious();
		}
		if (frostFront != null) {
			frostFront.setTransform(x, y, angle, scale);
			frostFront.syncPrevious();
		}
	}


	/**
	 * Returns false only for pipes that aren't adjustable. Raising moves 500 up, lowering 500
	 * down, and both flip when inverted.
	 * A disabled pipe gets no new body, and taps on it do not fire.
	 */
	public boolean setEnabled(boolean state) {
		if (!adjustable)
			return false;
		disabled = !state;
		if (state) {
			// don't re-trigger if state hasn't changed
			if (!lowering && !settled)
				return true;
			if (adjustable) {
				raising = true;
				settled = false;
				lowering = false;
				AudioSettings.SoundEffect.MOVING.playCounted(0.5f);
				activate();
			}

			if (inverted)
				velocity.y = -500f;
			else
				velocity.y = 500f;

			return true;
		} else {
			// don't re-trigger if settled or if state hasn't changed
			if (!raising && (settled || lowering))
				return true;
			if (adjustable) {
				raising = false;
				lowering = true;
				AudioSettings.SoundEffect.MOVING.playCounted(0.5f);
			}

			if (inverted)
				velocity.y = 500f;
			else
				velocity.y = -500f;
			return true;
		}
	}

	// Spoof bound updates for AABB collisions operating from pivot/center
	// coords & sprite offset
	@Override
	public boolean updateBounds(boolean dirty) {
		syncFromBody();

		// The half sizes are computed on the first call and then kept, even if the scale later
		// changes. For example, a scaled width of 100 gives halfWidth 60 and a bound 120 wide;
		// height uses 0.75, so the bound is 1.5 times the height.
		if (halfWidth == 0)
			halfWidth = (int) (getScaledWidth() * 0.6f);

		// Bounds are rewritten, and dirty forced, only when the centre has moved since the last
		// call.
		if (minX != x - halfWidth) {
			minX = x - halfWidth;
			maxX = x + halfWidth;
			dirty = true;
		}

		if (halfHeight == 0)
			halfHeight = (int) (getScaledHeight() * 0.75f);

		if (minY != y - halfHeight) {
			minY = y - halfHeight;
			maxY = y + halfHeight;
			dirty = true;
		}

		if (!dirty)
			return false;
		return true;
	}

	// Sync subsystems after physicsstep
	@Override
	public boolean stepPhysics(float dt) {
		boolean dirty = super.stepPhysics(dt);
		frost.setPosition(x, y);
		drain.setPosition(x, y);
		frostFront.setPosition(x, y);
		// Steam sits 30% of halfHeight inside the open end, which is the minY side when inverted.
		if (steam != null) {
			if (inverted) {
				steam.y = minY + (halfHeight * 0.3f);
			} else
				steam.y = maxY - (halfHeight * 0.3f);
		}
		if (egg != null) {
			// Carries the egg by this step's vertical movement.
			egg.y = egg.y + (y - prevY);
		}
		return dirty;
	}

	@Override
	public boolean contains(float x2, float y2) {
		if (x2 < minX || x2 > maxX || y2 < minY || y2 > maxY)
			return false;
		else
			return true;
	}

	// Sync subsystems, particles & bird animation
	@Override
	public boolean update(float dt) {
		// Heat drains only once the cooldown is over. cooldown is clamped at 0, but heat may dip
		// slightly below it.
		if (cooldown > 0) {
			cooldown -= dt;
			if (cooldown < 0) {
				cooldown = 0;
			}
		} else if (heat > 0)
			heat -= dt;


		if (steam != null && !steam.finished)
			steam.update(dt);

		// A lowering pipe settles once its far bound passes limitY; it then stops the sound and
		// destroys its body. A raising pipe snaps to targetY as soon as it overshoots it.
		if (lowering) {
			stepPhysics(dt);
			if (inverted) {
				if (minY > limitY) {
					AudioSettings.SoundEffect.MOVING.stop();
					AudioSettings.SoundEffect.STOPPED.playWithVolume(0.5f);
					lowering = false;
					settled = true;
					destroyBody();
				}
			} else {
				if (maxY < limitY) {
					AudioSettings.SoundEffect.MOVING.stop();
					AudioSettings.SoundEffect.STOPPED.playWithVolume(0.5f);
					lowering = false;
					settled = true;
					destroyBody();
				}
			}
		} else if (raising) {
			stepPhysics(dt);
			if (inverted) {
				if (y < targetY) {
					AudioSettings.SoundEffect.MOVING.stop();
					AudioSettings.SoundEffect.STOPPED.playWithVolume(0.5f);
					setPosition(x, targetY);
					raising = false;
				}
			} else {
				if (y > targetY) {
					AudioSettings.SoundEffect.MOVING.stop();
					AudioSettings.SoundEffect.STOPPED.playWithVolume(0.5f);
					setPosition(x, targetY);
					raising = false;
				}
			}
		}
		shotTimer-=dt;
		Bird bird;
		for (int i = 0; i < capturedBirds.size;) {
			bird = capturedBirds.get(i);
			// Keeps the bird's previous rotation across syncPrevious so its rotation still
			// interpolates.
			float rotation = bird.prevRotation;
			bird.syncPrevious();
			bird.prevRotation = rotation;
			// Each update closes a third of the bird's horizontal gap to the pipe: a bird 30 to
			// the right moves to 20, then to about 13.3.
			if (bird.x != x) {
				float offset = bird.x - x;
				bird.x -= offset * 0.33f;
			}

			if (inverted) {
				// Pulls the bird toward the pipe 100 per update. It is flushed once it passes
				// the pipe centre.
				bird.velocity.y += 100f;
				if (bird.y > y) {
					bird.removed = true;
				}
			} else {
				bird.velocity.y -= 100f;
				if (bird.y < y)
					bird.removed = true;
			}
			bird.update(dt, lastMoveFrame);
			bird.postUpdate(dt, lastMoveFrame);

			if (bird.removed) {
				AudioSettings.SoundEffect.FLUSH.playWithVolume(0.15f);
				// The game receives this pipe and the flushed bird before the bird leaves the
				// list.
				game.birdCaptured(this, bird);
				bird.removed = true;
				// The index advances only when nothing was removed, because removeIndex shifts
				// later birds down.
				capturedBirds.removeIndex(i);
			} else
				i++;
		}
		return super.update(dt);
	}

	public void clearCapturedBirds() {
		// Birds are popped from the end and each is marked removed. heat and shotTimer are reset,
		// so only a remaining cooldown can delay the next shot.
		while (capturedBirds.size > 0) {
			capturedBirds.removeIndex(capturedBirds.size - 1).markRemoved();
		}
		heat = 0f;
		shotTimer = 0f;
	}

	public void addCapturedBird(Bird bird) {
		capturedBirds.add(bird);
	}

	@Override
	public boolean draw(SpriteBatch spriteBatch, float alpha, long drawFrame) {
		if (active) {
			// Frost and the drain draw only when the pipe itself drew this frame.
			if (super.draw(spriteBatch, alpha, drawFrame)) {
				if (game.frostActive)
					frost.draw(spriteBatch, alpha, drawFrame);

				// Front frost and the drain are queued so they draw after this pass, over the
				// birds.
				if (game.frostActive)
					game.queueDraw(frostFront);
				game.queueDraw(drain);
				return true;
			}
		}
		return false;
	}

	/**
	 * Captured birds are drawn only by this call, in list order. It always returns true.
	 */
	public boolean drawCapturedBirds(SpriteBatch spriteBatch, float alpha, long drawFrame) {
		for (int i = 0; i < capturedBirds.size; i++) {
			capturedBirds.get(i).draw(spriteBatch, alpha, drawFrame);
		}
		return true;
	}

	public HeatBurst fire() {
		// Returns null while overheated or while shotTimer is still positive. A mode change resets
		// heat to 0, except a change into idle or frost, where the rate is 0 and heat only drains.
		// With no decay between shots, normal mode reaches 3.5 on the fifth shot and rapid fire
		// reaches 3.2 on the eighth. The shot that overheats still returns a burst.
		if (cooldown > 0 || shotTimer>0)
			return null;
		
		if (game.rapidFire) {
			shotTimer = rapidShotDelay;
			if (heatRate != 0.4f) {
				heatRate = 0.4f;
				heat = 0f;
			}
		} else if (game.frostActive || game.isIdle()) {
			shotTimer = idleShotDelay;
			if (heatRate != 0.0f) {
				heatRate = 0.0f;
			}
		} else {
			shotTimer = shotDelay;
			if (heatRate != 0.7f) {
				heatRate = 0.7f;
				heat = 0f;
			}
		}
		heat += heatRate;
		if (heat >= 3 && !game.isIdle()) {
			game.showTimedMessage("Pipe Overheated", 2.5f, Palette.red);
			overheat(2);
		}

		AudioSettings.SoundEffect.FIRE.play();
		return HeatBurst.obtain(this);

	}

	public void overheat(int time) {
		// Sets a cooldown of time seconds and clears heat. The pipe keeps one steam emitter and
		// resets it on each later overheat.
		cooldown = time;
		heat = 0;
		AudioSettings.SoundEffect.OVERHEAT.play();
		if (steam == null) {
			// The emitter delay is the cooldown, so steam lasts as long as the overheat. The ±200
			// speed passes to puffs, pointing out of the open end.
			steam = SteamEmitter.obtain(assets, game, SmokePuff.ParticleKind.SMOKE, x, inverted ? minY + (halfHeight * 0.3f) : maxY - (halfHeight * 0.3f), inverted ? -200 : 200, 2, cooldown,
					0.04f, color);
		} else {
			steam.reset(assets, game, x, inverted ? minY + (halfHeight * 0.3f) : maxY - (halfHeight * 0.3f), inverted ? -200 : 200, 2, cooldown, 0.04f, color);
		}
	}

	/**
	 * Sets a one-way link; the other pipe's linked field is left unchanged.
	 */
	public void connect(Pipe pipe) {
		linked = pipe;
	}

	public void disconnect() {
		linked = null;
	}

	@Override
	public boolean markRemoved() {
		// Birds are cleared first so each is marked removed with the pipe.
		clearCapturedBirds();
		linked = null;
		if (drain != null)
			drain.markRemoved();
		if (frost != null)
			frost.markRemoved();

		return super.markRemoved();
	}

}
