/*
 * Draws a numeric counter as a button: a translucent background sprite with the stored amount
 * centred over it, drawn as a number with a one-pixel dark shadow.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class CounterActor extends TextButton {
    long amount;

    public CounterActor(FontManager fontManager, Sprite background, Sprite icon, Sprite label, long count, float scale, Color color) {
        super(fontManager, background, null, null, "0", null, null, scale, color, true, true);
        amount = count;
    }

    @Override
    public final void draw(SpriteBatch batch, float x, float y, int width) {
        lastX = (int)x;
        lastY = (int)y;
        lastWidth = width;

        background.setPosition(x - width * 0.125f, y - height * 1.1f);
        background.setScale((1.25f * width) / background.getWidth(), (1.2f * height) / background.getHeight());
        background.draw(batch, 0.75f);

        FontManager.setFont(font, Palette.black);
        // Centring uses integer arithmetic, so width 80 and a measured 25 give an offset of 27.
        x += (width - (int)FontManager.measureLong(amount)) / 2;
        // The black copy sits one pixel right and one down, under the coloured number.
        FontManager.drawNumber(batch, amount, x + 1, y + textY - 1);
        FontManager.drawLongWithColor(batch, amount, x, y + textY, textColor);
    }
}
