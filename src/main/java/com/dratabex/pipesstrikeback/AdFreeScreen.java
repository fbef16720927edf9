/*
 * Builds the whole layout once in the constructor from screen.centerX, screen.centerY,
 * screen.viewHeight and game.uiScale. A shared anchor height gets the strike sprite centred on it
 * and the cloud behind it at a larger scale, with the pipes sprite stacked above and the back
 * sprite below. The two text lines and the two buttons are then placed from those sprite heights.
 * Nothing is recomputed later, so a different screen size needs a new instance.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.entity.LabeledButton;

/**
 * Ad-free offer shown after a round to players without the premium item. It stacks the splash
 * logo art around screen.centerX between "PLAY" and "WITHOUT ADS", with Buy and Close buttons
 * below; PipesGame steps, draws and handles it like the rate prompt.
 */
public final class AdFreeScreen {

    PipesGame2 game;
    PipesGame screen;
    BitmapFont font;

    SplashScreen.SplashStage phase;
    float timer;

    Sprite logoCloud;
    Sprite logoPipes;
    Sprite logoStrikes;
    Sprite logoBack;

    int titleY;
    int subtitleY;

    LabeledButton buyButton;
    LabeledButton closeButton;

    public AdFreeScreen(PipesGame2 game, PipesGame screen) {
        this.game = game;
        this.screen = screen;
        // Small-UI screens (uiScale under 1) use the tertiary font, otherwise the secondary font.
        if (game.uiScale < 1.0F) {
            font = game.fontManager.getTertiaryFont();
        } else {
            font = game.fontManager.getSecondaryFont();
        }
        // The logo is anchored 20% of the play height above centerY, as on the rate prompt.
        final int top = (int) (screen.centerY + screen.viewHeight * 0.2f);
        // Half the UI scale for every logo sprite; for uiScale 1 that is 0.5, and the cloud gets
        // 0.75.
        final float scale = game.uiScale * 0.5f;

        logoStrikes = game.logoAtlas.createSprite("strike");
        logoStrikes.setScale(scale);
        // Subtracting the origin puts the sprite's origin on (centerX, top); setScale scales about
        // the origin, so the scaled strike stays centred on that point.
        logoStrikes.setPosition((int) (screen.centerX - logoStrikes.getOriginX()), (int) (top - logoStrikes.getOriginY()));

        logoCloud = game.logoAtlas.createSprite("cloud0");
        logoCloud.setScale(scale * 1.5f);
        logoCloud.setPosition((int) (screen.centerX - logoCloud.getOriginX()), (int) (top - logoCloud.getOriginY()));

        logoPipes = game.logoAtlas.createSprite("pipes");
        logoPipes.setScale(scale);
        // Raised by half the scaled pipes height plus half the scaled strike height so the two
        // sprites meet edge to edge; with heights 100 and 80 at scale 0.5 that is 25 + 20 = 45
        // units above top.
        logoPipes.setPosition((int) (screen.centerX - logoPipes.getOriginX()), (int) (top - logoPipes.getOriginY() + logoPipes.getHeight() * scale * 0.5f + logoStrikes.getHeight() * scale * 0.5f));

        final int textHeight = (int) FontManager.measureHeightWithFont(font, "PLAY");
        // "PLAY" sits above the pipes and "WITHOUT ADS" below the back sprite.
        titleY = (int) (top + logoPipes.getHeight() * scale + logoStrikes.getHeight() * scale * 0.5f + textHeight * 1.3f);

        logoBack = game.logoAtlas.createSprite("back");
        logoBack.setScale(scale);
        // Mirrors the pipes offset downwards, so the back sprite hangs directly under the strike
        // sprite.
        logoBack.setPosition((int) (screen.centerX - logoBack.getOriginX()), (int) (top - logoBack.getOriginY() - logoBack.getHeight() * scale * 0.5f - logoStrikes.getHeight() * scale * 0.5f));

        subtitleY = (int) (top - logoBack.getHeight() * scale - logoStrikes.getHeight() * scale * 0.5f - textHeight * 0.1f);

        // Buy is centred 1.5 text heights below the subtitle, Close is centred 20 units under it.
        buyButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "Buy", font, Palette.lime, 0.0f, 0.0f, game.uiScale);
        // The button's own scaled height is subtracted so its top edge, not its bottom, lies 1.5
        // text heights below subtitleY.
        buyButton.setPosition((int) (screen.centerX - buyButton.getScaledWidth() / 2.0f), (int) (subtitleY - textHeight * 1.5f - buyButton.getScaledHeight()));

        closeButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "Close", font, Palette.yellow, 0.0f, 0.0f, game.uiScale);
        // Close is placed from buyButton.y, so Buy must be positioned first.
        closeButton.setPosition((int) (screen.centerX - closeButton.getScaledWidth() / 2.0f), (int) (buyButton.y - closeButton.getScaledHeight() - 20f));

        // A new instance starts in the same state that reset() gives a reused one.
        reset();
    }

    /**
     * Restarts the reveal 0.5 s short of the LOGO duration and clears pressed flags left over from
     * the previous showing.
     */
    public void reset() {
        phase = SplashScreen.SplashStage.LOGO;
        timer = SplashScreen.SplashStage.LOGO.duration - 0.5f;
        buyButton.pressed = false;
        closeButton.pressed = false;
    }
}
