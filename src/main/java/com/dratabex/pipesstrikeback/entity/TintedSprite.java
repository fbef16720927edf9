package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class TintedSprite extends Entity {
	Color tint3;

	public TintedSprite(PipesGame2 assets, PipesGame stage, String label, String textureName, float x, float y, float angle, float scale, Color tint) {
		// Always passes angle 0 and scale 0.4, whatever is given.
		super(assets, stage, label, textureName, x, y, 0, 0.4f);
		// A null tint gets one random colour, kept for this sprite's life.
		if (tint==null)
			tint3 = Bird.randomColor();
		else
			tint3=tint;
	}

	@Override
	public boolean createBody() {
		return false;
	}

	@Override
	public boolean draw(SpriteBatch spriteBatch, float alpha, long drawFrame) {
		// Reapplied every draw, overriding any colour set elsewhere on sprite.
		sprite.setColor(tint3);
		return super.draw(spriteBatch, alpha, drawFrame);

	}

}
