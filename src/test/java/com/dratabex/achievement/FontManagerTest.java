/*
 * Checks how FontManager measures and draws a decimal at precision 100. Both tests run inside
 * onGlThread because BitmapFont and SpriteBatch need the GL double on the App's loop thread, and
 * each disposes what it created.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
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
            // The no-argument BitmapFont loads libGDX's bundled default font, so no asset file is
            // needed.
            BitmapFont font = new BitmapFont();
            // "7.05" takes the glyphs of "7.50", not those of "7.5"
            assertEquals(FontManager.measureDecimalWithFont(font, 7.5F, 100),
                    FontManager.measureDecimalWithFont(font, 7.05F, 100), 0);
            SpriteBatch batch = new SpriteBatch();
            FontManager.setFont(font, Color.WHITE);
            batch.begin();
            // The width of the layout that drawDecimal returns must agree for both values, as the
            // measurement does.
            float drawn = FontManager.drawDecimal(batch, 7.5F, 100, 0, 0).width;
            assertEquals(drawn, FontManager.drawDecimal(batch, 7.05F, 100, 0, 0).width, 0);
            batch.end();
            batch.dispose();
            font.dispose();
            return null;
        });
    }

    @Test
    public void aDecimalIsDrawnToItsNearestHundredth() throws Exception {
        gdx.onGlThread(() -> {
            BitmapFont font = spy(new BitmapFont());
            StringBuilder drawn = new StringBuilder();
            // Each string passed to draw is recorded and the real draw still runs, so the returned
            // layout is still produced.
            doAnswer(call -> {
                drawn.append(call.getArgument(1, CharSequence.class));
                return call.callRealMethod();
            }).when(font).draw(any(Batch.class), any(CharSequence.class), anyFloat(), anyFloat());
            SpriteBatch batch = new SpriteBatch();
            FontManager.setFont(font, Color.WHITE);
            batch.begin();
            // 12.99F is held as 12.9899997
            FontManager.drawDecimal(batch, 12.99F, 100, 0, 0);
            batch.end();
            // Truncating 12.9899997 would give 12.98; the expected 12.99 requires rounding.
            assertEquals("12.99", drawn.toString());
            batch.dispose();
            font.dispose();
            return null;
        });
    }
}
