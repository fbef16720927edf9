/*
 * Draws a list row reading label, ": " and On or Off, each with a one-pixel black shadow, over a
 * translucent stretched background. The constructor measures the label, the separator and the
 * words True, False, On and Off, and widens the button using the width of False. draw picks the
 * word from enabled and centers the line in the row width it is given, recording that position in
 * lastX, lastY and lastWidth.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.TextButton;

public final class ToggleOption extends TextButton {
    boolean enabled;
    int labelWidth;
    int separatorWidth;
    int trueWidth;
    int falseWidth;
    int onWidth;
    int offWidth;
    public ToggleOption(FontManager fontManager, Sprite background, Sprite icon, Sprite badge, String text, boolean enabled, float scale, Color color, boolean centeredText, boolean centeredSingleLine) {
        // The button is built at a fixed scale of 1.0 whatever scale is passed.
        super(fontManager, background, null, null, text, null, null, 1.0f, color, true, true);
        this.enabled = enabled;
        this.labelWidth = (int) FontManager.measureWidthWithFont(this.font, text);
        this.separatorWidth = (int) FontManager.measureWidth(": ");
        this.trueWidth = (int) FontManager.measureWidth("True");
        this.falseWidth = (int) FontManager.measureWidth("False");
        this.onWidth = (int) FontManager.measureWidth("On");
        this.offWidth = (int) FontManager.measureWidth("Off");
        // Room is reserved with the width of "False" rather than the word that is actually drawn.
        if (this.width < this.labelWidth + this.separatorWidth + this.falseWidth) {
            this.width = this.labelWidth + this.separatorWidth + this.falseWidth;
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch, float x, float y, int rowWidth) {
        String value;
        this.lastX = (int) x;
        this.lastY = (int) y;
        this.lastWidth = rowWidth;
        // The background covers an eighth of the row width beyond each side, 1.2 row heights tall,
        // and is drawn at 75% alpha.
        this.background.setPosition(x - (rowWidth * 0.125f), y - (this.height * 1.1f));
        this.background.setScale((rowWidth * 1.25f) / this.background.getWidth(), (1.2f * this.height) / this.background.getHeight());
        this.background.draw(spriteBatch, 0.75f);
        float centeredX = (((rowWidth / 2) + x) - (this.labelWidth / 2)) - (this.separatorWidth / 2);
        if (this.enabled) {
            value = "On";
        } else {
            value = "Off";
        }
        // Centering uses the width of the word being shown, so the label shifts slightly when the
        // value toggles. With x 0, rowWidth 200, label 80, separator 12 and On 20, the label
        // starts at 100 - 40 - 6 - 10 = 44.
        float labelX = centeredX - ((this.enabled ? this.onWidth : this.offWidth) / 2);
        // Each part is drawn twice: a black shadow offset by one pixel, then the text itself
        FontManager.drawTextWithFontAndColor(spriteBatch, this.font, this.text, labelX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, this.text, labelX, this.textY + y, this.textColor);
        float separatorX = this.labelWidth + labelX;
        FontManager.drawTextWithColor(spriteBatch, ": ", separatorX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, ": ", separatorX, this.textY + y, this.textColor);
        float valueX = separatorX + this.separatorWidth;
        FontManager.drawTextWithColor(spriteBatch, value, valueX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, value, valueX, this.textY + y, this.textColor);
    }
}
