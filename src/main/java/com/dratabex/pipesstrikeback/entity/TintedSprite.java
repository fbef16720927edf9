/*
 * A sprite with no physics body that draws in a fixed tint, which is either given or picked at
 * random when null.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class TintedSprite extends Entity {
	Color tint;

	public TintedSprite(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y, float angle, float scale, Color color) {
		// The sprite always starts at angle 0 and scale 0.4, whatever angle and scale are passed.
		super(assets, game, atlasName, regionName, x, y, 0, 0.4f);
		if (color==null)
			tint = Bird.randomColor();
		else
			tint=color;
	}

	@Override
	public boolean createBody() {
		return false;
	}

	@Override
	public boolean draw(SpriteBatch spriteBatch, float alpha, long drawFrame) {
		// Reapplied every draw, overriding any colour set elsewhere on sprite.
		sprite.setColor(tint);
		return super.draw(spriteBatch, alpha, drawFrame);

	}

}
