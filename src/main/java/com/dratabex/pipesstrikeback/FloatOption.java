/*
 * Draws a list row reading label, ": " and a decimal value, each with a one-pixel black shadow,
 * over a stretched translucent background. The constructor measures the three parts once and
 * widens the button so they fit. draw centers the whole text in the row width it is handed and
 * records that position and width in lastX, lastY and lastWidth.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.TextButton;

/**
 * FloatOption renders a label followed by a float value, as in "Label: value".
 */

public final class FloatOption extends TextButton {
    float value;
    int labelWidth;
    int separatorWidth;
    int valueWidth;
    public FloatOption(FontManager fontManager, Sprite background, Sprite icon, Sprite badge, String text, float value, float scale, Color color, boolean centeredText, boolean centeredSingleLine) {
        super(fontManager, background, null, null, text, null, null, scale, color, true, true);
        this.value = value;
        this.labelWidth = (int) FontManager.measureWidthWithFont(this.font, text);
        this.separatorWidth = (int) FontManager.measureWidth(": ");
        this.valueWidth = (int) FontManager.measureDecimal(value);
        // Width grows to at least the combined text: a label of 80, a separator of 12 and a value
        // of 30 need 122.
        if (this.width < this.labelWidth + this.separatorWidth + this.valueWidth) {
            this.width = this.labelWidth + this.separatorWidth + this.valueWidth;
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch, float x, float y, int rowWidth) {
        this.lastX = (int) x;
        this.lastY = (int) y;
        this.lastWidth = rowWidth;
        // The background reaches an eighth of the row width past each side, is 1.2 row heights
        // tall from 1.1 heights below y, and is drawn at 75% alpha.
        this.background.setPosition(x - (rowWidth * 0.125f), y - (this.height * 1.1f));
        this.background.setScale((rowWidth * 1.25f) / this.background.getWidth(), (1.2f * this.height) / this.background.getHeight());
        this.background.draw(spriteBatch, 0.75f);
        float centeredX = (((rowWidth / 2) + x) - (this.labelWidth / 2)) - (this.separatorWidth / 2);
        // Subtracting half of each part centers the whole line; with x 0, rowWidth 200, label 80,
        // separator 12 and value 30, the label starts at 100 - 40 - 6 - 15 = 39, the separator at
        // 119 and the value at 131.
        float labelX = centeredX - (this.valueWidth / 2);
        // Each part is drawn twice: a black shadow offset by one pixel, then the text itself
        FontManager.drawTextWithFontAndColor(spriteBatch, this.font, this.text, labelX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, this.text, labelX, this.textY + y, this.textColor);
        float separatorX = this.labelWidth + labelX;
        FontManager.drawTextWithColor(spriteBatch, ": ", separatorX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, ": ", separatorX, this.textY + y, this.textColor);
        float valueX = separatorX + this.separatorWidth;
        FontManager.drawDecimalWithColor(spriteBatch, this.value, valueX + 1.0f, (this.textY + y) - 1.0f, Palette.black);
        FontManager.drawDecimalWithColor(spriteBatch, this.value, valueX, this.textY + y, this.textColor);
    }
}
