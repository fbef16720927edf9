/*
 * A text message that lives for a set time. show() stores the text, duration, alpha and colour and
 * measures the text once. update() counts timeLeft down each frame and reports whether to keep the
 * message. draw() centres the text on x using those measurements, with an optional icon stretched
 * behind it and a white shadow. show() must come before draw(), since text and sizes are only set
 * there.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;

public final class TimedMessage
{
	BitmapFont font;
	Color color;

	Sprite icon;
	String text;
	int textWidth;
	public int textHeight;
	int halfWidth;
	int halfHeight;
	
	float timeLeft;
	float alpha;
	
	public TimedMessage(BitmapFont font, Color color, float alpha, Sprite cloud)
	{
		this.font = font;
		this.color = color;
		this.alpha = alpha;	
		icon = cloud;
	}

	/**
	 * The text is measured once here. Integer halves round down; for example, a width of 75 gives
	 * 37.
	 */
	public final void show(String text, float duration, float alpha, Color color)
	{
		this.text = text;		
		
		/* set the text duration */
		this.timeLeft = duration;
		this.alpha = alpha;
		
		this.color = color;		
		
		GlyphLayout measure = FontManager.measureTextWithFont(font, text);		
	
		textWidth = (int)measure.width;
		this.halfWidth = this.textWidth/2;		
		
		this.textHeight = (int)measure.height;
		halfHeight = this.textHeight/2;	
	} 
	
	/**
	 * Returns true while time remains, including exactly zero.
	 */
	public final boolean update(float dt)
	{
		this.timeLeft -= dt;
		return this.timeLeft >= 0;
	}
	
	public final void draw(SpriteBatch batch, float x, float y, boolean isP1, boolean isBottom)
	{	
		// Centring uses the rounded-down half width, so a 75-wide text starts at x - 37.
		float fontX = x - halfWidth;
		
		if(icon != null)
		{
			// The icon is stretched to 115% of the text width and 170% of its height.
			icon.setScale(textWidth*1.15f/icon.getWidth(), textHeight*1.7f/icon.getHeight());
			icon.setPosition(x - icon.getOriginX(), y - icon.getOriginY() - textHeight*0.5f);
			
			// The icon and text are drawn at full alpha until the last second, then fade linearly
			// with the remaining time.
			if(timeLeft > 1.0f)
			{
				icon.draw(batch, alpha);
			}
			else if(timeLeft > 0)
			{
				// For timeLeft 0.5 and alpha 0.8 the icon is drawn at 0.4; at zero or below it is
				// not drawn.
				icon.draw(batch, timeLeft*alpha);			
			}			
		}
		
		// A white copy offset by (2, -2) is drawn under the text.
		if(timeLeft > 1.0f)
		{
			FontManager.drawTextWithFontAndColor(batch, font, text, fontX + 2, y - 2, Palette.white);
			FontManager.drawTextWithColor(batch, text, fontX, y, color);
		}
		else
		{
			Color shadow = Palette.white;
			// Palette.white and color are shared Color objects. Their alpha is restored right
			// after drawing so other users are unaffected.
			float shadowAlpha = shadow.a;
			shadow.a = timeLeft;				
			FontManager.drawTextWithFontAndColor(batch, font, text, fontX + 2, y - 2, shadow);
			shadow.a = shadowAlpha;			
			
			float textAlpha = this.color.a;
			// In the fade the text alpha is timeLeft itself, not scaled by this.alpha; timeLeft
			// 0.5 gives 0.5.
			this.color.a = this.timeLeft;				
			FontManager.drawTextWithColor(batch, text, fontX, y, this.color);
			this.color.a = textAlpha;	
		}
		
	}
}
