package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

/**
 * Fixed-size sprite with custom drawing during frost transitions.
 */
public final class GhostSprite extends Entity {

	public GhostSprite(PipesGame2 assets0, PipesGame game0, String name,
			String texName, float x0, float y0, float angle, float size) {
		super(assets0, game0, name, texName, x0, y0, angle, size);
		fixedSize = true;
	}

	// While the frost effect fades in or out, the sprite is drawn with the fading alpha
	@Override
	public final boolean draw(SpriteBatch spriteBatch, float alpha, long frame) {
		// Seconds of frost so far, out of frostSteps.
		float frostSteps = game.frostDuration;
		float frostProgress = frostSteps - game.frostTimer;
		// True only while frostProgress is below 1 or above frostSteps - 1.
		if (game.frostActive && (!(frostProgress >= 1) || !(frostProgress <= frostSteps - 1))) {
			// Draws at most once per frame number.
			if (lastDrawFrame == frame) {
				return false;
			}
			lastDrawFrame = frame; 
			float thisX =  x * alpha;
			float x0 = thisX + (prevX) * (1 - alpha);
			float thisY =  y * alpha;
			float y0 = thisY + (prevY) * (1 - alpha);

			float prevAngle = this.prevRotation;
			// Unwraps across 0/360 so rotation interpolates the short way: prev 350, angle 10 and
			// alpha 0.5 give 0, not 180.
			if (prevAngle > 270 && angle < 90) {
				prevAngle -= 360;
			} else if (prevAngle < 90 && angle > 270) {
				prevAngle += 360;
			}
			float r0 = prevAngle * (1 - alpha) + alpha * this.angle; 
			if (sprite.getRotation() != r0) {
				sprite.setRotation(r0);		
			}
			if (sprite.getScaleX() != scaleX || sprite.getScaleY() != scaleY) {
				sprite.setScale(scaleX, scaleY);			
			}
			if (sprite.getX() != x0 - offsetX || sprite.getY() != y0 - offsetY) {
				sprite.setPosition(x0 - offsetX, y0 - offsetY);
			}
			// On the way out the value counts down: frostSteps 10 and progress 9.5 give 0.5.
			if (frostProgress > frostSteps - 1) {
				sprite.draw(spriteBatch, frostSteps - frostProgress);
			} else {
				sprite.draw(spriteBatch, frostProgress);
			}
			return true;
		} else {
			return super.draw(spriteBatch, alpha, frame);
		}
	}
}
