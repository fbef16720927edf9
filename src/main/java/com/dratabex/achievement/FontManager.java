/*
 * Holds the fonts the game draws with, and measures or draws strings, whole numbers and
 * fixed-point decimals. Most static helpers use the shared currentFont, and every *WithFont method
 * also sets currentFont, so later font-less calls keep using that font. Numbers are drawn one
 * digit at a time, advancing by each glyph's own width, and the measure methods sum widths the
 * same way so measurements match what is drawn. The named fonts fall back to currentFont while
 * unset, and dispose frees every cached font and drops the singleton.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;
import java.util.Map;

public final class FontManager {

	/**
	 * Created lazily by getInstance and reset to null by dispose, so a later getInstance starts
	 * with an empty cache and unset named fonts.
	 */
	private static FontManager instance;
	
	/**
	 * Shared result that drawNumber and drawDecimal fill and return; the next such call overwrites
	 * it, so callers must read width and height before drawing again.
	 */
	static GlyphLayout scratchBounds = new GlyphLayout();
	
	/**
	 * Used by every method without a font parameter. It is null until setDefaultFont, setFont or a
	 * *WithFont call, and dispose clears it.
	 */
	public static BitmapFont currentFont;
	
	private BitmapFont defaultFont;
	
	/**
	 * Unlike the other named fonts, countFont has no getter that falls back to currentFont.
	 */
	public BitmapFont countFont;
	public BitmapFont secondaryFont;
	public BitmapFont tertiaryFont;
	public BitmapFont smallFont;
	public BitmapFont largeFont;
	public BitmapFont hugeFont;
	
	/**
	 * Owns the fonts registered through cacheFont; only these are disposed by dispose.
	 */
	private Map<FontKey, BitmapFont> fontCache = new HashMap<FontKey, BitmapFont>();

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		
		return instance;
	}
	
	private FontManager() {
		
	}

	/**
	 * FontKey has no equals or hashCode, so each call adds a new entry, even for a name, size and
	 * style that is already cached.
	 */
	public final void cacheFont(String name, int size, String style, BitmapFont font) {
		fontCache.put(new FontKey(name, size, style), font);
	}
	
	public final BitmapFont findCachedFont(String name, int size, String style) {
		// Keys can't be found by lookup, so every key is scanned and its fields compared; returns
		// null when nothing matches.
		for (FontKey key : fontCache.keySet()) {
			if (key.name.equals(name) && key.size == size && key.style.equals(style)) {
				return fontCache.get(key);
			}
		}
		
		return null;
	}
	
	/**
	 * Static so it can run without creating an instance; currentFont is cleared even when no
	 * instance exists.
	 */
	public static void dispose() {
		currentFont = null;
		if (instance == null) return;

		for (BitmapFont font : instance.fontCache.values()) {
			// cacheFont accepts a null font, so null values are skipped rather than disposed.
			if (font == null) {
				continue;
			}
			
			font.dispose();
		}

		instance.fontCache.clear();
		// Fonts only passed to the setters and never cached are not disposed here.
		instance = null;
	}
		

	public final void setDefaultFont(BitmapFont font) {
		// The default font also becomes the current font at once.
		currentFont = defaultFont = font;
	}

	public final void setCountFont(BitmapFont font) {
		countFont = font;
	}
	
	public final void setSecondaryFont(BitmapFont font) {
		secondaryFont  = font;
	}

	public final BitmapFont getSecondaryFont() {
		// Falls back to currentFont while unset, so the result is null only if both are null; the
		// getters below follow the same rule.
		return secondaryFont != null ? secondaryFont : currentFont;
	}

	public final void setTertiaryFont(BitmapFont font) {
		tertiaryFont  = font;
	}

	public final BitmapFont getTertiaryFont() {
		return tertiaryFont != null ? tertiaryFont : currentFont;
	}
	
	public final void setSmallFont(BitmapFont font) {
		smallFont  = font;
	}

	public final BitmapFont getSmallFont() {
		return smallFont != null ? smallFont : currentFont;
	}

	public final void setLargeFont(BitmapFont font) {
		largeFont  = font;
	}

	public final BitmapFont getLargeFont() {
		return largeFont != null ? largeFont : currentFont;
	}

	public final void setHugeFont(BitmapFont font) {
		hugeFont  = font;
	}

	public final BitmapFont getHugeFont() {
		return hugeFont != null ? hugeFont : currentFont;
	}

	/**
	 * allows users to globally set the current font
	 * 
	 * @param font
	 */
	public static void setFont(BitmapFont font, Color c) {
		currentFont = font;
		// The colour is stored on the font object itself, so it stays in effect for every later
		// use of that font.
		font.setColor(c);
	}

	public static void setColor(Color c) {
		// Requires currentFont to be set.
		currentFont.setColor(c);
	}
	
	public static GlyphLayout measureTextWithFont(BitmapFont font, String text) {
		// Measuring also makes this font current for later calls.
		currentFont = font;
		
		return new GlyphLayout(font, text);
	}

	/**
	 * Allows to measure the width and height of a text string according to the
	 * font that was previously set.
	 * 
	 * @param text
	 * @return the {@link GlyphLayout} containing the width and height
	 */
	public static GlyphLayout measureText(String text) {
		return new GlyphLayout(currentFont, text);
	}

	/**
	 * Allows to measure the height of a text string using the font specified,
	 * which also becomes the current font.
	 * 
	 * @param font 
	 * @param text 
	 * @return the total height of the string drawn using the font
	 */
	public static float measureHeightWithFont(BitmapFont font, String text) {
		currentFont = font;

		return new GlyphLayout(font, text).height;
	}

	public static float measureHeight(String text) {
		return new GlyphLayout(currentFont, text).height;
	}

	public static float measureWidthWithFont(BitmapFont font, String text) {
		currentFont = font;
		
		return new GlyphLayout(font, text).width;
	}

	public static float measureWidth(String text) {
		return new GlyphLayout(currentFont, text).width;
	}

	/**
	 * Allows to measure the width of a Long integer according to the font that 
	 * was set. Useful to calculate where the number should be drawn
	 * 
	 * @param number 
	 * @return the total width of the number drawn using the current font
	 */
	public static float measureLongWithFont(BitmapFont font, long number) {
		// Sums per-digit widths instead of laying out the whole number, so the result matches
		// drawNumber's digit-by-digit placement.
		float totalWidth = 0;
		
		currentFont = font;

		if (number < 0) {
			totalWidth += new GlyphLayout(currentFont, "-").width;
			
			number *= -1L;
		}

		long divisor = 1L;
		long digit = 0L;

		// Grows divisor to the largest power of ten not above number. For 305 it goes 1, 10, 100,
		// and the loop below adds digits 3, 0 and 5; for 0 it stays 1, so a single "0" is
		// measured.
		while (number / divisor >= 10L) {
			divisor *= 10L;
		}

		do {
			digit = number / divisor;

			totalWidth += new GlyphLayout(currentFont, digitToString(digit)).width;

			number -= digit * divisor;

			divisor /= 10L;
		} while (divisor > 0L);
	
		return totalWidth;
	}

	public static float measureLong(long value) {
		return measureLongWithFont(currentFont, value);
	}

	/**
	 * Allows to measure the width of a decimal number according to the font that 
	 * was set. Useful to calculate where the number should be drawn
	 * 
	 * @param number 
	 * @return the total width of the number drawn using the current font
	 */
	public static float measureDecimalWithFont(BitmapFont font, float number, int rounding) {
		float totalWidth = 0;
		
		currentFont = font;
		
		if (number < 0) {
			totalWidth += new GlyphLayout(currentFont, "-").width;
			
			number *= -1;
		}
			
		// Rounded to whole units of 1/rounding, so 12.99 (held as 12.9899997) keeps its .99.
		long scaled = Math.round((double) number * rounding);
		// rounding must be nonzero since it divides scaled. For example, 12.99 at 100 gives scaled
		// 1299, integer 12 and decimal 99.
		long integer = scaled / rounding;

		totalWidth += measureLongWithFont(currentFont, integer);

		totalWidth += new GlyphLayout(currentFont, ".").width;

		long decimal = scaled % rounding;

		// The same leading zeros drawDecimal draws.
		for (long place = rounding / 10; place > 1 && decimal < place; place /= 10) {
			totalWidth += new GlyphLayout(currentFont, "0").width;
		}
		
		totalWidth += measureLongWithFont(currentFont, decimal);

		return totalWidth;
	}

	public static float measureDecimal(float number) {
		// Measures with two decimal places, the same precision drawDecimalWithColor draws.
		return measureDecimalWithFont(instance.currentFont, number, 100);
	}

	/**
	 * Draws a string at location x,y using the font specified
	 * 
	 * @param batch 
	 * @param font 
	 * @param text
	 * @param x
	 * @param y
	 */
	public static GlyphLayout drawTextWithFontAndColor(SpriteBatch batch, BitmapFont font, String text, float x, float y, Color c) {
		currentFont = font;
		
		// The colour persists on the font object after this draw.
		font.setColor(c);
		
		return drawText(batch, text, x, y);
	}
	
	/**
	 * Draws a string at location x,y using the font specified
	 * 
	 * @param batch 
	 * @param font 
	 * @param text
	 * @param x
	 * @param y
	 */
	public static GlyphLayout drawTextWithFont(SpriteBatch batch, BitmapFont font, String text, float x, float y) {
		currentFont = font;
		
		return drawText(batch, text, x, y);
	}

	/**
	 * Draws a string at location x,y and assigns the current font the color specified
	 * in the last parameter 
	 * 
	 * @param batch
	 * @param text 
	 * @param x
	 * @param y
	 * @param c
	 */
	public static GlyphLayout drawTextWithColor(SpriteBatch batch, String text, float x, float y, Color c) {
		currentFont.setColor(c);

		// The returned layout comes straight from BitmapFont.draw, not from scratchBounds.
		return currentFont.draw(batch, text, x, y);
	}
	
	/**
	 * Draws a string at location x,y using the font currently specified
	 * 
	 * @param batch 
	 * @param text
	 * @param x
	 * @param y
	 */
	public static GlyphLayout drawText(SpriteBatch batch, String text, float x, float y) {
		return currentFont.draw(batch, text, x, y);
	}

	/**
	 * Allows to draw a text string centered based on the parameters passed.
	 * 
	 * @param batch 
	 * @param text
	 * @param x
	 * @param y
	 * @param centerHorizontal
	 * @param centerVertical
	 */
	public static GlyphLayout drawText(SpriteBatch batch, String text, float x, float y, boolean centerHorizontal, boolean centerVertical) {
		// Lays the text out once to learn its size. BitmapFont.draw treats y as the top of the
		// text, so adding half the height puts the text's middle at y.
		GlyphLayout bounds = new GlyphLayout(currentFont, text);
		float dx = centerHorizontal ? x - bounds.width / 2 : x;

		float dy = y;

		if (centerVertical) {
			dy += bounds.height / 2;
		}
		
		return currentFont.draw(batch, text, dx, dy);
	}

	/**
	 * Allows to draw a big integer centered at location x,y, horizontally and vertically as the flags ask
	 * 
	 * @param batch 
	 * @param value
	 * @param x
	 * @param y
	 * @param centerHorizontal
	 * @param centerVertical
	 */
	public static GlyphLayout drawNumber(SpriteBatch batch, long value, float x, float y, boolean centerHorizontal, boolean centerVertical) {

		// Height comes from the glyph "0" and width from measureLongWithFont, so every number is
		// centred vertically by the same amount.
		GlyphLayout bounds = new GlyphLayout(currentFont, "0");

		if (centerHorizontal) x -= measureLongWithFont(currentFont, value) / 2;
		if (centerVertical) y += bounds.height / 2;

		return drawNumber(batch, value, x, y);
	}
	
	/**
	 * Allows to print a big Long or any other integer and set the font color
	 * 
	 * @param batch 
	 * @param font 
	 * @param value
	 * @param x
	 * @param y
	 * @param c 
	 */
	public static GlyphLayout drawLongWithFontAndColor(SpriteBatch batch, BitmapFont font, long value, float x, float y, Color c) {
		currentFont = font;
		
		// Sets currentFont first so drawNumber and its digit draws all use this font.
		font.setColor(c);

		return drawNumber(batch, value, x, y);
	}
	
	/**
	 * Draws a Long integer or any other integer and assigns the current font the color
	 * specified in the last parameter. 
	 * 
	 * @param batch 
	 * @param value 
	 * @param x 
	 * @param y 
	 * @param c 
	 */
	public static GlyphLayout drawLongWithColor(SpriteBatch batch, long value, float x, float y, Color c) {
		// Requires currentFont to be set; the colour stays on that font afterwards.
		currentFont.setColor(c);

		return drawNumber(batch, value, x, y);
	}
	
	/**
	 * Allows to print an integer (such as a large score) at position x,y. The method
	 * takes into account how much space individual digits take for the current font.
	 * Proportional fonts would still work.
	 *
	 * @param batch 
	 * @param value 
	 * @param x 
	 * @param y 
	 */
	public static GlyphLayout drawNumber(SpriteBatch batch, long value, float x, float y) {

		if (value < 0) {
			GlyphLayout bounds = drawText(batch, "-", x, y);
			
			// The minus sign's width starts the running x offset; non-negative values start at 0.
			scratchBounds.width = bounds.width;
		
			value *= -1L; 
		} else {
			scratchBounds.width = 0;
		}

		long divisor = 1L;
		long digit = 0L;

		// Same power-of-ten search as measureLongWithFont, so 0 draws a single "0".
		while (value / divisor >= 10L) {
			divisor *= 10L;
		}

		do {
			digit = value / divisor;

			// Positions are cast to int so each digit lands on a whole pixel. With x 10.6 and a
			// minus of width 8, the first digit is drawn at 18.
			GlyphLayout bounds = drawText(batch, digitToString(digit), (int)(scratchBounds.width + x), (int)y);
			
			// After the loop, height is the last digit's height and width is the total advance,
			// including any minus sign.
			scratchBounds.height = bounds.height;
			scratchBounds.width += bounds.width;

			value -= digit * divisor;

			divisor /= 10L;
		} while (divisor > 0L);
	
		return scratchBounds;
	}

	/**
	 * Allows to print a decimal number such as a cost (Input something like 12.99)
	 * with two decimals, using the color specified.
	 * The method takes into account how much space individual digits take for the current font.
	 * Proportional fonts would still work.
	 *
	 * @param batch 
	 * @param number 
	 * @param x 
	 * @param y 
	 * @param c 
	 */
	public static GlyphLayout drawDecimalWithColor(SpriteBatch batch, float number, float x, float y, Color c) {
		currentFont.setColor(c);

		return drawDecimal(batch, number, 100, x, y);
	}
	
	/**
	 * Allows to print a decimal number such as a cost (Input something like 12.99).
	 * The method takes into account how much space individual digits take for the current font.
	 * Proportional fonts would still work.
	 *
	 * @param batch 
	 * @param number 
	 * @param rounding the precision, for example 100 for displaying 12.99
	 * @param x 
	 * @param y 
	 */
	public static GlyphLayout drawDecimal(SpriteBatch batch, float number, int rounding, float x, float y) {

		// Width is kept locally because the drawNumber calls below overwrite scratchBounds.width;
		// it is written back at the end.
		float width = 0;
		
		if (number < 0) {
			GlyphLayout bounds = drawText(batch, "-", x, y);

			width += bounds.width;

			number *= -1.0f;
		}

		// Rounded to whole units of 1/rounding, so 12.99 (held as 12.9899997) keeps its .99.
		long scaled = Math.round((double) number * rounding);
		// For example, -3.5 at 100 draws "-", then gives scaled 350, integer 3 and decimal 50,
		// producing "-3.50".
		long integer = scaled / rounding;

		GlyphLayout bounds = drawNumber(batch, integer, x + width, y);
		
		scratchBounds.height = bounds.height;
		width += bounds.width;

		bounds = drawText(batch, ".", x + width, y);

		width += bounds.width;

		long decimal = scaled % rounding;

		// Leading zeros fill the digits rounding asks for, so 7.05 at 100 prints "7.05".
		for (long place = rounding / 10; place > 1 && decimal < place; place /= 10) {
			bounds = drawText(batch, "0", x + width, y);
			width += bounds.width;
		}
		
		// This call leaves scratchBounds.height as the height of the last fractional digit, which
		// is the height returned.
		bounds = drawNumber(batch, decimal, x + width, y);
		
		width += bounds.width;
		
		scratchBounds.width = width;

		return scratchBounds;
	}
	
    /**
     * Maps 0 to 9 to their character; any other value falls back to its decimal text.
     */
    private static String digitToString(long digit) {

		String drawChar = (digit == 0 ? "0" :
			(digit == 1 ? "1" :
				(digit == 2 ? "2" :
					(digit == 3 ? "3" :
						(digit == 4 ? "4" :
							(digit == 5 ? "5" :
								(digit == 6 ? "6" :
									(digit == 7 ? "7" :
										(digit == 8 ? "8" :
											(digit == 9 ? "9" : digit + ""))))))))));

		return drawChar;
	}

    /**
     * Inner class without equals or hashCode, so two keys with the same fields are still distinct
     * map keys.
     */
    private final class FontKey {

    	public String name;
    	public String style;
    	public int size;
    	
    	public FontKey(String name, int size, String style) {
    		this.name = name;
    		this.size = size;
    		this.style = style;
    	}
    }

}
