/*
 * Lays out a rate prompt screen. It loads its own logo atlas and places the strike, cloud, pipes
 * and back sprites around a point above the play-area centre, arranged as in the splash logo. Rate
 * It, No and Later buttons go below the logo. reset restarts the logo stage near its end, clears
 * every button press, and places No and Later beside or below Rate It according to
 * stats.ratePrompts.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.entity.LabeledButton;

public final class RateItLayout {

    PipesGame2 game;
    PipesGame gameplay;
    FontManager fontManager;
    GameServices services;
    StatsTracker stats;
    AchievementList achievements;
    BitmapFont font;
    /**
     * Half of uiScale, applied to all four logo sprites.
     */
    float scale;

    /**
     * Reuses the splash stages; stageTime runs in the same units as their durations.
     */
    SplashScreen.SplashStage stage;
    float stageTime;

    TextureAtlas atlas;
    Sprite strikeSprite;
    Sprite cloudSprite;
    Sprite pipesSprite;

    int titleY;

    Sprite backSprite;
    int rateY;

    LabeledButton rateButton;
    LabeledButton noButton;
    LabeledButton laterButton;

    public RateItLayout(PipesGame2 game, PipesGame gameplay) {
        this.game = game;
        this.gameplay = gameplay;
        fontManager = game.fontManager;
        services = game.services;
        stats = game.stats;
        achievements = game.achievements;
        if (game.uiScale < 1.0F) {
            // The tertiary font is used when uiScale is 0.5, meaning a screen under 500 px tall.
            font = fontManager.getTertiaryFont();
        } else {
            font = fontManager.getSecondaryFont();
        }
        // The logo is anchored 20% of the play height above centerY.
        final int top = (int) (gameplay.centerY + gameplay.viewHeight * 0.2f);

        scale = game.uiScale * 0.5f;

        // Loaded directly rather than through the asset manager, so PipesGame2.dispose frees it
        // through rateIt.atlas.
        atlas = new TextureAtlas("data/logo.pack");

        strikeSprite = atlas.createSprite("strike");
        strikeSprite.setScale(scale);
        strikeSprite.setPosition((int) (gameplay.centerX - strikeSprite.getOriginX()), (int) (top - strikeSprite.getOriginY()));

        cloudSprite = atlas.createSprite("cloud0");
        cloudSprite.setScale(scale * 1.5f);
        cloudSprite.setPosition((int) (gameplay.centerX - cloudSprite.getOriginX()), (int) (top - cloudSprite.getOriginY()));

        pipesSprite = atlas.createSprite("pipes");
        pipesSprite.setScale(scale);
        pipesSprite.setPosition((int) (gameplay.centerX - pipesSprite.getOriginX()), (int) (top - pipesSprite.getOriginY() + pipesSprite.getHeight() * scale * 0.5f + strikeSprite.getHeight() * scale * 0.5f));

        final int playHeight = (int) FontManager.measureHeightWithFont(font, "PLAY");
        // The title line sits above the top of the pipes sprite, plus 1.3 times the measured
        // height of "PLAY" in the chosen font.
        titleY = (int) (top + pipesSprite.getHeight() * scale + strikeSprite.getHeight() * scale * 0.5f + playHeight * 1.3f);

        backSprite = atlas.createSprite("back");
        backSprite.setScale(scale);
        backSprite.setPosition((int) (gameplay.centerX - backSprite.getOriginX()), (int) (top - backSprite.getOriginY() - backSprite.getHeight() * scale * 0.5f - strikeSprite.getHeight() * scale * 0.5f));

        // The rate line sits below the bottom of the back sprite, lowered by a tenth of the "PLAY"
        // height.
        rateY = (int) (top - backSprite.getHeight() * scale - strikeSprite.getHeight() * scale * 0.5f - playHeight * 0.1f);

        rateButton = new LabeledButton(game, gameplay, "fonts", "button-outline", "button-shadow", "Rate It", font, Palette.lime, 0.0f, 0.0f, game.uiScale);
        // The button is centred on centerX, with its top edge 1.5 "PLAY" heights below rateY.
        rateButton.setPosition((int) (gameplay.centerX - rateButton.getScaledWidth() / 2.0f), (int) (rateY - playHeight * 1.5f - rateButton.getScaledHeight()));

        // No and Later start at 0,0. reset places them relative to rateButton, so rateButton must
        // be positioned before reset runs.
        noButton = new LabeledButton(game, gameplay, "fonts", "button-outline", "button-shadow", "No", font, Palette.red, 0.0f, 0.0f, game.uiScale);

        laterButton = new LabeledButton(game, gameplay, "fonts", "button-outline", "button-shadow", "Later", font, Palette.yellow, 0.0f, 0.0f, game.uiScale);

        reset();
    }

    public void reset() {
        stage = SplashScreen.SplashStage.LOGO;
        // Starts 0.5 before the end of LOGO's duration, so only that much of the stage remains.
        stageTime = SplashScreen.SplashStage.LOGO.duration - 0.5f;
        rateButton.pressed = false;
        laterButton.pressed = false;
        noButton.pressed = false;
        // These locals shadow the rateY field and hold the Rate It button's corner, not the layout
        // line.
        int rateX = (int) rateButton.x;
        int rateY = (int) rateButton.y;
        // Under 2 prompts: Later and No sit on the same row as Rate It, on either side with
        // 20-unit gaps. From 2 prompts on, Later is switched off and No goes under Rate It.
        if (stats.ratePrompts < 2) {
            laterButton.setPosition(rateX + rateButton.getScaledWidth() + 20, rateY);
            noButton.setPosition(rateX - noButton.getScaledWidth() - 20, rateY);
        } else {
            laterButton.active = false;
            // Example: a 60-unit-tall Rate It button puts No 80 units below it, lined up on its
            // left edge.
            int noY = (int) (rateY - (rateButton.getScaledHeight() + 20f));
            noButton.setPosition(rateX, noY);
        }
    }

}
