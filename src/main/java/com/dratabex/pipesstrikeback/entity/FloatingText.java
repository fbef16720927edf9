package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;

/**
 * Rising score popup that fades over duration. A duration of 0 or less keeps full alpha forever.
 */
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

		// centerOffset is half the plus width plus the value width, using integer division: 10 and
		// 31 give 20.
		GlyphLayout temp = FontManager.measureTextWithFont(bitmapFont, "+");
		plusWidth = (int) temp.width;
		baseline = - (int) temp.height / 2;
		int oddBit = plusWidth;

		valueWidth = (int) FontManager.measureLong(val);

		oddBit += valueWidth;
		oddBit = oddBit / 2;

		centerOffset = oddBit;
	}

	/**
	 * Returns false once time runs out. alpha is the fraction left, so 0.5 of 2 gives 0.25.
	 */
	public final boolean update(float delta) {
		if (duration > 0) {
			timeLeft -= delta; 
			if (timeLeft < 0) {
				return false;
			}
			alpha = timeLeft / duration;
		}
		// prevX always equals startX, so the text moves only in y.
		prevX = startX;
		prevY = y;
		y += riseSpeed * delta;		 
		return true;
	}

	public final boolean draw(SpriteBatch batch, float interp) {
		float x = startX * interp + (prevX) * (1 - interp);
		float y0 = y * interp + (prevY) * (1 - interp);
		Color temp;
		// The shadow is white under dark text and dark under any other colour.
		if (color == Bird.darkColor) {
			temp = Bird.whiteColor;
		} else {
			temp = Bird.darkColor;
		}

		// Shadow pass, offset by one pixel
		float origAlpha = temp.a;
		// These colours are shared statics, so each pass puts the alpha back afterwards.
		temp.a = alpha;
		// "+" is drawn only for positive values. Other values still start plusWidth along.
		if (value > 0) {
			FontManager.drawTextWithFontAndColor(batch, font, "+", x - centerOffset + 1, y0 - baseline - 1, temp);
		}
		FontManager.drawLongWithFontAndColor(batch, font, value, x - centerOffset + plusWidth + 1, y0 - baseline - 1, temp);
		if (suffix != null) {
			FontManager.drawTextWithColor(batch, suffix, x - centerOffset + plusWidth + 1 + valueWidth, y0 - baseline - 1, temp);
		}
		temp.a = origAlpha;

		origAlpha = color.a;
		temp = color;
		temp.a = alpha;
		if (value > 0) {
			FontManager.drawTextWithFontAndColor(batch, font, "+", x - centerOffset, y0 - baseline, temp);
		}
		FontManager.drawLongWithColor(batch, value, x - centerOffset + plusWidth, y0 - baseline, temp);
		if (suffix != null) {
			FontManager.drawTextWithColor(batch, suffix, x - centerOffset + plusWidth + valueWidth, y0 - baseline, temp);
		}
		temp.a = origAlpha;
		return true;
	}
	
	
}
