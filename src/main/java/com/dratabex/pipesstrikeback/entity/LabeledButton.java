/*
 * A button entity that draws a background sprite, a tinted foreground sprite and up to two
 * centered text lines, and turns pointer input into press, highlight and enabled states. The
 * constructors compute text offsets relative to the button's corner once, and draw adds them to
 * the current position each frame. Tinting is done in applyTint, which setEnabled, setColor and
 * un-highlighting all call. Input runs press, then drag, then release, and each of these checks
 * contains, so an inactive or disabled button never becomes pressed through them.
 */
package com.dratabex.pipesstrikeback.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.AudioSettings;
import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public class LabeledButton extends Entity{

	public boolean highlighted;
	public boolean circular;
	public boolean pressed;
	public boolean enabled = true;
	
	Sprite background;
	int backgroundOffsetY;
	
	String text;
	BitmapFont font;
	int textX;
	int textY;
	int shadowOffset;
	int textInset;
	
	String subText;
	BitmapFont subFont;
	int subTextX;
	int subTextY;
	
	public LabeledButton(PipesGame2 assets, PipesGame game, String atlasName, 
			String regionName, String backgroundRegion, String text, BitmapFont font,String subText, BitmapFont subFont, Color color, 
			float x, float y, float scale) {
		this(assets, game, atlasName, regionName, backgroundRegion, text, font, color, 
				 x, y, scale);
		this.subText = subText;
		this.subFont = subFont;
		
		// Runs only when both lines exist; otherwise the single-line offsets from the delegated
		// constructor stand.
		if (text !=null && subText !=null){
			GlyphLayout textBounds = FontManager.measureTextWithFont(font, text);
			GlyphLayout subTextBounds = FontManager.measureTextWithFont(subFont, subText);
			textX = (int) (getScaledWidth() - textBounds.width) / 2;
			// Centers the block of title (with 10% extra spacing) plus subtitle; e.g. height 100,
			// title 20, subtitle 10 gives a 32-high block, (100-32)/2+32 = 66, and subTextY =
			// 66-22 = 44.
			textY = (int) ((getScaledHeight() - textBounds.height * 1.1f - subTextBounds.height) / 2f
					+ textBounds.height * 1.1f + subTextBounds.height);
			// The delegated constructor's textY, including its +3, was just overwritten, so the
			// small-scale nudge is applied again here.
			if (scale < 1f){
				textY += 3;
			}
			subTextX = (int) (getScaledWidth() - subTextBounds.width) / 2;
			subTextY = (int) (textY - textBounds.height * 1.1f);	
		}
	}
	
	public LabeledButton(PipesGame2 assets, PipesGame game, String atlasName, 
			String regionName, String backgroundRegion, String text, BitmapFont font, Color color, 
			float x, float y, float scale) {
		super(assets, game, atlasName, regionName,	x, y, 0, scale);
		if (color!=null){
			sprite.setColor(color);
		}
		setSpriteOffset(0, 0);
		background = atlas.createSprite(backgroundRegion);
		// Scaled height difference between background and sprite; draw moves the background down
		// by this amount.
		backgroundOffsetY = (int) ((background.getHeight() - sprite.getHeight()) * scale);
		background.setOrigin(0, backgroundOffsetY);
		background.setScale(scale);
		this.text = text;
		this.font = font;
		this.color = color;
		if (text!=null){
			GlyphLayout textBounds = FontManager.measureTextWithFont(font, text);
			textX = (int) (getScaledWidth() - textBounds.width) / 2;
			textY = (int) ((getScaledHeight() - textBounds.height) / 2f + textBounds.height);
		}
		// Smaller buttons get a thinner shadow and a smaller pressed shift; this branch runs even
		// when text is null.
		if (scale < 1f){
			shadowOffset = 1;	
			textInset = 1;
			textY += 3;
		} else {
			shadowOffset = 3;
			textInset = 2;
		}
	}	

	/**
	 * Does nothing, so the text offsets worked out at construction stay in line with the sprite
	 * size.
	 */
	@Override
	public final void setUniformScale(float scale) {
	}	
	
	/**
	 * Recenters horizontally only; textY is kept, and font must have been given.
	 */
	public final void setText(String s){
		this.text = s;
		GlyphLayout textBounds = FontManager.measureTextWithFont(font, text);
		textX = (int) (getScaledWidth() - textBounds.width) / 2;
	}
	
	/**
	 * Sets the enabled state.
	 * @param enable true if the button should be enabled; false if the button should be disabled
	 * @return the previous state (true if was enabled; false otherwise)
	 */
	public final boolean setEnabled(boolean enable){
		boolean returnValue = enabled;
		enabled = enable;
		applyTint();
		return returnValue;
	}

	/**
	 * Sets the button to be highlighted.
	 * @param b true to highlight the button
	 * @return true if previously highlighted, false otherwise.
	 */
	public final boolean setHighlighted(boolean b){
		boolean returnValue = highlighted;
		highlighted = b;
		// Highlighting recolors only the background; the sprite keeps its tint.
		if (highlighted) {
			background.setColor(0.3f, 0.7f, 1f, 1f);
		} else {
			applyTint();
		}
		return returnValue;
	}
	
	/**
	 * Disabled takes precedence over color. Calling this while highlighted replaces the highlight
	 * color on the background.
	 */
	private void applyTint(){
		if (!enabled) {
			background.setColor(0.5f, 0.5f, 0.5f, 0.5f);
			sprite.setColor(0.5f, 0.5f, 0.5f, 0.5f);
		} else if (color !=null) {
			
			background.setColor(1f, 1f, 1f, 1f);
			sprite.setColor(color);
		} else {
			background.setColor(1f, 1f, 1f, 1f);
			sprite.setColor(1f, 1f, 1f, 1f);
		}
	}
	
	public final void setColor(Color c){
		color = c;
		applyTint();
	}
		
	@Override
	public final void setPosition(float x, float y){
		this.x = x;
		this.y = y;
		// Bounds are refreshed at once so contains uses the new position immediately.
		syncPrevious();
		updateBounds(false);
	}
	@Override
	public final boolean updateBounds(boolean changed){
		if (!circular){
			minX = x;
			minY = y;
			maxX = x + getScaledWidth();
			maxY = y + getScaledHeight();
			changed = true;
		} else {
			if (minX != x - radius){
				minX = x - radius;
				maxX = x + radius;
				changed = true;
			}
			if (minY != y - radius){
				minY = y - radius;
				maxY = y + radius;
				changed = true;
			}
		}
		return changed;
	}
	
	public final boolean draw(SpriteBatch spriteBatch) {
		if (active){

			
			background.setPosition(x, y - backgroundOffsetY);
			// The sprite is pushed right and down by shadowOffset so it looks sunk.
			if (pressed || highlighted) {
				sprite.setPosition(x + shadowOffset, y - shadowOffset);
			} else {
				sprite.setPosition(x, y);
			}
			background.draw(spriteBatch);
			sprite.draw(spriteBatch);
			if (text !=null) {
				// A gray shadow copy is drawn first at the inset; the colored text goes over it,
				// so a disabled button shows only gray text.
				FontManager.drawTextWithFontAndColor(spriteBatch, font, text, x + textX + textInset, y + textY
						- textInset, Palette.gray);			
				if (enabled) {
					if (pressed) {
						// When pressed, the colored text lands exactly on the shadow, matching the
						// sunk sprite.
						FontManager.drawTextWithFontAndColor(spriteBatch, font, text, x + textX + textInset, y + textY
								- textInset, color);
	
					} else {
						FontManager.drawTextWithFontAndColor(spriteBatch, font, text, x + textX, y + textY, color);
					}
				}
			}
			if (subText !=null) {
				FontManager.drawTextWithFontAndColor(spriteBatch, subFont, subText, x + subTextX + textInset, y + subTextY
						- textInset, Palette.gray);			
				if (enabled) {
					if (pressed) {
						FontManager.drawTextWithFontAndColor(spriteBatch, subFont, subText, x + subTextX + textInset, y + subTextY
								- textInset, color);
	
					} else {
						FontManager.drawTextWithFontAndColor(spriteBatch, subFont, subText, x + subTextX, y + subTextY, color);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * reset clears pressed; otherwise pressed follows whether the pointer is inside, the sound
	 * plays only on entry, and true means the pointer is over the button.
	 */
	public final boolean drag(int x, int y, boolean reset){
		boolean returnValue = false;
		if (reset) {
			if (pressed) {
				pressed = false;
			}
		} else {
			if (contains(x, y)) {
				if (!pressed) {
					AudioSettings.SoundEffect.SELECTED.playWithVolume(0.4f);
				}
				pressed = true;
				returnValue = true;
			} else {
				pressed = false;
			}
		}
		return returnValue;
	}
	
	public final boolean press(int x, int y){
		boolean returnValue = true;
		if (!contains(x, y)) {
			returnValue = false;
		} else {
			// The sound plays on every press that lands inside, even if already pressed.
			AudioSettings.SoundEffect.SELECTED.playWithVolume(0.4f);
			pressed = true;
		}
		return returnValue;
	}
	/**
	 * True only for a release inside while pressed, i.e. a completed click; pressed is cleared
	 * either way.
	 */
	public final boolean release(int x, int y){
		boolean returnValue = false;
		if (contains(x, y) && pressed) {
			pressed = false;
			returnValue = true;
		} else {
			pressed = false;
		}
		return returnValue;
	}
	
	@Override
	public final boolean contains(float x, float y) {
		if (active && enabled && !(x < minX) && !(x > maxX) && !(y < minY) && !(y > maxY)) {
			if (circular){
				// circular buttons also require the point to lie within the radius
				tmpVector.set(x, y);
				tmpVector.sub(this.x, this.y);
				// Strict comparison: with radius 10, a point exactly 10 from the center is
				// rejected.
				if (tmpVector.len2() < radiusSq){
					return true;
				} else {
					return false;
				}

			} else {
				return true;
			}
		} else {
			return false;
		}
	}

}
