package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.entity.LabeledButton;

/**
 * A section of a dialog made of up to three lines of text beside a button, kept together
 * with the <code>ShopSku</code> it stands for.
 */
public final class Widget {
	public ShopScreen.ShopSku listener = null;
	
	//layout data, in local positions
	int width = 0;
	int height = 0;
	/**
	 * Positions are measured from the widget's top edge, so y values are zero or negative and fall
	 * further below zero lower down.
	 */
	int textX = 0;
	int textY = 0;
	int sideX = 0;
	int sideY = 0;
	int subTextX = 0;
	int subTextY = 0;
	int buttonY = 0;
	int buttonWidth = 0;
	int columnWidth = 0;
	int x = 0;
	int y = 0;
	
	boolean active;
	String label;
	String subLabel;
	String sideLabel;
	String hint;
	String extraText;					//optional second text for the button
	Color textColor;
	BitmapFont font;
	BitmapFont subFont;
	Sprite sprite;
	LabeledButton button;
	
	
	/**
	 * Constructs a new widget whose button shows only the hint.
	 * @param <code>listener</code> - the sku this widget stands for.
	 * @param <code>labelText</code> - the main text, in the local top-left.
	 * @param <code>subLabelText</code> - optional text below the main text.
	 * @param <code>sideLabelText</code> - optional text below the sub text.
	 * @param <code>hint</code> - text inside the button itself.
	 * @param <code>scale</code> - scale of the layout; below 1 the smaller fonts
	 * are used.
	 */
	public Widget(PipesGame2 assets, PipesGame game, ShopScreen.ShopSku listener, String labelText, String subLabelText,
			String sideLabelText, String hint, float scale, Color textColor) {
		this(assets, game, listener, labelText, subLabelText, sideLabelText, hint, null, scale, textColor);
	}
	
	
	/**
	 * Constructs a new widget and lays out its texts around its button.
	 * @param <code>listener</code> - the sku this widget stands for.
	 * @param <code>labelText</code> - the main text, in the local top-left.
	 * @param <code>subLabelText</code> - optional text below the main text.
	 * @param <code>sideLabelText</code> - optional text below the sub text.
	 * @param <code>hint</code> - text inside the button itself.
	 * @param <code>extraText</code> - optional second text inside the button, drawn with its
	 * own font.
	 * @param <code>scale</code> - scale of the layout; below 1 the smaller fonts
	 * are used.
	 */
	public Widget(PipesGame2 assets, PipesGame game, ShopScreen.ShopSku listener, String labelText, String subLabelText,
			String sideLabelText, String hint, String extraText, float scale, Color textColor) {
		this.listener = listener;
		this.label = labelText;
		this.subLabel = subLabelText;
		this.sideLabel = sideLabelText;
		this.hint = hint;
		this.extraText = extraText;
		this.textColor = textColor;
		
		FontManager fonts = assets.fontManager;
		BitmapFont buttonFont = null;
		BitmapFont extraFont = null;
		// Below scale 1 every text uses the next smaller font. With extraText the button's hint
		// font is one step smaller and a second font is picked for the extra text; without it
		// extraFont stays null.
		if (scale < 1.0f) {
			this.font = fonts.getSmallFont();
			this.subFont = fonts.getLargeFont();
			if (extraText == null) {
				buttonFont = fonts.getTertiaryFont();
			} else {
				buttonFont = fonts.getSmallFont();
				extraFont = fonts.getLargeFont();
			}
		} else {
			this.font = fonts.getTertiaryFont();
			this.subFont = fonts.getSmallFont();
			if (extraText == null) {
				buttonFont = fonts.getSecondaryFont();
			} else {
				buttonFont = fonts.getTertiaryFont();
				extraFont = fonts.getSmallFont();
			}
		}
		
		sprite = assets.atlasByName("fonts").createSprite("cloud0");
		sprite.setOrigin(0.0f, 0.0f);
		
		button = new LabeledButton(assets, game, "fonts", "button-outline", "button-shadow", hint, buttonFont, extraText, extraFont, Palette.lime, 0.0f, 0.0f, scale) {};
		GlyphLayout bounds = FontManager.measureTextWithFont(font, labelText);
		width = (int) bounds.width;
		// The main line's height sets the indent of the sub and side texts and the gap between
		// lines. For a label 20 high, spacing is 4 and height starts at 24.
		int labelHeight = (int) (bounds.height);
		int spacing = (int) (0.2f * bounds.height);
		height = labelHeight + spacing;

		if (subLabelText != null) {
			bounds = FontManager.measureTextWithFont(subFont, subLabelText);
			// Sub and side texts are indented by labelHeight, so the widest line includes that
			// indent.
			if (labelHeight + bounds.width > width) {
				width = (int) (labelHeight + bounds.width);
			}
		} else {
			// Without a sub label, the height of "1" in subFont still reserves the row, so the
			// layout keeps the same shape.
			bounds = FontManager.measureTextWithFont(subFont, "1");
		}
		height += spacing + bounds.height;
		
		if (sideLabelText != null) {
			bounds = FontManager.measureTextWithFont(subFont, sideLabelText);
			if (labelHeight + bounds.width > width) {
				width = (int) (labelHeight + bounds.width);
			}
		}
		// With no side label this adds the last measured sub-text height again, so an empty side
		// row still takes space.
		height += bounds.height;
		
		int halfLineHeight = (int) (bounds.height / 2.0f);
		int buttonHeight = (int) (button.getScaledHeight());
		buttonY = -buttonHeight - halfLineHeight;
		textY = -halfLineHeight;
		// The taller of text block and button sets the height, and the shorter one is centred. For
		// example, text 60 high and a button 80 high move textY down by 10 and make height 80.
		if (height < buttonHeight) { //button is taller so align everything else to it and offset text and such
			textY -= (buttonHeight - height) / 2;
			height = buttonHeight;
		} else { //container is taller, so offset button to it
			buttonY -= (height - buttonHeight) / 2;
		}
		
		textX = 0;
		subTextX = labelHeight;
		subTextY = textY - labelHeight - spacing;
		sideX = labelHeight;
		// bounds here holds the side label, or the sub text when there is no side label.
		sideY = subTextY - (int) bounds.height - spacing;
		
		// The final width is the widest text line plus one indent as a gap, plus the button.
		width += labelHeight + button.getScaledWidth();
		height += bounds.height;
		
		buttonWidth = (int) button.getScaledWidth();
	}
	
	
	/**
	 * An active widget keeps its button disabled; an inactive one keeps it enabled.
	 */
	public final void setActive(boolean active) {
		this.active = active;
		button.setEnabled(!active);
	}
}
