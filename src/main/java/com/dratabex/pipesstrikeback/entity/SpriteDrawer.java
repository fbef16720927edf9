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
	public int x;
	int originY;
	public Sprite sprite;
	PipesGame game;
	
	public SpriteDrawer(PipesGame screen){
		game = screen;
	}
	
	public final void set(Entity entity, int spriteX, Sprite image) {
		owner = entity;
		x = spriteX;
		sprite = image;
		image.setX(spriteX);
		originY = (int) image.getOriginY();
	}
	
	// Places the sprite at the owner's interpolated height and draws it tinted with the owner's colour
	public final void draw(SpriteBatch batch, float alpha, float fade) {
		
		// alpha 1 gives the current y and 0 gives the previous one.
		sprite.setY(owner.y * alpha + (owner.prevY) * (1 - alpha) - originY);
		
		sprite.setColor(owner.color);
		
		sprite.draw(batch, fade);
		
	}

}
