/*
 * Plays an entity's frames as an animation. The constructor looks up regions named prefix+0,
 * prefix+1 and so on until the first missing name. update waits out delay, advances frameIndex by
 * whole frame durations, and at the end either wraps or marks the sprite removed.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

import java.util.ArrayList;

/**
 * Loads the texture regions named <code>framePrefix</code> + [0..n] and steps through them
 * as an animation. The frames are counted while loading; the frame duration and the number
 * of loops are passed to the constructor.
 */
public class AnimatedSprite extends Entity {
	/**
	 * Counts down by dt before any frame advances.
	 */
	public float delay;
	public float frameDuration;
	public int frameIndex;
	public float frameTime;
	
	boolean looping = true;
	
	private String framePrefix;
	/**
	 * At 0 the sprite is removed at the end of the current pass; a negative count is never
	 * decremented, so it loops forever.
	 */
	int loopsRemaining;
	
	protected Array<String> frameNames;
	protected int frameCount;
	protected TextureAtlas.AtlasRegion[] frames;
	
	
	public AnimatedSprite(PipesGame2 assets, PipesGame game, String atlasName, String prefix, String regionName, float x, float y, float angle, float scale, float frameDuration, int loops) {
		super(assets, game, atlasName, regionName, x, y, angle, scale);
		framePrefix = prefix;
		this.frameDuration = frameDuration;
		loopsRemaining = loops;
		
		frameIndex = 0;
		frameTime = 0;

		frameNames = new Array<String>();

		if (frameCount == 0) {
			ArrayList<TextureAtlas.AtlasRegion> regions = new ArrayList<TextureAtlas.AtlasRegion>();
			String frameName;
			// The scan stops at the first gap: with frames 0, 1 and 3, only 0 and 1 load, and
			// frameCount is 2.
			while (true) {
				frameName = framePrefix + frameCount;
				TextureAtlas.AtlasRegion region = this.atlas.findRegion(frameName);
				if (region == null) {
					break;
				} else {
					regions.add(region);
					frameNames.add(frameName);
					frameCount++;
				}
			}
			
			// With no frames the entity is marked removed, and frames stays null.
			if (frameCount == 0) {
				removed = true;
				return;
			} else {
				frames = new TextureAtlas.AtlasRegion[frameCount];
				for (int i = 0; i < regions.size(); i++) {
					frames[i] = regions.get(i);
				}
			}
		}
	}
	
	
	/**
	 * Restarts at frame 0; loopsRemaining and delay are left as they are.
	 */
	@Override
	public void reset(PipesGame game) {
		super.reset(game);
		frameIndex = 0;
		frameTime = 0.0f;
	}
	
	
	@Override
	public boolean update(float dt) {
		// On the update where delay crosses zero, frames advance by the full dt; the leftover
		// delay is not subtracted.
		if (delay > 0) {
			delay = delay - dt;
			if (delay > 0) {
				return false;
			}
		}
		
		int previousIndex = frameIndex;
		frameTime += dt;
		// A long dt can skip frames: with frameDuration 0.1, frameTime 0.05 and dt 0.27, three
		// steps are taken and 0.02 remains.
		while (frameTime > frameDuration) {
			frameTime -= frameDuration;
			frameIndex++;
		}
		
		if (previousIndex != frameIndex) {
			// Wrapping always goes to 0, so with 4 frames a jump from 3 to 5 shows frame 0, not 1.
			if (frameIndex >= frameCount) {
				if (loopsRemaining == 0) {
					removed = true;
					return false;
				} else {
					if (loopsRemaining > 0) {
						loopsRemaining--;
					}
					frameIndex = 0;
				}
			}
			
			// The region changes only when the index changes, and the scale is applied again after
			// each change.
			setRegion(frames[frameIndex]);
			sprite.setScale(scaleX, scaleY);
		}
		
		// Returns false only while delayed or once removed.
		return true;
	}
}
