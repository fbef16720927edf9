package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.AudioSettings;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;
import com.physics.loader.BodyLoader;

/**
 * A <code>Bird</code> that flies back and forth across the screen and drops an
 * <code>Egg</code> on a free <code>Pipe</code> it passes over.
 */
public final class Seagull extends Bird {
	public static int seagullSpawnCount = 0;
	static BodyLoader seagullBodyLoader = null;
	private static Array<Seagull> seagullPool = new Array<Seagull>();
	
	Pipe target;
	
	
	/**
	 * Reuses the most recently pooled seagull when there is one. A null color picks a random one.
	 */
	public static Seagull obtainSeagull(PipesGame2 assets, PipesGame game, String fileName, float x, float y, float flySpeed, Color requestedColor) {
		seagullSpawnCount++;
		Color color = null;
		if (requestedColor == null) {
			color = randomColor();
		} else {
			color = requestedColor;
		}
		seagullBodyLoader = assets.bodyLoaderByName(fileName);
		Seagull seagull;
		if (seagullPool != null && seagullPool.size > 0) {
			seagull = seagullPool.removeIndex(seagullPool.size - 1);
			seagull.reset(game, x, y, 3.0f, flySpeed, color);
		} else {
			seagull = new Seagull(assets, game, fileName, x, y, flySpeed, color);
		}
		return seagull;
	}
	
	
	private Seagull(PipesGame2 assets, PipesGame game, String fileName, float x, float y, float flySpeed, Color color) {
		super(assets, game, fileName, x, y, 3.0f, flySpeed, color);
		diving = true;
	}
	
	
	@Override
	public final void setFlySpeed(float baseSpeed) {
		// rand lies in [0, 1), which sets the speed between 1200 and 1700 and shortens the frame
		// duration by up to 0.02.
		float rand = (float) Math.random();
		flySpeed = baseSpeed;
		frameDuration = flySpeed - 0.02f * rand;
		velocity.x = 1200.0f + 500.0f * rand;
		// Only seagulls scaled above 1 hunt for a pipe; smaller ones drop any target.
		if (scaleX > 1.0f) {
			findTarget();
		} else if (target != null) {
			target = null;
		}
	}
	
	
	/**
	 * Picks a pipe, starting at a random one, that is free and not yet targeted by another
	 * seagull; leaves <code>target</code> null if there is none.
	 */
	private void findTarget() {
		// Visits each pipe once, wrapping around from a random start.
		int start = (int) (Math.random() * game.pipes.size);
		int i = 0;
		while (i < game.pipes.size) {
			target = game.pipes.get(start++);
			if (start >= game.pipes.size) {
				start = 0;
			}
			if (target.egg != null || target.settled) {
				target = null;
				i++;
			} else {
				for (int j = 0; j < game.bigBirds.size; j++) {
					Seagull other = game.bigBirds.get(j);
					if (other != this && other.target == target) {
						target = null;
						break;
					}
				}
				if (target != null) {
					break;
				} else {
					i++;
				}
			}
		}
	}
	
	
	/**
	 * Seagulls never fly away through this call.
	 */
	@Override
	public final void flyAway() {}
	
	
	@Override
	public final boolean update(float dt) {
		// A large seagull turns at each side limit and ramps its speed by 10 per update, or 75
		// in a big bird bonus, up to cruiseSpeed, the speed it held at its first turn. Going from
		// 1500 to -1500 takes 300 updates, or 40. A cruiseSpeed of 0 means it has not turned yet,
		// so the right limit is ignored.
		if (scaleX >= 1.0f) {
			if (minX > game.worldRight) {
				// In the bonus phase it is removed at the limit instead of turning.
				if (game.isBonusPhase()) {
					removed = true;
					return false;
				} else {
					if (!flipX) {
						toggleFlipX();
						findTarget();
						cruiseSpeed = velocity.x;
					}
					if (velocity.x > -cruiseSpeed) {
						if (!game.bigBirdBonusActive) {
							velocity.x -= 10.0f;
						} else {
							velocity.x -= 75.0f;
						}
						if (velocity.x < -cruiseSpeed) {
							velocity.x = -cruiseSpeed;
						}
					}
				}
			} else if (cruiseSpeed != 0.0f && maxX < game.worldLeft) {
				if (game.isBonusPhase()) {
					removed = true;
					return false;
				} else {
					if (flipX) {
						toggleFlipX();
						findTarget();
					}
					if (velocity.x < cruiseSpeed) {
						if (!game.bigBirdBonusActive) {
							velocity.x += 10.0f;
						} else {
							velocity.x += 75.0f;
						}
						if (velocity.x > cruiseSpeed) {
							velocity.x = cruiseSpeed;
						}
					}
				}
			}
		} else {
			// Smaller seagulls are removed once past a limit, except during the big bird bonus.
			if (!game.bigBirdBonusActive) {
				if (minX > game.worldRight || maxX < game.worldLeft) {
					removed = true;
					return false;
				}
			}
		}
		if (state != Bird.State.STUNNED && stunEffect != null) {
			stunEffect.update(dt);
			if (stunEffect.removed) {
				stunEffect.markRemoved();
				stunEffect = null;
			}
		}
		return super.update(dt);
	}
	
	
	@Override
	public final void release() {
		boolean flipped = flipX;
		super.release();
		if (scaleX >= 1.0f) {
			if (flipped) {
				toggleFlipX();
			}
		}
	}
	
	
	@Override
	public final boolean stepPhysics(float dt) {
		boolean moved = false;
		if (target == null) {
			moved = super.stepPhysics(dt);
		} else {
			moved = super.stepPhysics(dt);
			if (game.isActive() && target != null && target.egg == null) {
				if (state == Bird.State.FLYING) {
					//drop the egg once the seagull passes over the target in its direction of flight
					if (flipX) {
						if (prevX >= target.x && x <= target.x) {
							AudioSettings.SoundEffect.SEAGULL.play();
							AudioSettings.SoundEffect.EGG.playWithVolume(0.5f);
							game.addEgg(Egg.obtain(assets, game, this, target, 1.0f));
							target = null;
						}
					} else if (prevX <= target.x && x >= target.x) {
						AudioSettings.SoundEffect.SEAGULL.play();
						AudioSettings.SoundEffect.EGG.playWithVolume(0.5f);
						game.addEgg(Egg.obtain(assets, game, this, target, 1.0f));
						target = null;
					}
				}
			}
		}
		return moved;
	}
	
	
	@Override
	public final void handleCaptor() {
		if (captor != null) {
			// Seagulls scaled 1.7 or more stay free after release: they are squashed, unlinked
			// from the captor and added back to the seagull list.
			if (scaleX - 0.7f < 1.0f) {
				super.handleCaptor();
			} else {
				squashAmount = 0.7f;
				captor.onRelease(this, null);
				captor.bird = null;
				captor = null;
				game.bigBirds.add(this);
			}
		}
	}
	
	
	@Override
	public final boolean stun() {
		boolean result = false;
		// Below scale 1.3 the normal stun applies. Larger ones only get a splash and squash, and
		// return false.
		if (scaleX - 0.3f < 1.0f) {
			result = super.stun();
		} else {
			if (stunEffect == null) {
				stunEffect = StunBlast.obtain(assets, game, x, y + 0.1f * getScaledHeight(), scaleX, 0.03f);
			}
			squashAmount = 0.3f;
		}
		return result;
	}
	
	
	@Override
	public final void capture() {
		// State changes are left to the base class only below scale 1.
		if (scaleX < 1.0f) {
			super.capture();
		}
	}
	
	
	@Override
	public final void remove() {
		releaseGame();
		// The stun effect is dropped before pooling, so a reused seagull starts without one.
		if (stunEffect != null) {
			stunEffect.markRemoved();
			stunEffect = null;
		}
		seagullPool.add(this);
	}
	
	
	public static void clearPool() {
		seagullPool.clear();
	}
}
