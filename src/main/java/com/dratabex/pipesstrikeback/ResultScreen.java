/*
 * Shows the end-of-round result over a logo cluster. The constructor loads the logo atlas and
 * fixes the position of every sprite, caption and button once, around a point 20% of the view
 * height above the screen centre. It then calls setResult for the first result. setResult can be
 * called again to reuse the same layout: it resets phase and timer and clears the three buttons'
 * pressed flags. draw uses the game's UI camera and shows more elements as phase moves past LOGO,
 * PIPES and STRIKES; within this class phase is only assigned in setResult.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.entity.LabeledButton;

public final class ResultScreen {
	float timer;
	int score, birds;
	String title, scoreLine;
	/**
	 * Decides how much of the screen draw shows; at LOGO only the title appears.
	 */
	SplashScreen.SplashStage phase;

	// The game and screen in which this menu is used
	PipesGame2 game;
	PipesGame screen;

	FontManager fonts;
	GameServices services;
	PurchaseStore store;
	StatsTracker profile;

	// Font and graphics setup
	BitmapFont font;
	float scale;
	TextureAtlas logoAtlas;
	Sprite strikeSprite, cloudSprite, pipesSprite;
	int titleY;

	Sprite backSprite;
	LabeledButton shareButton, tweetButton, skipButton;
	int shareY, scoreY;

	public ResultScreen(final PipesGame2 game, final PipesGame screen, final int score, final int birds, final String title) {
		this.game = game;
		this.screen = screen;
		this.fonts = game.fontManager;
		this.services = game.services;
		this.store = game.store;
		this.profile = game.stats;

		// Choose a suitable font for each variation
		if (game.uiScale < 1) {
			font = fonts.getTertiaryFont();
		} else {
			font = fonts.getSecondaryFont();
		}

		// The logo cluster is anchored 20% of the screen height above the centre.
		int splashY = (int) (screen.centerY + screen.viewHeight * .2f);
		// Logo pieces are drawn at half the game's UI scale, so with uiScale 1 each appears at 50%
		// of its atlas size.
		scale = game.uiScale * .5f;
		logoAtlas = new TextureAtlas("data/logo.pack");
		strikeSprite = logoAtlas.createSprite("strike");
		strikeSprite.setScale(scale);
		// A new Sprite's origin is its centre and setScale scales about the origin, so putting the
		// origin at (centerX, splashY) keeps the scaled sprite centred there at any scale.
		strikeSprite.setPosition((int) (screen.centerX - strikeSprite.getOriginX()),
				(int) (splashY - strikeSprite.getOriginY()));

		cloudSprite = logoAtlas.createSprite("cloud0");
		// The cloud shares the strike's centre but is scaled 1.5 times larger, so it shows around
		// it.
		cloudSprite.setScale(scale * 1.5f);
		cloudSprite
				.setPosition((int) (screen.centerX - cloudSprite.getOriginX()),
						(int) (splashY - cloudSprite.getOriginY()));

		pipesSprite = logoAtlas.createSprite("pipes");
		pipesSprite.setScale(scale);
		// The pipes sit directly on the strike: with a pipes height of 100, a strike height of 80
		// and scale 0.5, the pipes centre is 25 + 20 = 45 above splashY, so its scaled bottom
		// meets the strike's scaled top.
		pipesSprite.setPosition(
				(int) (screen.centerX - pipesSprite.getOriginX()),
				(int) (splashY - pipesSprite.getOriginY() + (pipesSprite.getHeight() * scale * 0.5f) + (strikeSprite
						.getHeight() * scale * 0.5f)));

		// The height of "PLAY" in the chosen font is the spacing unit for the title and for the
		// rows below the logo.
		int titleHeight = (int) FontManager.measureHeightWithFont(font, "PLAY");
		// The title sits above the top of the pipes, with a gap of 1.3 text heights.
		titleY = (int) (splashY + (pipesSprite.getHeight() * scale)
				+ (strikeSprite.getHeight() * scale * 0.5f) + (titleHeight * 1.3f));

		backSprite = logoAtlas.createSprite("back");
		backSprite.setScale(scale);
		// Mirrors the pipes placement, so the back sprite hangs directly below the strike.
		backSprite.setPosition((int) (screen.centerX - backSprite.getOriginX()),
				(int) (splashY - backSprite.getOriginY()
						- (backSprite.getHeight() * scale * 0.5f) - (strikeSprite.getHeight() * scale * 0.5f)));

		shareY = (int) (splashY - (backSprite.getHeight() * scale)
				- (strikeSprite.getHeight() * scale * 0.5f) - (titleHeight * 0.1f));

		int buttonY;
		shareButton = new LabeledButton(game, screen, "fonts", "button-outline",
				"button-shadow", "Share", font, Palette.lime, 0, 0,
				game.uiScale);
		// Share ends 10 pixels left of centre and tweet starts 10 pixels right of it, leaving a 20
		// pixel gap. buttonY is assigned inside this call, so both buttons share one row, one and
		// a half text heights below the caption.
		shareButton.setPosition(screen.centerX - shareButton.getScaledWidth()
				- 10, buttonY = (int) (shareY - (titleHeight * 1.5f) - shareButton
				.getScaledHeight()));

		tweetButton = new LabeledButton(game, screen, "fonts",
				"button-outline", "button-shadow", "Tweet", font, Palette.lime,
				0, 0, game.uiScale);
		tweetButton.setPosition(screen.centerX + 10, buttonY);

		skipButton = new LabeledButton(game, screen, "fonts", "button-outline",
				"button-shadow", "Skip", font, Palette.yellow, 0, 0,
				game.uiScale);
		// Skip goes on its own row, one button height plus 20 pixels lower, and is centred
		// horizontally.
		buttonY -= tweetButton.getScaledHeight() + 20;
		skipButton.setPosition(
				screen.centerX - (int) skipButton.getScaledWidth() / 2, buttonY);

		scoreY = (int) (buttonY - (titleHeight * 0.25f));
		// Run the splash for the first time
		setResult(score, birds, title);
	}

	public void setResult(final int score, final int birds, final String title) {
		phase = SplashScreen.SplashStage.LOGO;
		// The timer starts half a second short of the LOGO stage's full duration.
		timer = SplashScreen.SplashStage.LOGO.duration - .5f;
		// A button left pressed from the previous result would otherwise carry over when the
		// screen is reused.
		shareButton.pressed = tweetButton.pressed = skipButton.pressed = false;
		this.score = score;
		this.birds = birds;
		this.title = title;
		// A score of 12 with 3 birds gives "Score: 12, Birds: 3". The string is built once here,
		// not on every draw.
		scoreLine = "Score: " + score + ", Birds: " + birds;
	}

	public void draw(final SpriteBatch batch) {
		batch.setProjectionMatrix(game.uiCamera.combined);
		FontManager.setFont(font, Palette.white);
		// Each caption is drawn twice: first a white copy shifted 2 right and 1 down, then the
		// coloured copy on top, which gives a drop shadow.
		FontManager.drawText(batch, title, screen.centerX + 2, titleY - 1, true, false);
		FontManager.setFont(font, Palette.blue);
		FontManager.drawText(batch, title, screen.centerX,
				titleY, true, false);

		// PIPES shows only the pipes. Every later stage also shows cloud, strike and back, and any
		// stage besides LOGO, PIPES and STRIKES adds the score, caption and buttons. The cloud is
		// drawn first so it stays behind the pipes and strike.
		if (phase != SplashScreen.SplashStage.LOGO) {
			if (phase != SplashScreen.SplashStage.PIPES)
				cloudSprite.draw(batch);
			pipesSprite.draw(batch);
			if (phase != SplashScreen.SplashStage.PIPES) {
				strikeSprite.draw(batch);
				backSprite.draw(batch);
				if (phase != SplashScreen.SplashStage.STRIKES) {
					FontManager.setFont(font, Palette.white);
					FontManager.drawText(batch, scoreLine,
							screen.centerX + 2, scoreY - 1, true,
							false);
					FontManager.setFont(font, Palette.red);
					FontManager.drawText(batch, scoreLine, screen.centerX,
							scoreY, true, false);
					FontManager.setFont(font, Palette.white);
					FontManager.drawText(batch, "Share on Facebook or Tweet it",
							screen.centerX + 2, shareY - 1, true,
							false);
					FontManager.setFont(font, Palette.blue);
					FontManager.drawText(batch, "Share on Facebook or Tweet it",
							screen.centerX, shareY, true, false);
					shareButton.draw(batch);
					tweetButton.draw(batch);
					skipButton.draw(batch);
				}
			}
		}
	}
}
