package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

/**
 * Fixed-size sprite with custom drawing during frost transitions.
 */
public final class GhostSprite extends Entity {

	public GhostSprite(PipesGame2 assets, PipesGame game, String atlasName,
			String regionName, float x, float y, float angle, float scale) {
		super(assets, game, atlasName, regionName, x, y, angle, scale);
		fixedSize = true;
	}

	// While the frost effect fades in or out, the sprite is drawn with the fading alpha
	@Override
	public final boolean draw(SpriteBatch spriteBatch, float alpha, long frame) {
		// Seconds of frost so far, out of frostDuration.
		float frostDuration = game.frostDuration;
		float frostProgress = frostDuration - game.frostTimer;
		// True only while frostProgress is below 1 or above frostDuration - 1.
		if (game.frostActive && (!(frostProgress >= 1) || !(frostProgress <= frostDuration - 1))) {
			// Draws at most once per frame number.
			if (lastDrawFrame == frame) {
				return false;
			}
			lastDrawFrame = frame; 
			float drawX = x * alpha + (prevX) * (1 - alpha);
			float drawY = y * alpha + (prevY) * (1 - alpha);

			float prevAngle = this.prevRotation;
			// Unwraps across 0/360 so rotation interpolates the short way: prev 350, angle 10 and
			// alpha 0.5 give 0, not 180.
			if (prevAngle > 270 && angle < 90) {
				prevAngle -= 360;
			} else if (prevAngle < 90 && angle > 270) {
				prevAngle += 360;
			}
			float rotation = prevAngle * (1 - alpha) + alpha * this.angle; 
			if (sprite.getRotation() != rotation) {
				sprite.setRotation(rotation);		
			}
			if (sprite.getScaleX() != scaleX || sprite.getScaleY() != scaleY) {
				sprite.setScale(scaleX, scaleY);			
			}
			if (sprite.getX() != drawX - offsetX || sprite.getY() != drawY - offsetY) {
				sprite.setPosition(drawX - offsetX, drawY - offsetY);
			}
			// On the way out the value counts down: frostDuration 10 and progress 9.5 give 0.5.
			if (frostProgress > frostDuration - 1) {
				sprite.draw(spriteBatch, frostDuration - frostProgress);
			} else {
				sprite.draw(spriteBatch, frostProgress);
			}
			return true;
		} else {
			return super.draw(spriteBatch, alpha, frame);
		}
	}
}
