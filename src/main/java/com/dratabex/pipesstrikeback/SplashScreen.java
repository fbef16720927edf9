/*
 * Sets up the splash sequence's starting state: loads the logo atlas, places the logo relative to
 * the camera position, plays the pipes sound and records the start time. The stage begins at LOGO,
 * and each SplashStage carries a duration, with LOAD at zero.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class SplashScreen {
    Sprite pipesSprite;
    Sprite strikeSprite;
    Sprite cloudSprite;
    Sprite backSprite;
    Sprite loadSprite;
    float alpha;
    SplashStage stage = SplashStage.LOGO;
    PipesGame2 game;
    TextureAtlas logoAtlas;
    Sprite logoSprite;
    float scale;
    double startTime;
    /** Seconds spent in the current stage. */
    float stageTime;
    public SplashScreen(PipesGame2 game) {
        this.game = game;
        this.logoAtlas = new TextureAtlas("data/logo.pack");
        this.logoSprite = this.logoAtlas.createSprite("dratabex");
        this.logoSprite.setPosition(game.camera.position.x - this.logoSprite.getOriginX(), game.camera.position.y - this.logoSprite.getOriginY());
        AudioSettings.SoundEffect.PIPES.play();
        this.scale = game.uiScale;
        // The System.nanoTime reading is in nanoseconds and is held as a double.
        this.startTime = System.nanoTime();
    }

    public enum SplashStage {
        LOGO(3.0f),
        PIPES(3.75f),
        STRIKES(4.5f),
        BACK(6.0f),
        LOAD(0.0f);

        public float duration;

        private SplashStage(float duration) {
            this.duration = duration;
        }
    }
}
