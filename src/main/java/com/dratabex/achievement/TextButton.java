/*
 * Lays out and draws a text label with an optional subtext, footnote, icon and stretched
 * background. The constructor measures the strings once with fonts from FontManager and stores the
 * size and each part's offset relative to an anchor, with y offsets negative so the parts hang
 * below it. draw adds those offsets to the anchor it is given and records where it drew. contains
 * and isInside test against that record, so a hit test reflects only the most recent draw.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextButton {

	public FontManager fontManager;
	
	public String text;
	public String subtext;
	public String footnote;
	
	protected Color textColor;
	public boolean centeredText;
	public boolean centeredSingleLine;
	
	protected BitmapFont font;
	protected BitmapFont subFont;
	public Sprite background;
	public Sprite icon;
	public Sprite badge;

	public int width;
	public int height;

	int iconX;
	int iconY;
	protected int textX;
	protected int textY;
	int subtextX;
	int subtextY;
	int footnoteX;
	int footnoteY;
	
	/**
	 * Set by draw; inBounds uses them, so before the first draw they are all 0.
	 */
	protected int lastX;
	protected int lastY;
	protected int lastWidth;
	
	public TextButton() { }
	
	public TextButton(FontManager fontManager, Sprite background, Sprite icon, Sprite badge,
			String text, String subtext, String footnote, float scale, Color color) {
		this(fontManager, background, icon, badge, text, subtext, footnote, scale, color, false, false);
	}
	
	public TextButton(FontManager fontManager, Sprite background, Sprite icon, Sprite badge,
			String text, String subtext, String footnote, float scale, Color color, boolean centeredText, boolean centeredSingleLine) {
		this.fontManager = fontManager;
		
		this.text = text;
		this.subtext = subtext;
		this.footnote = footnote;
		this.textColor = color;
		this.centeredText = centeredText;
		this.centeredSingleLine = centeredSingleLine;
		
		// A scale below 1 pairs the small font for the text with the large font for the subtext;
		// otherwise it pairs the tertiary font with the small one.
		if (scale < 1f) {
			this.font = fontManager.getSmallFont();
			this.subFont = fontManager.getLargeFont();
		} else {
			this.font = fontManager.getTertiaryFont();
			this.subFont = fontManager.getSmallFont();
		}
		
		if (background != null) {
			this.background = background;
			// Origin (0,0) makes the scaling in draw grow from the lower-left corner, so the
			// position set there stays that corner.
			this.background.setOrigin(0, 0);
		}
		if (icon != null) {
			this.icon = icon;
			this.icon.setOrigin(0, 0);
		}
		if (badge != null) {
			this.badge = badge;
			this.badge.setOrigin(0, 0);
		}
		
		GlyphLayout bounds = FontManager.measureTextWithFont(font, text);
		this.width = (int)bounds.width;
		int textHeight = (int)bounds.height;
		// Spacing is 20% of the text height, truncated: a height of 20 gives 4.
		int spacing = (int)(bounds.height * .20f);
		this.height = textHeight + spacing;
		
		if (subtext != null) {
			bounds = FontManager.measureTextWithFont(subFont, subtext);
			if (bounds.width + textHeight > width) width = (int)(bounds.width + textHeight);
		} else {
			// Without subtext, the height of "1" in the subfont still reserves a subtext row.
			bounds = FontManager.measureTextWithFont(subFont, "1");
		}
		this.height += bounds.height + spacing;
		
		if (footnote != null) {
			bounds = FontManager.measureTextWithFont(subFont, footnote);
			if (bounds.width + textHeight > width) width = (int)(bounds.width + textHeight);
		}
		// With no footnote, bounds still holds the subtext (or "1") measurement, so that height is
		// added a second time.
		this.height += bounds.height;
		
		int offset = (int)(bounds.height / 2f);
		int iconHeight = 0;
		if (icon != null) iconHeight = (int)icon.getHeight();
		iconY = -iconHeight - offset;
		textY = -offset;
		// A taller icon moves the text down by half the difference and sets the height to the
		// icon's; otherwise the icon moves down to centre on the text.
		if (this.height < iconHeight) {
			textY -= (iconHeight - height) / 2;
			this.height = iconHeight;
		} else {
			iconY -= (this.height - iconHeight) / 2;
		}

		iconX = 0;
		
		// Example with text 100x20, "1" 10 high, no subtext, footnote or icon: height goes 24, 38,
		// 48; offset is 5; textY is -5, then -5 - 14 = -19; final height is 58.
		if (centeredSingleLine && subtext == null) {
			textY -= (height - textHeight) / 2;
		}
		
		this.height += bounds.height;
		if (centeredText) {
			// For centred text, textX stores half the text width, and draw subtracts it from the
			// middle of the drawn width.
			textX = (int)FontManager.measureWidthWithFont(font, text) / 2;
		} else if (icon != null) {
			textX = (int)(icon.getWidth() + textHeight);
		} else {
			textX = 0;
		}
		
		if (subtext != null && !centeredText) {
			subtextX = textX + textHeight;
		}
		if (footnote != null && !centeredText) {
			footnoteX = textX + textHeight;
		}
		
		subtextY = textY - textHeight - spacing;
		footnoteY = subtextY - (int)bounds.height - spacing;
		
		// The icon width and a gap of one text height are added last, matching the textX used
		// beside an icon.
		if (icon != null) this.width += icon.getWidth() + textHeight;
	}

	public final boolean contains(int x, int y) {
		return inBounds(x, y);
	}

	public final boolean isInside(int x, int y) {
		return inBounds(x, y);
	}

	private boolean inBounds(int x, int y) {
		// y grows upward: the box runs from lastY down to lastY - height and spans the width
		// passed to draw, not the computed width.
		if (x >= lastX && y <= lastY && x <= lastX + lastWidth && y >= lastY - height) {
			return true;
		}
		return false;
	}
	
	public void draw(SpriteBatch batch, float x, float y, int width) {
		lastX = (int)x;
		lastY = (int)y;
		lastWidth = width;
		if (background !=  null) {
			// The background extends 12.5% of the drawn width past each side, is scaled to 1.25
			// times that width and 1.2 times the height, and is drawn at 75% alpha.
			this.background.setPosition(x - (width * .125f), y - (height * 1.1f));
			this.background.setScale((width * 1.25f) / background.getWidth(), (height * 1.2f) / background.getHeight());
			this.background.draw(batch, .75f);
		}
		
		if (icon != null) {
			this.icon.setPosition(iconX + x, iconY + y);
			this.icon.draw(batch);
		}
		
		if (centeredText) {
			// Each string is drawn twice: a black copy one pixel right and down as a shadow, then
			// the coloured copy on top.
			FontManager.drawTextWithFontAndColor(
					batch, font, text, (width / 2) + x - textX + 1f, textY + y - 1f, Palette.black
			);
			FontManager.drawTextWithFontAndColor(
					batch, font, text, (width / 2) + x - textX, y + textY, textColor
			);
		} else {
			FontManager.drawTextWithFontAndColor(
					batch, font, text, textX + x + 1f, textY + y - 1f, Palette.black
			);
			FontManager.drawTextWithFontAndColor(
					batch, font, text, x + textX, y + textY, textColor
			);
		}
		
		if (subtext != null) {
			FontManager.drawTextWithFontAndColor(
					batch, subFont, subtext, subtextX + x + 1f, subtextY + y - 1f, Palette.black
			);
			FontManager.drawTextWithFontAndColor(
					batch, subFont, subtext, x + subtextX, y + subtextY, textColor
			);
		}
		
		if (footnote != null) {
			FontManager.drawTextWithFontAndColor(
					batch, subFont, footnote, footnoteX + x + 1f, footnoteY + y - 1f, Palette.black
			);
			FontManager.drawTextWithFontAndColor(
					batch, subFont, footnote, x + footnoteX, y + footnoteY, textColor
			);
		}
	}
	
}
