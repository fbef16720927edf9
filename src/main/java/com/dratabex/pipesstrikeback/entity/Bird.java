/*
 * A pooled, animated bird that flies across the world, can be captured, stunned or drained, and
 * goes back to the pool on remove. obtain either builds a new bird or re-initialises a pooled one,
 * always in the order reset, setHighlight, setFlySpeed. update runs a small state machine (FLYING,
 * CAPTURED, STUNNED), advances the animation and rebuilds the physics body whenever the frame or
 * scale changes, since the body shape comes from the current region. Static state is shared by all
 * birds: spawnCount raises speed as birds spawn, and bodyLoader is replaced on every obtain, so
 * every bird reads region origins from the loader for the most recent name.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.AudioSettings;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;
import com.physics.loader.BodyLoader;

public class Bird extends AnimatedSprite {
	
	/**
	 * obtain picks one entry at random; maxScale is the last one, 1.3.
	 */
	public static final float[] scales = {1, 1.1f, 1.2f, 1.3f};
	public static final float maxScale = scales[scales.length-1];
	
	/**
	 * Grows on every obtain. Integer division by 5 in setFlySpeed adds 1 to the velocity for
	 * every five spawns.
	 */
	public static int spawnCount;
	
	public boolean hit;
	
	/**
	 * Set for birds outside the three default colours, which wear a highlight.
	 */
	public boolean glowing;
	
	/**
	 * Set once flyAway has sent the bird round again.
	 */
	public boolean escaped;
	
	/**
	 * While windBlown, savedSpeed keeps the speed the bird had before the gust.
	 */
	public boolean windBlown;
	public float savedSpeed;
	
	/**
	 * While flying with no captor, a set dropping makes each update call capture.
	 */
	boolean dropping;
	
	public static Color darkColor = new Color(0.2f, 0.2f, 0.2f, 1);
	public static Color blueColor = new Color(0.2f, 0.2f, 1, 1);
	public static Color goldColor = new Color(0.804f, 0.647f, 0, 1);//0xcda500
	public static Color greenColor = new Color(0.1f, 1, 0.1f, 1);
	public static Color orangeColor = new Color(0.974f, 0.559f, 0, 1);
	public static Color purpleColor = new Color(0.8f, 0.2f, 0.8f, 1);
	public static Color redColor = new Color(0.8f, 0.2f, 0.2f, 1);
	public static Color yellowColor = new Color(1, 1, 0, 1);
	public static Color whiteColor = new Color(1, 1, 1, 1);
	
	enum State {
		FLYING,
		CAPTURED,
		STUNNED
	}

	/**
	 * Only reset sets FLYING; stun, capture and handleCaptor move a flying bird out of it.
	 */
	State state;
	/**
	 * Set to scaleX - 0.9 on stun or capture, then update shrinks the scale by 0.05 per step while
	 * it is positive: a 1.2 bird starts at 0.3 and ends near 0.9 after about six steps.
	 */
	public float squashAmount;
	boolean landed;
	/**
	 * Entries are indices into frames: 0..19 for flight, 20..29 for captured and stunned birds.
	 */
	private static int[] flyFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
	private static int[] stunnedFrames = {20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
	/**
	 * Position within flyFrames or stunnedFrames, not the region index; rotate spins faster as it
	 * grows.
	 */
	public int frame = 0;
	int unusedFrame = 0;
	int regionIndex;
	public float cruiseSpeed;
	/**
	 * Copied from game.frostActive on reset and latched true once frost is seen while flying; it
	 * selects the fastest speed band and the wrap-around at the right edge.
	 */
	public boolean startedFlying;
	/**
	 * When non-null, update calls handleCaptor, which captures only if captor.bird points back at
	 * this bird.
	 */
	public HeatBurst captor;
	public boolean diving;
	public boolean dead;

	StunBlast stunEffect;
	
	private static Array<Color> defaultColors;
	
	/**
	 * Kept so release can reapply the same base speed.
	 */
	float flySpeed;

	private Sprite highlight;
	private float highlightX;
	private float highlightY;
	
	/**
	 * Static, so each obtain replaces it for all birds.
	 */
	static BodyLoader bodyLoader;
	
	/**
	 * A null color picks one of the three defaults. Math.random() is below 1, so the scale index
	 * stays within 0..3.
	 */
	public static Bird obtain(PipesGame2 assets, PipesGame game, String name, float x, float y, float flySpeed, Color color) {
		// Counted before anything else, so the first bird already sees 1; spawnCount / 5 stays 0
		// until the fifth spawn.
		spawnCount++;
		
		if (color == null) {
			color = randomColor();
		}
		
		bodyLoader = assets.bodyLoaderByName(name);
		
		Bird bird;
		int index = (int) (Math.random() * scales.length);
		float scale = scales[index]; 
		// Reuse a pooled bird when one is available
		if (pool == null || pool.size == 0) {
			bird = new Bird(assets, game, name, x, y, scale, flySpeed, color);
		} else {
			// Taken from the end of the Array, so nothing shifts. name only reaches the
			// constructor, so a reused bird keeps the frames it was built with.
			bird = pool.removeIndex(pool.size-1);
			bird.reset(game, x, y, scale, flySpeed, color);
		}
		
		return bird;
	}
	
	public static Color randomColor() {
		Color color;
		if (defaultColors == null) {
			defaultColors = new Array<Color>();
			defaultColors.add(redColor);
			defaultColors.add(yellowColor);
			defaultColors.add(greenColor);
		}
		// Math.random() is below 1, so the index is 0, 1 or 2.
		color = defaultColors.get((int) (Math.random() * defaultColors.size));
		return color;
	}
	
	private static Array<Bird> pool = new Array<Bird>();
	
	public Bird(PipesGame2 assets, PipesGame game, String texName, float x, float y, float scale, float flySpeed, Color color) {
		super(assets, game, texName, "bird", "bird0", x, y, 0, scale, flySpeed, -1);
		// setHighlight must come first because setFlySpeed reads glowing.
		setHighlight(color);
		setFlySpeed(flySpeed);
	}
	
	private void setHighlight(Color color) {
		if (color == null) {
			this.color = randomColor();
		}else {
			this.color = color;
		}
		// Birds that are not one of the default colours get a highlight sprite
		if (color != redColor && color != yellowColor && color != greenColor) {
			glowing = true;
			highlight = atlas.createSprite("hilite");
			highlight.setScale(scaleX);
			highlight.setColor(color);
			// Centres the highlight on the bird. With an integer region width of 64 and a
			// highlight width of 80, integer division gives -8, and at scale 1.2 the offset is
			// -9.6.
			highlightX = (sprite.getRegionWidth() - highlight.getRegionWidth()) / 2 * scaleX;
			highlightY = (sprite.getRegionHeight() - highlight.getRegionHeight()) / 2 * scaleY;
		}
	}
	
	/**
	 * reset(game) clears glowing, so setHighlight has to run after it to mark highlighted birds
	 * again.
	 */
	public final void reset(PipesGame game, float x, float y, float scale, float flySpeed, Color color) {
		setTransform(x, y, 0, scale);
		reset(game);
		setHighlight(color);
		setFlySpeed(flySpeed);
	}
	
	@Override
	public final void reset(PipesGame game) {
		super.reset(game);
		fixedSize = true;
		frameTime = 0;
		state = State.FLYING;
		landed = false;
		captor = null;
		dead = false;
		hit = false;
		glowing = false;
		escaped = false;
		windBlown = false;
		dropping = false;
		startedFlying = game.frostActive;
		// A random start frame keeps birds from flapping in step.
		frame = (int) (Math.random() * flyFrames.length);
		boundsComputed = false;
		cachedMass = 1;
		cachedInvMass = 1;
		cachedInertia = 1;
		cachedInvInertia = 1;
		massCached = false;
		impulse.set(0, 0);
		cruiseSpeed = 0;
		// Every reset bird starts unflipped.
		if (flipX) {
			toggleFlipX();
		}
	}
	
	/**
	 * Returns a captured or stunned bird to play as a flying bird with the same colour and base
	 * speed, and re-adds it through game.addBird.
	 */
	public void release() {
		reset(game);
		setHighlight(color);
		setFlySpeed(flySpeed);
		game.addBird(this);
		AudioSettings.SoundEffect.SEAGULL.play();
	}
	
	/**
	 * frameDuration is baseSpeed minus up to 0.02, so baseSpeed must exceed 0.02 or the frame loop
	 * in update never ends. Base velocity is 1500 once flying under frost, 800 when glowing and 600
	 * otherwise. Example with neither flag, rand 0.5 and spawnCount 12: 600 + 150 + 2 = 752.
	 */
	public void setFlySpeed(float baseSpeed) {
		// One random value drives both values: a higher rand shortens frameDuration and raises
		// velocity, so faster birds also flap faster.
		float rand = (float) Math.random();
		flySpeed = baseSpeed;
		frameDuration = baseSpeed - 0.02f * rand;
		if (startedFlying){
			velocity.x = 1500 + 500 * rand + spawnCount / 5;
		}else if (this.glowing) {
			velocity.x = 800 + 500 * rand + spawnCount / 5;
		} else {
			velocity.x = 600 + 300 * rand + spawnCount / 5;
		}
	}
	
	@Override
	public final boolean cacheMass() {
		return super.cacheMass();
	}
	
	public final boolean isFlying() {
		return state == State.FLYING; 
	}
	
	/**
	 * A stunned bird falls on a dynamic body, which stays in the simulation; the wind lets go of it.
	 */
	public final boolean isStunned() {
		return state == State.STUNNED;
	}
	
	public final boolean isCaptured() {
		return state == State.CAPTURED;
	}
	
	/**
	 * A gust blows only flying birds backwards.
	 */
	public final boolean isWindProof() {
		return state != State.FLYING;
	}
	
	public final void kill() {
		removed = true;
	}
	
	/**
	 * Acts only on a flying bird and returns true when it did. The old body is destroyed before
	 * state changes and a new one is created after, because getBodyType returns DynamicBody only
	 * once the state is STUNNED. The spin lands in -25..-12.5, and stunEffect is created only
	 * once.
	 */
	public boolean stun() {
		boolean ret = false;
		if (state == State.FLYING) {
			squashAmount = scaleX - 0.9f;
			if (body != null) {
				destroyBody();
			}
			state = State.STUNNED;
			impulse.set(0, -40);
			angularVelocity = (float) Math.random() * -12.5f - 12.5f;
			frame = 0;
			
			createBody();
			ret = true;
			if (stunEffect == null) {
				stunEffect = StunBlast.obtain(assets, game, x, y + 0.1f * getScaledHeight(), 2.5f, 0.03f);
			}
		}
		return ret;
	}
	
	/**
	 * hit makes this succeed only once, even if contacts repeat in later steps.
	 */
	public final boolean onDrain(Drain drain) {
		if (!hit && !removed) {
			hit = true;
			AudioSettings.SoundEffect.FLUSH.playWithVolume(0.15f);
			game.drainBird(drain.pipe, this);
			return true;
		}
		return false;
	}
	
	public void handleCaptor() { 
		if (state == State.FLYING) {
			if (captor.bird == this) {
				squashAmount = scaleX - 0.9f;
				destroyBody();
				velocity.set(0, 0);
				angularVelocity = - 25 + 50 * (float) Math.random();
				state = State.CAPTURED;
				frame = 0;
			} else {
				captor = null;
			}
		}
	}

	/**
	 * Refuses non-flying birds and diving birds wider than 1.5. A captured bird keeps no body: it
	 * is destroyed here, and update recreates one only if a body existed before the squash.
	 */
	public void capture() {
		if (state != State.FLYING) {
			return;
		}
		if (diving) {
			if (scaleX > 1.5f) {
				return;
			}
		}
		destroyBody();
		velocity.set(0, 0);
		angularVelocity = - 25 + 50 * (float) Math.random();
		state = State.CAPTURED;
		frame = 0;
	}

	@Override
	public boolean update(float delta) {
		if (state == State.FLYING) {
			if (!startedFlying) {
				if (game.frostActive) {
					startedFlying = true;
				} 
			}
			if (captor != null) {
				handleCaptor();
			} else if (dropping) {
				capture();
			} else if (startedFlying) {
				// The bird has fully passed worldRight. Under frost it wraps to worldLeft - (width
				// - 1): a 60-wide bird with worldLeft 0 lands at x = -59.
				if (minX > game.worldRight) {
					if (!game.frostActive) {
						this.removed = true;
					} else {
						x = game.worldLeft - (maxX - minX - 1);
						prevX = x - 1;
					} 
				}
			} else if (diving) {
				if (scaleX < 1 && maxX > game.spawnRight) {
					removed = true;
					game.resetBigBirdTimer();
				}
			} else if (minX > game.spawnRight) {
				if (game.isIdle()) { 
					removed = true;
				} else {
					flyAway();
				}
			}
		} else if (state == State.STUNNED) {
			// Removed once below the camera centre by 0.6 of the world height: with camera y 400
			// and worldHeight 800, that is below -80.
			if (y < game.camera.position.y - game.worldHeight * 0.6f) {
				removed = true;
				return false;
			}
			if (body == null) {
				createBody();
			}
			// Pushes down again on every update, so the fall keeps speeding up.
			impulse.set(0, -30);
			if (stunEffect != null) {
				stunEffect.update(delta);
				if (stunEffect.removed) {
					stunEffect.markRemoved();
					stunEffect = null;
				}
			}
		}
		// The state logic above still runs during a delay; only squash and animation wait for it.
		if (delay > 0) {
			delay -= delta;
			if (delay > 0) {
				return false;
			}
		}
		boolean rescale = false;
		if (squashAmount > 0) {
			squashAmount -= 0.05f;
			// The fixture size follows the scale, so the body is dropped here and rebuilt at the
			// end of update.
			if (body != null) {
				rescale = true;
				destroyBody();
			}
			setScale(scaleX - 0.05f, scaleY - 0.05f);
			if (highlight != null) {
				highlight.setScale(scaleX);
				highlightX = (sprite.getRegionWidth() - highlight.getRegionWidth()) / 2 * scaleX;
				highlightY = (sprite.getRegionHeight() - highlight.getRegionHeight()) / 2 * scaleY;
			}
		}
		int oldFrame = frame;
		int newFrame = frame;
		frameTime += delta;
		// Whole frameDuration steps are used up, so a long delta can skip frames: with 0.05 and
		// frameTime 0.12, two frames advance and 0.02 carries over.
		while (frameTime > frameDuration) {
			frameTime -= frameDuration;
			if (state == State.FLYING) {
				newFrame++;
				if (newFrame >= flyFrames.length) {
					newFrame = 0;
				}
			} else if (state == State.CAPTURED || state == State.STUNNED) {
				int maxFrame = stunnedFrames.length;
				// Captured and stunned animations stop on the last frame instead of looping.
				if (newFrame + 1 < maxFrame) {
					newFrame++;
				}
			}
		}
		if (oldFrame != newFrame) {
			if (state == State.FLYING) {
				regionIndex = flyFrames[newFrame];
				setRegion(frames[regionIndex]);
				regionName = frameNames.get(regionIndex); 
				if (highlight != null) {
					tmpVector.set(bodyLoader.origin(regionName, regionWidth));
					highlight.setOrigin(tmpVector.x, tmpVector.y);
				}
				// Position is read back from physics before the body is rebuilt for the new
				// frame's shape.
				syncFromBody();
				if (body != null) {
					destroyBody();
					frame = newFrame;
					createBody();
				}
			} else if (state == State.CAPTURED) {
				// A captured bird has no body, so only the region changes.
				regionIndex = stunnedFrames[newFrame];
				setRegion(frames[regionIndex]);
			} else if (state == State.STUNNED) {
				regionIndex = stunnedFrames[newFrame];
				setRegion(frames[regionIndex]);
				regionName = frameNames.get(regionIndex);
				syncFromBody();
				destroyBody();
				frame = newFrame;
				createBody();
			}
			tmpVector.set(bodyLoader.origin(getRegionName(), regionWidth));
			setSpriteOffset(tmpVector.x, tmpVector.y);
			frame = newFrame;
		}
		if (rescale && body == null) {
			createBody();
		}
		return true;
	}
	
	@Override
	public final void rotate(float delta) {
		// Frame 0 turns at 1 × delta and frame 9 at 2.35 × delta; angle is kept in [0, 360).
		angle += (1 + frame * 0.15f) * delta; 
		while (angle >= 360) {
			angle -= 360;
		}
		while (angle < 0) {
			angle += 360;
		}
		pushToBody();
		updateBounds(false);
	}
	
	@Override
	public final boolean activate() {
		if (body == null) {
			createBody();
		} else {
			if (!body.isActive()) {
				body.setActive(true);
				body.setAwake(true);
			} else if (!body.isAwake()) {
				body.setAwake(true);
			}
		}
		return true;
	}
	
	/**
	 * Sends the bird round again from spawnLeft; prevX is set one unit behind it to avoid an
	 * interpolation sweep.
	 */
	public void flyAway() {
		x = game.spawnLeft;
		prevX = x - 1;
		escaped = true;

		// A glowing bird leaves without counting a miss; others count one and come round again.
		if (glowing) {
			removed = true;
		} else {
			game.birdMissed();
		}
	}
	
	@Override
	public final void toggleFlipX() {
		super.toggleFlipX();
		setRegion(frames[regionIndex]);
	}

	@Override
	public final boolean draw(SpriteBatch batch, float alpha, long frame) {
		if (removed) {
			return false;
		}
		// The highlight is drawn first, so it sits behind the bird, and only while flying.
		if (highlight != null && state == State.FLYING) {
			highlight.setPosition(
				x * alpha + (prevX) * (1 - alpha) - offsetX + highlightX,
				y * alpha + (prevY) * (1 - alpha) - offsetY + highlightY);
			highlight.draw(batch);
		}
		sprite.setColor(color);
		if (super.draw(batch, alpha, frame)) {
			if (stunEffect != null) {
				stunEffect.sprite.setPosition(sprite.getX(), sprite.getY() + 0.1f * getScaledHeight());
				stunEffect.sprite.draw(batch);
			}
			return true;
		}
		return false;
	}

	@Override
	public final void releaseGame() {
		super.releaseGame();
		captor = null;
		game = null;
		highlight = null;
	}

	@Override
	public void remove() {
		releaseGame();
		if (stunEffect != null) {
			stunEffect.markRemoved();
			stunEffect = null;
		}
		// The bird is pooled without clearing its state; obtain resets it on reuse.
		pool.add(this);
	}

	public static void clearPool() {
		pool.clear();
	}

	@Override
	public final EntityType defaultType() {
		return EntityType.BIRD;
	}

	@Override
	public final BodyDef.BodyType getBodyType() {
		// The body type changes with state, which is why stun rebuilds the body.
		return state == State.STUNNED ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
	}

	@Override
	public final float getFriction() {
		return 0.01f;
	}

	@Override
	public final float getRestitution() {
		return 0.3f;
	}

	@Override
	public final float getDensity() {
		return 5;
	}

	
	
}
