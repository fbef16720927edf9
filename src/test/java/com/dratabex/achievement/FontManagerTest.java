package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dratabex.GdxTestSupport;

import org.junit.ClassRule;
import org.junit.Test;

public class FontManagerTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @Test
    public void aDecimalKeepsTheZeroAfterItsPoint() throws Exception {
        gdx.onGlThread(() -> {
            BitmapFont font = new BitmapFont();
            // "7.05" takes the glyphs of "7.50", not those of "7.5"
            assertEquals(FontManager.measureDecimalWithFont(font, 7.5F, 100),
                    FontManager.measureDecimalWithFont(font, 7.05F, 100), 0);
            SpriteBatch batch = new SpriteBatch();
            FontManager.setFont(font, Color.WHITE);
            batch.begin();
            float drawn = FontManager.drawDecimal(batch, 7.5F, 100, 0, 0).width;
            assertEquals(drawn, FontManager.drawDecimal(batch, 7.05F, 100, 0, 0).width, 0);
            batch.end();
            batch.dispose();
            font.dispose();
            return null;
        });
    }
}
