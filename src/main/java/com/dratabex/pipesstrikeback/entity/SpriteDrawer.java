package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.pipesstrikeback.PipesGame;

/**
 * Draws one sprite for an owner entity. set rebinds owner, index and sprite so the drawer can be
 * reused.
 */
public final class SpriteDrawer {

	public Entity owner;
	public int index;
	int halfWidth;
	public Sprite sprite;
	PipesGame game;
	
	public SpriteDrawer(PipesGame game0){
		game = game0;
	}
	
	public final void set(Entity entity0, int index0, Sprite sprite0) {
		owner = entity0;
		index = index0;
		sprite = sprite0;
		sprite0.setX(index0);
		halfWidth = (int) sprite0.getOriginY();
	}
	
	// Places the sprite at the owner's interpolated height and draws it tinted with the owner's colour
	public final void draw(SpriteBatch batch, float alpha, float timeScale) {
		
		// alpha 1 gives the current y and 0 gives the previous one.
		sprite.setY(owner.y * alpha + (owner.prevY) * (1 - alpha) - halfWidth);
		
		sprite.setColor(owner.color);
		
		sprite.draw(batch, timeScale);
		
	}

}
