/*
 * A score popup that rises at riseSpeed and fades linearly over its duration; a duration of zero
 * or less keeps it forever at full alpha. It draws an optional "+" for positive values, then the
 * number and an optional suffix, centred on startX. A one-pixel shadow pass in dark (white when
 * the text itself is dark) comes first. Widths are measured once in the constructor.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;

public final class FloatingText {

	float startX;
	public float y;

	BitmapFont font;
	public int value;

	String suffix;

	float duration;
	float riseSpeed;
	float timeLeft;

	float alpha;

	Color color;

	int plusWidth;

	int valueWidth;
	int centerOffset;
	int baseline;

	float prevX;
	float prevY;

	public FloatingText(float sX, float sY, BitmapFont font, int val, float time, float speed, Color c) {
		this(sX, sY, font, val, null, time, speed, c);
	}

	public FloatingText(float sX, float sY, BitmapFont bitmapFont, int val, String suffix, float lifetime, float speed, Color c) {
		startX = sX;
		y = sY;
		font = bitmapFont;
		value = val;
		this.suffix = suffix;
		duration = lifetime;
		riseSpeed = speed;
		color = c;
		timeLeft = duration;
		alpha = 1;
		prevX = sX;
		prevY = sY;

		GlyphLayout plusBounds = FontManager.measureTextWithFont(bitmapFont, "+");
		plusWidth = (int) plusBounds.width;
		// Half the glyph height, negated, so subtracting it in draw centres the text vertically.
		baseline = - (int) plusBounds.height / 2;
		int offset = plusWidth;

		valueWidth = (int) FontManager.measureLong(val);

		offset += valueWidth;
		// With a "+" 10 wide and a value 30 wide, the text is shifted left by 20.
		offset = offset / 2;

		centerOffset = offset;
	}

	public final boolean update(float delta) {
		if (duration > 0) {
			timeLeft -= delta; 
			if (timeLeft < 0) {
				return false;
			}
			// With duration 2 and 0.5 s left, alpha is 0.25.
			alpha = timeLeft / duration;
		}
		// x never changes, so only y is interpolated in practice.
		prevX = startX;
		prevY = y;
		y += riseSpeed * delta;		 
		return true;
	}

	public final boolean draw(SpriteBatch batch, float interp) {
		float x = startX * interp + (prevX) * (1 - interp);
		float drawY = y * interp + (prevY) * (1 - interp);
		Color drawColor;
		if (color == Bird.darkColor) {
			drawColor = Bird.whiteColor;
		} else {
			drawColor = Bird.darkColor;
		}

		// Shadow pass, offset by one pixel
		float origAlpha = drawColor.a;
		// The shadow colour is a shared static Color, so its alpha is changed only for this draw
		// and then restored.
		drawColor.a = alpha;
		if (value > 0) {
			FontManager.drawTextWithFontAndColor(batch, font, "+", x - centerOffset + 1, drawY - baseline - 1, drawColor);
		}
		FontManager.drawLongWithFontAndColor(batch, font, value, x - centerOffset + plusWidth + 1, drawY - baseline - 1, drawColor);
		if (suffix != null) {
			FontManager.drawTextWithColor(batch, suffix, x - centerOffset + plusWidth + 1 + valueWidth, drawY - baseline - 1, drawColor);
		}
		drawColor.a = origAlpha;

		origAlpha = color.a;
		// The text colour object is changed in place too and restored after drawing.
		drawColor = color;
		drawColor.a = alpha;
		if (value > 0) {
			FontManager.drawTextWithFontAndColor(batch, font, "+", x - centerOffset, drawY - baseline, drawColor);
		}
		FontManager.drawLongWithColor(batch, value, x - centerOffset + plusWidth, drawY - baseline, drawColor);
		if (suffix != null) {
			FontManager.drawTextWithColor(batch, suffix, x - centerOffset + plusWidth + valueWidth, drawY - baseline, drawColor);
		}
		drawColor.a = origAlpha;
		return true;
	}
	
	
}
