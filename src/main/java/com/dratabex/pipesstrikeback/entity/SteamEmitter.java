/*
 * Emits smoke puffs from a fixed point at a steady interval until its delay runs out or its life
 * decays, while flickering an alpha value. Emitters are pooled through obtain. reset reinitialises
 * the position, timers, tint and alpha, so a reused emitter starts fresh.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class SteamEmitter {
	private static Array<SteamEmitter> pool = new Array<SteamEmitter>();
	PipesGame2 assets;
	PipesGame game;
	
	Color tint;
	float x, y;
	float speed, lifetime, life, delay, interval, timer;
	public float drift, decayRate;
	boolean finished;
	float alpha, alphaStep;
	float minAlpha, maxAlpha, flickerTimer;
	boolean paused;
	public boolean visible;
	SmokePuff.ParticleKind kind;
	
	public static SteamEmitter obtain(PipesGame2 assets, PipesGame game, SmokePuff.ParticleKind kind, float x, float y, float speed, float lifetime, float delay, float interval, Color tint) {
		SteamEmitter emitter;
		if (pool.size > 0) {
			emitter = pool.removeIndex(pool.size - 1);
			emitter.reset(assets, game, x, y, speed, 2, delay, 0.04f, tint);
		}
		else
			emitter = new SteamEmitter(assets, game, kind, x, y, speed, 2, delay, 0.04f, tint);
		return emitter;
	}
		
	private SteamEmitter(PipesGame2 assets, PipesGame game, SmokePuff.ParticleKind kind, float x, float y, float speed, float lifetime, float delay, float interval, Color tint) {
		this.kind = kind;
		reset(assets, game, x, y, speed, lifetime, delay, interval, tint);
	}
	
	public void reset(PipesGame2 assets, PipesGame game, float x, float y, float speed, float lifetime, float delay, float interval, Color tint) {
		this.assets = assets;
		this.game = game;
		this.x = x;
		this.y = y;
		this.lifetime = lifetime;
		this.life = lifetime;
		this.delay = delay;
		this.interval = interval;
		this.tint = tint;
		drift = 0.002f;
		decayRate = 0.001f;
		visible = false;
		finished = false;
		this.timer = 0;
		this.speed = speed;
		alpha = 0.8f;
		alphaStep = 0.01f;
		maxAlpha = 1f;
		minAlpha = 0.6f;
		flickerTimer = (float) Math.random();
	}
	
	public boolean update(float deltaTime) {
		// Returns false once finished. It returns true while paused, which freezes every timer.
		if (finished)
			return false;
		if (paused)
			return true;
		
		// A positive delay works as a duration: the emitter finishes when it runs out.
		if (delay > 0) {
			delay -= deltaTime;
			if (delay < 0) {
				finished = true;
				return false;
			}
		}
		// life falls by decayRate per call, not per second: with life 2 and decayRate 0.001 the
		// emitter lasts 2000 updates.
		life -= decayRate;
		if (life < 0) {
			finished = true;
			return false;
		}
		flickerTimer -= deltaTime;
		if (flickerTimer < 0) {
			// Every 0.5 to 1 s the alpha ramp takes a random direction; alpha then stays between
			// 0.6 and 1.
			flickerTimer = (float) Math.random() * 0.5f + 0.5f;
			if (Math.random() < 0.5) {
				if (alphaStep < 0)
					alphaStep *= -1;
			}
			else {
				if (alphaStep > 0)
					alphaStep *= -1;
			}
		}
		
		alpha += alphaStep;
		if (alpha > maxAlpha)
			alpha = maxAlpha;
		else if (alpha < minAlpha)
			alpha = minAlpha;
		
		timer += deltaTime;
				
		// At most one puff spawns per update, and leftover time carries over. With interval 0.04
		// and 60 updates a second, a puff appears on every second or third update.
		if (timer >= interval) {
			timer -= interval;
			// Speed passes on as the puff's speed and the remaining life as its scale, so puffs get
			// smaller as the emitter decays.
			SmokePuff puff = SmokePuff.obtain(game, "splash", kind, x, y, speed, life, tint);
			game.addEffect(puff);
		}
		return true;
	}
}
