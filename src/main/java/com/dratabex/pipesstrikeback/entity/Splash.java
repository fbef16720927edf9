/*
 * A pooled splash animation tinted by the colour of the heat burst that caused it. obtain reuses a
 * pooled splash, restoring its assets, offset, transform and game before tinting it. remove drops
 * its references and returns it to the pool.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public final class Splash extends AnimatedSprite {
	private static Array<Splash> pool = new Array<Splash>();
	Color tint;
	Bird droplet;
	public static Splash obtain(Entity entity, HeatBurst hitBy, float x, float y, float angle, float scale, float frameDuration) {
		Splash splash;
		if (pool != null && pool.size > 0) {
			splash = pool.removeIndex(pool.size - 1);
			splash.assets = entity.assets;
			splash.setSpriteOffset(72, splash.sprite.getHeight() - 68);
			// Reused splashes get scale 3, the same as new ones.
			splash.setTransform(x, y, angle, 3);
			splash.reset(entity.game);
			splash.applyColor(hitBy);
		} else
			splash = new Splash(entity, hitBy, x, y, angle, 3, 0.03f);
		return splash;
	}

	private Splash(Entity entity, HeatBurst hitBy, float x, float y, float angle, float scale, float frameDuration) {
		super(entity.assets, entity.game, "splash", "splash", "splash0", x, y, angle, scale, frameDuration, 0);
		setSpriteOffset(72, sprite.getHeight() - 68);
		applyColor(hitBy);
		frameCount = 15;
	}

	private void applyColor(HeatBurst hitBy) {
		// Colours are matched by reference to the bird colours. A tint that matches none leaves
		// the sprite's colour as it was, which for a reused splash is its previous tint.
		tint = hitBy.color;
		if (tint == Bird.yellowColor)
			sprite.setColor(1, 1, 0.1f, 1);
		else if (tint == Bird.greenColor)
			sprite.setColor(0, 1, 0, 0.7f);
		else if (tint == Bird.redColor)
			sprite.setColor(1, 0.2f, 0.2f, 0.7f);
		else if (tint == Bird.whiteColor)
			sprite.setColor(tint);
		setScale(scaleX, scaleY);
	}

	@Override
	public boolean draw(SpriteBatch spriteBatch, float dt, long drawFrame) {
		return super.draw(spriteBatch, dt, drawFrame);
	}

	@Override
	public void releaseGame() {
		super.releaseGame();
		// Drops references so a pooled splash holds no game objects.
		assets=null;
		game = null;
		droplet = null;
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
