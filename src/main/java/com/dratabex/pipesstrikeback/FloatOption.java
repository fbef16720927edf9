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
    /**
     * The value width is measured once here. The second float goes to the base class where
     * ToggleOption passes 1.0.
     */
    public FloatOption(FontManager riffStarsFontManager, Sprite sprite, Sprite sprite2, Sprite sprite3, String str, float damagey, float damagey2, Color color, boolean booleany, boolean booleany2) {
        super(riffStarsFontManager, sprite, null, null, str, null, null, damagey2, color, true, true);
        this.value = damagey;
        this.labelWidth = (int) FontManager.measureWidthWithFont(this.font, str);
        this.separatorWidth = (int) FontManager.measureWidth(": ");
        this.valueWidth = (int) FontManager.measureDecimal(damagey);
        // The row is widened to fit the label, ": " and the value when the base width is narrower.
        if (this.width < this.labelWidth + this.separatorWidth + this.valueWidth) {
            this.width = this.labelWidth + this.separatorWidth + this.valueWidth;
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch, float damagex, float damagey, int rowWidth) {
        this.lastX = (int) damagex;
        this.lastY = (int) damagey;
        this.lastWidth = rowWidth;
        // The background extends an eighth of the row width past each side and is 1.2 label
        // heights tall.
        this.background.setPosition(damagex - (((float) rowWidth) * 0.125f), damagey - (((float) this.height) * 1.1f));
        this.background.setScale((((float) rowWidth) * 1.25f) / this.background.getWidth(), (1.2f * ((float) this.height)) / this.background.getHeight());
        this.background.draw(spriteBatch, 0.75f);
        // Centers "label: value" in the row. Example: a row 400 wide, label 120, separator 20 and
        // value 40 start the label at 110.
        float centeredX = ((((float) (rowWidth / 2)) + damagex) - ((float) (this.labelWidth / 2))) - ((float) (this.separatorWidth / 2));
        float labelX = centeredX - ((float) (this.valueWidth / 2));
        // Each part is drawn twice: a black shadow offset by one pixel, then the text itself
        FontManager.drawTextWithFontAndColor(spriteBatch, this.font, this.text, labelX + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, this.text, labelX, this.textY + damagey, this.textColor);
        float damagey2 = ((float) this.labelWidth) + labelX;
        FontManager.drawTextWithColor(spriteBatch, ": ", damagey2 + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, ": ", damagey2, this.textY + damagey, this.textColor);
        float valueX = damagey2 + ((float) this.separatorWidth);
        FontManager.drawDecimalWithColor(spriteBatch, this.value, valueX + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawDecimalWithColor(spriteBatch, this.value, valueX, this.textY + damagey, this.textColor);
    }
}
