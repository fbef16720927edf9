package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.TextButton;

/**
 * A row showing a label and an On/Off value, as in "Label: On".
 */
public final class ToggleOption extends TextButton {
    boolean enabled;
    int labelWidth;
    int separatorWidth;
    int trueWidth;
    int falseWidth;
    int onWidth;
    int offWidth;
    /**
     * The row is widened to fit the label, ": " and the word False when the base width is
     * narrower.
     */
    public ToggleOption(FontManager riffStarsFontManager, Sprite sprite, Sprite sprite2, Sprite sprite3, String str, boolean booleany, float damagey, Color color, boolean booleany2, boolean booleany3) {
        super(riffStarsFontManager, sprite, null, null, str, null, null, 1.0f, color, true, true);
        this.enabled = booleany;
        this.labelWidth = (int) FontManager.measureWidthWithFont(this.font, str);
        this.separatorWidth = (int) FontManager.measureWidth(": ");
        this.trueWidth = (int) FontManager.measureWidth("True");
        this.falseWidth = (int) FontManager.measureWidth("False");
        this.onWidth = (int) FontManager.measureWidth("On");
        this.offWidth = (int) FontManager.measureWidth("Off");
        if (this.width < this.labelWidth + this.separatorWidth + this.falseWidth) {
            this.width = this.labelWidth + this.separatorWidth + this.falseWidth;
        }
    }

    @Override
    public final void draw(SpriteBatch spriteBatch, float damagex, float damagey, int rowWidth) {
        String str;
        this.lastX = (int) damagex;
        this.lastY = (int) damagey;
        this.lastWidth = rowWidth;
        // The background extends an eighth of the row width past each side and is 1.2 label
        // heights tall. For example, a 400 row starts 50 to the left and spans 500.
        this.background.setPosition(damagex - (((float) rowWidth) * 0.125f), damagey - (((float) this.height) * 1.1f));
        this.background.setScale((((float) rowWidth) * 1.25f) / this.background.getWidth(), (1.2f * ((float) this.height)) / this.background.getHeight());
        this.background.draw(spriteBatch, 0.75f);
        // Centers the whole "label: value" run in the row. Example: a row 400 wide at x 0, label
        // 120, separator 20 and value 40 give 200 - 60 - 10 - 20 = 110, so the run spans 110 to
        // 290.
        float centeredX = ((((float) (rowWidth / 2)) + damagex) - ((float) (this.labelWidth / 2))) - ((float) (this.separatorWidth / 2));
        if (this.enabled) {
            str = "On";
        } else {
            str = "Off";
        }
        // Uses the width of the word actually drawn, so On and Off each stay centered.
        float labelX = centeredX - ((float) ((this.enabled ? this.onWidth : this.offWidth) / 2));
        // Each part is drawn twice: a black shadow offset by one pixel, then the text itself
        FontManager.drawTextWithFontAndColor(spriteBatch, this.font, this.text, labelX + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, this.text, labelX, this.textY + damagey, this.textColor);
        float damagex2 = ((float) this.labelWidth) + labelX;
        FontManager.drawTextWithColor(spriteBatch, ": ", damagex2 + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, ": ", damagex2, this.textY + damagey, this.textColor);
        float valueX = damagex2 + ((float) this.separatorWidth);
        FontManager.drawTextWithColor(spriteBatch, str, valueX + 1.0f, (this.textY + damagey) - 1.0f, Palette.black);
        FontManager.drawTextWithColor(spriteBatch, str, valueX, this.textY + damagey, this.textColor);
    }
}
