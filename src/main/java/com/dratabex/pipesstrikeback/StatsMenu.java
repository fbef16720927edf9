/*
 * Builds a scores menu: one row for each board held by the game's score manager, then a Stats row,
 * with a BACK button below. The constructor measures the rows and derives a list area between the
 * title and the back button. Two ElasticBody scrollers share that area, menuScroll for the main
 * rows and detailScroll for a detail page. A release on the list calls openRow for activeRow. On
 * Android with a signed-in player, a board row hands off to the game services leaderboards;
 * otherwise openRow builds a local detail page of board entries or profile statistics. touchUp
 * routes releases and handles BACK, and resetMenu restores the main page and recomputes the row
 * maxima.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dratabex.achievement.CounterActor;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.ScoreBoard;
import com.dratabex.achievement.TextButton;
import com.dratabex.pipesstrikeback.entity.LabeledButton;
import com.dratabex.pipesstrikeback.motion.ElasticBody;

public final class StatsMenu {
	int rowSpacing;
	TextButton activeRow;
	/**
	 * Set only by the toggle branch of openRow; BACK writes the profile only when this is true.
	 */
	boolean dirty;
	boolean buttonPressed;
	/**
	 * True while a detail page is shown, so BACK returns to the board list instead of leaving the
	 * menu.
	 */
	boolean inDetail;
	boolean hideDividers;

	String detailTitle;
	ElasticBody activeList;
	Array<TextButton> rows;

	String title;
	PipesGame2 game;
	PipesGame screen;

	private StatsTracker profile;
	private GameServices services;
	private com.dratabex.achievement.ScoreManager leaderboards;

	Array<TextButton> menuItems, detailItems;
	Sprite cloudSprite;
	float uiScale;
	BitmapFont titleFont;
	LabeledButton backButton;
	Sprite separatorLine;
	Sprite separatorShadow;
	int separatorHeight, shadowOffset, titleY, listTop, listBottom, rowHeight, contentHeight;
	Rectangle scissors, listBounds;
	ElasticBody menuScroll, detailScroll;

	Sprite leftArrow, rightArrow;
	/**
	 * Running maxima over row sizes. maxItemHeight holds the largest row height, which drives
	 * rowHeight.
	 */
	int maxItemWidth = 0, maxItemHeight = 0;

	public StatsMenu(final PipesGame2 game, final PipesGame screen) {
		this.game = game;
		this.screen = screen;

		profile = game.stats;
		services = game.services;
		leaderboards = game.leaderboards;

		menuItems = new Array<TextButton>();
		detailItems = new Array<TextButton>();

		final TextureAtlas atlas = game.atlasByName("fonts");

		cloudSprite = atlas.createSprite("cloud0");
		cloudSprite.setOrigin(0, 0);

		// Setup local font
		if (screen.viewHeight < 400) {
			uiScale = .5f;
			titleFont = game.fontManager.getTertiaryFont();
		} else {
			uiScale = 1f;
			titleFont = game.fontManager.getSecondaryFont();
		}

		// Add each board to the menu item list
		for (int i = 0; i < leaderboards.boards.size(); i++) {
			menuItems.add(leaderboards.boards.get(i));
		}
		// The Stats row is a plain TextButton added last; openRow recognises it by its text,
		// ignoring case.
		menuItems.add(new TextButton(game.fontManager, cloudSprite, null, null, "Stats", null, null, 1f, Palette.lime, true, true));

		// The tallest row fixes the pitch of the main list, and the widest places the arrows.
		for (int i = 0; i < menuItems.size; i++) {
			if (menuItems.get(i).width > maxItemWidth) {
				maxItemWidth = menuItems.get(i).width;
			}
			if (menuItems.get(i).height > maxItemHeight) {
				maxItemHeight = menuItems.get(i).height;
			}
		}

		// Setup the back button and divider line
		backButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "BACK", titleFont, Palette.yellow, 20,
				20, uiScale);

		// Prepare the dividing line for re-use by the 'all boards' scroll list
		separatorLine = atlas.createSprite("separator-line");
		separatorLine.setOrigin(0, 0);
		// The line is centred horizontally, with its origin at the bottom-left corner.
		separatorLine.setX(screen.centerX - separatorLine.getWidth() / 2);
		separatorHeight = (int) (separatorLine.getHeight());
		separatorLine.setColor(Palette.lime);

		separatorShadow = atlas.createSprite("separator-shadow");
		separatorShadow.setOrigin(0, 0);
		separatorShadow.setX(screen.centerX - separatorShadow.getWidth() / 2
				+ (separatorShadow.getWidth() - separatorLine.getWidth()) / 2);
		shadowOffset = (int) ((separatorShadow.getHeight() - separatorLine.getHeight()) * 0.8f);

		// Prepare the title for the top of the menu
		final float titleHeight = FontManager.measureHeightWithFont(titleFont, "1");
		titleY = screen.viewTop - (int) (titleHeight * 0.5f);
		// Example: titleHeight 20 and separatorHeight 4 give titleY = topY - 10 and listTop =
		// titleY - 34 - 4.
		listTop = (titleY - (int) (titleHeight * 1.7f) - separatorHeight);
		listBottom = (int) (30 + backButton.getScaledHeight());
		rowHeight = separatorHeight + maxItemHeight;
		// No separator follows the last row: three rows 50 tall with a 4 pixel separator give a
		// pitch of 54 and content of 158.
		contentHeight = rowHeight * menuItems.size - separatorHeight;
		scissors = new Rectangle();

		// Setup the 'all boards' scroll list
		listBounds = new Rectangle(screen.viewLeft, listBottom + separatorHeight
				* .85f, screen.viewWidth, listTop - listBottom - separatorHeight
				* .85f);
		// listBounds starts 0.85 separator heights above listBottom and its height makes its top
		// land exactly on listTop; listBottom 90, separatorHeight 4 and listTop 500 give y 93.4 to
		// 500.
		menuScroll = new ElasticBody(listBounds.height, contentHeight, rowHeight) {

			@Override
			public boolean hitTest(int x, int y) {
				// Touches count only inside the list rectangle, across the full view width.
				return listBounds.contains(x, y);
			}

			@Override
			public void onRelease() {
				// A release opens the active row; if no row is active, nothing happens.
				if (activeRow != null)
					openRow();
			}
		};
		// Must follow the creation of menuScroll, which it makes the active list.
		resetMenu();

		// Setup the details scroll list
		detailScroll = new ElasticBody(listBounds.height, 1, 1) {

			@Override
			public boolean hitTest(int x, int y) {
				return listBounds.contains(x, y);
			}

			@Override
			public void onRelease() {
			}
		};

		final float arrowScale = uiScale * .6f;
		TextureAtlas backgroundAtlas = game.atlasByName("background");

		// Prepare the arrows above and below the list
		leftArrow = backgroundAtlas.createSprite("arrow");
		// The origin is the right edge, halfway up, so the rotation and scale pivot there, and the
		// setPosition call below places that pivot.
		leftArrow.setOrigin(leftArrow.getWidth(), (int) (leftArrow.getHeight() * .5f));
		leftArrow.setRotation(-90);
		leftArrow.setScale(arrowScale);
		leftArrow.setColor(Palette.lime);
		// The horizontal spot comes from maxItemWidth as measured at construction, 1.5 scaled
		// arrow widths right of the widest label.
		leftArrow.setPosition(
				(int) (screen.centerX + (maxItemWidth / 2) + (leftArrow.getWidth() * arrowScale * 1.5f)) - (int) leftArrow.getOriginX(),
				(int) (listTop - (leftArrow.getHeight() * arrowScale * 1.8f))
						- (int) leftArrow.getOriginY() + separatorHeight);

		rightArrow = backgroundAtlas.createSprite("arrow");
		rightArrow.setOrigin(rightArrow.getWidth(), (int) (rightArrow.getHeight() * .5f));
		rightArrow.setRotation(90);
		rightArrow.setScale(arrowScale);
		rightArrow.setColor(Palette.lime);
		// The second arrow shares the first one's x, but sits 1.8 scaled arrow heights above
		// listBottom instead of below listTop.
		rightArrow.setPosition(
				(int) (screen.centerX + (maxItemWidth / 2) + (rightArrow.getWidth() * arrowScale * 1.5f)) - (int) rightArrow.getOriginX(),
				(int) (listBottom + (arrowScale * rightArrow.getHeight() * 1.8f))
						- (int) rightArrow.getOriginY());
	}

	public boolean touchUp(int x, int y, final int pointer) {
		// The list gets the release only if it is still inside the active row, so sliding off a
		// row cancels the tap; activeRow is cleared either way.
		if (activeRow != null) {
			if (activeRow.isInside(x, y)) {
				activeList.onTouchUp(x, y, pointer);
			}
			activeRow = null;
		} else {
			// BACK reacts only when the list did not consume the release. It also needs buttonPressed.
			if (!activeList.onTouchUp(x, y, pointer) && backButton.release(x, y)) {
				if (buttonPressed) {
					// From a detail page BACK returns to the boards. From the boards it saves only
					// if dirty is set, then switches to MORE_MENU.
					if (inDetail) {
						resetMenu();
					} else {
						if (dirty) {
							profile.save();
						}
						screen.screen = PipesGame.Screen.MORE_MENU;

					}
				}
			}
		}
		return true;
	}

	private void resetMenu() {
		inDetail = false;
		activeList = menuScroll;
		rows = menuItems;
		rowSpacing = rowHeight;
		title = "SCORES";

		// Sizes raised by the last detail page are discarded and recomputed from the main rows
		// alone. openRow starts from these values, so a detail pitch is never smaller than the
		// main row height.
		maxItemWidth = 0;
		maxItemHeight = 0;
		for (int i = 0; i < menuItems.size; i++) {
			if (menuItems.get(i).width > maxItemWidth) {
				maxItemWidth = menuItems.get(i).width;
			}
			if (menuItems.get(i).height > maxItemHeight) {
				maxItemHeight = menuItems.get(i).height;
			}
		}
	}

	public boolean openRow() {
		// Returns false only without an active row; any other call returns true.
		if (activeRow == null) {
			return false;
		}
		// Online and signed in: the board is handed to the game services
		if (screen.isAndroid && screen.signedIn && activeRow instanceof ScoreBoard) {
			GameServices.showLeaderboards();
		} else {
			detailTitle = activeRow.text;
			detailItems.clear();
			if (activeRow instanceof ScoreBoard) {
				// Offline or signed out, a board shows one counter row per entry value.
				for (int i = 0; i < ((ScoreBoard) activeRow).entries.size(); i++) {
					detailItems.add(new CounterActor(activeRow.fontManager, activeRow.background, null, null,
							((ScoreBoard) activeRow).entries.get(i).value, uiScale, Palette.lime));
				}
			} else if (activeRow instanceof ToggleOption) {
				final ToggleOption option = (ToggleOption) activeRow;
				// A toggle flips in place and returns early, so the board list stays active.
				option.enabled = !option.enabled;
				if (option.text.compareToIgnoreCase("Music") == 0) {
					AudioSettings.setMusicMuted(!option.enabled);
					PipesGame2.setMusicPlaying(option.enabled);
					// The profile stores 1 for off and 0 for on, the reverse of enabled.
					profile.musicOff = !option.enabled ? 1 : 0;
				} else if (option.text.compareToIgnoreCase("Sounds") == 0) {
					AudioSettings.setSoundMuted(!option.enabled);
					profile.soundOff = !option.enabled ? 1 : 0;
				}
				dirty = true;
				return true;
			} else if (activeRow.text.compareToIgnoreCase("Stats") == 0) {
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Total Rounds", profile.totalRounds, uiScale, Palette.lime, true, true));
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Total Score", profile.totalScore, uiScale, Palette.lime, true, true));
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Total Birds", profile.totalBirdsCaptured, uiScale, Palette.lime, true, true));
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Total Shots", profile.totalShots, uiScale, Palette.lime, true, true));
				// Averages need at least one round and accuracy at least one shot, so rows that
				// would divide by zero are left out; 30 birds from 60 shots gives an accuracy of
				// 50.
				if (profile.totalRounds > 0) {
					detailItems
							.add(new FloatOption(activeRow.fontManager, activeRow.background, null, null, "Average Score", ((float) profile.totalScore) / profile.totalRounds, uiScale, Palette.lime, true, true));
					detailItems
							.add(new FloatOption(activeRow.fontManager, activeRow.background, null, null, "Average Birds", ((float) profile.totalBirdsCaptured) / profile.totalRounds, uiScale, Palette.lime, true, true));
				}
				if (profile.totalShots > 0) {
					detailItems
							.add(new FloatOption(activeRow.fontManager, activeRow.background, null, null, "Accuracy", (profile.totalBirdsCaptured * 100f) / profile.totalShots, uiScale, Palette.lime, true, true));
				}
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Bird Streak", profile.bestCaptureStreak, uiScale, Palette.lime, true, true));
				detailItems
						.add(new LongOption(activeRow.fontManager, activeRow.background, null, null, "Shot Streak", profile.bestHitStreak, uiScale, Palette.lime, true, true));
			}

			// Detail rows can only raise the maxima set by resetMenu, so the detail pitch is at
			// least the main row height.
			for (int i = 0; i < detailItems.size; i++) {
				if (detailItems.get(i).width > maxItemWidth) {
					maxItemWidth = detailItems.get(i).width;
				}
				if (detailItems.get(i).height > maxItemHeight) {
					maxItemHeight = detailItems.get(i).height;
				}
			}

			// With maxItemHeight 40 and a 4 pixel separator the pitch is 44, so the nine stats
			// rows shown once there are rounds and shots give content 396, trailing separator
			// included.
			final int detailsHeight = maxItemHeight + separatorHeight;
			detailScroll.reset(listBounds.height,
					detailsHeight * detailItems.size, detailsHeight);

			// Points the shared page fields at the detail list; resetMenu points them back.
			activeList = detailScroll;
			rows = detailItems;
			title = activeRow.text;
			rowSpacing = detailsHeight;
			inDetail = true;
		}
		// True covers both the hand-off to game services and a local detail page.
		return true;
	}
}
