package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.TextButton;
import com.dratabex.pipesstrikeback.entity.LabeledButton;
import com.dratabex.pipesstrikeback.motion.ElasticBody;

/**
 * Badge screen with BACK, ACTIVE and EARNED buttons above a scrolling list. maxBadgeWidth and
 * maxBadgeHeight only ever grow, so rows keep the size of the largest badge listed so far.
 */
public final class BadgeMenu {
    private AchievementList achievementList;
    private GameServices audio;
    private StatsTracker viewport;
    int maxBadgeHeight;
    TextButton pressedItem;
    Rectangle bounds;
    Rectangle listArea;
    ElasticBody scrollList;
    ElasticBody activeList;
    Array<TextButton> rows;
    int rowHeight;
    boolean buttonPressed;
    String title;
    Sprite leftArrow;
    Sprite rightArrow;
    PipesGame2 game;
    PipesGame owner;
    Sprite cloud;
    float scale;
    BitmapFont font_2x;
    LabeledButton backButton;
    LabeledButton activeButton;
    LabeledButton earnedButton;
    int separatorHeight;
    Sprite divider;
    int maxBadgeWidth;
    Sprite dividerShadow;
    int shadowOffset;
    int textY;
    int listTop;
    int listBottom;
    int badgeRowHeight;
    int contentHeight;
    Array<TextButton> visibleItems;
    boolean earnedAchievements;

    /**
     * Lays everything out from the owner's screen size and starts on the active badges.
     */
    public BadgeMenu(PipesGame2 riff, PipesGame levelMenuScreen) {
        this.game = riff;
        this.owner = levelMenuScreen;
        this.viewport = this.game.stats;
        this.audio = this.game.services;
        this.achievementList = this.game.achievements;
        this.visibleItems = new Array();
        TextureAtlas textureAtlas = this.game.atlasByName("fonts");
        BitmapFont bitmapFont;
        this.cloud = textureAtlas.createSprite("cloud0");
        this.cloud.setOrigin(0.0f, 0.0f);
        // Screens under 400 units high get half-size buttons and arrows and smaller fonts.
        boolean smallScreen = levelMenuScreen.viewHeight < 400;
        if (smallScreen) {
            this.scale = 0.5f;
            bitmapFont = this.game.fontManager.getSmallFont();
            this.font_2x = this.game.fontManager.getTertiaryFont();
        } else {
            this.scale = 1.0f;
            bitmapFont = this.game.fontManager.getSecondaryFont();
            this.font_2x = bitmapFont;
        }
        // True selects the active badges, which matches the ACTIVE button being highlighted below.
        this.earnedAchievements = true;
        for (int i = 0; i < this.achievementList.shown.size(); i++) {
            this.visibleItems.add(this.achievementList.shown.get(i));
        }
        // Row size comes from the largest badge in the list. With no badges both values stay 0.
        for (int i = 0; i < this.visibleItems.size; i++) {
            if (this.visibleItems.get(i).width > this.maxBadgeWidth) {
                this.maxBadgeWidth = this.visibleItems.get(i).width;
            }
            if (this.visibleItems.get(i).height > this.maxBadgeHeight) {
                this.maxBadgeHeight = this.visibleItems.get(i).height;
            }
        }
        this.backButton = new LabeledButton(riff, levelMenuScreen, "fonts", "button-outline", "button-shadow", "BACK", bitmapFont, Palette.yellow, 20.0f, 20.0f, this.scale);
        // ACTIVE sits top-left and EARNED top-right. Both are placed using the BACK button's size,
        // so all three share one size.
        this.activeButton = new LabeledButton(riff, levelMenuScreen, "fonts", "button-outline", "button-shadow", "ACTIVE", bitmapFont, Palette.yellow, 20.0f, ((float) levelMenuScreen.viewHeight) - this.backButton.getScaledHeight(), this.scale);
        this.earnedButton = new LabeledButton(riff, levelMenuScreen, "fonts", "button-outline", "button-shadow", "EARNED", bitmapFont, Palette.yellow, ((float) levelMenuScreen.viewWidth) - this.backButton.getScaledWidth() - 20.0f, ((float) levelMenuScreen.viewHeight) - this.backButton.getScaledHeight(), this.scale);
        this.activeButton.setHighlighted(true);
        this.divider = textureAtlas.createSprite("separator-line");
        this.divider.setOrigin(0.0f, 0.0f);
        this.divider.setX(((float) levelMenuScreen.centerX) - (this.divider.getWidth() / 2.0f));
        this.separatorHeight = (int) this.divider.getHeight();
        this.divider.setColor(Palette.lime);
        this.dividerShadow = textureAtlas.createSprite("separator-shadow");
        this.dividerShadow.setOrigin(0.0f, 0.0f);
        this.dividerShadow.setX((((float) levelMenuScreen.centerX) - (this.dividerShadow.getWidth() / 2.0f)) + ((this.dividerShadow.getWidth() - this.divider.getWidth()) / 2.0f));
        // The shadow is offset by 80% of the extra height it has over the line.
        this.shadowOffset = (int) ((this.dividerShadow.getHeight() - this.divider.getHeight()) * 0.8f);
        float heightMeasureWithFont = FontManager.measureHeightWithFont(this.font_2x, "1");
        this.textY = levelMenuScreen.viewTop - ((int) (0.5f * heightMeasureWithFont));
        // The list starts 1.7 text heights plus one separator below the title text.
        this.listTop = (this.textY - ((int) (1.7f * heightMeasureWithFont))) - this.separatorHeight;
        // Keeps the list clear of the BACK button: its 20 offset, its height and a 10 margin.
        this.listBottom = (int) (30.0f + this.backButton.getScaledHeight());
        this.badgeRowHeight = this.maxBadgeHeight + this.separatorHeight;
        // No separator follows the last row. Example: 3 badges 60 high with a 4 separator give 3 *
        // 64 - 4 = 188.
        this.contentHeight = this.badgeRowHeight * this.visibleItems.size - this.separatorHeight;
        this.bounds = new Rectangle();
        // The bottom edge is raised by 0.85 of a separator and the height shrinks by the same
        // amount, so the top edge stays at listTop.
        this.listArea = new Rectangle((float) levelMenuScreen.viewLeft, ((float) this.listBottom) + (((float) this.separatorHeight) * 0.85f), (float) levelMenuScreen.viewWidth, ((float) (this.listTop - this.listBottom)) - (((float) this.separatorHeight) * 0.85f));
        this.scrollList = new ElasticBody(this.listArea.height, this.contentHeight, this.badgeRowHeight) {

            @Override
            public final boolean hitTest(int x, int y) {
                // Scrolling reacts only to touches inside listArea.
                return BadgeMenu.this.listArea.contains(x, y);
            }

            @Override
            public final void onRelease() {
            }
        };
        // These point at the live objects, so when refreshBadges refills visibleItems in place,
        // rows sees the change.
        this.activeList = this.scrollList;
        this.rows = this.visibleItems;
        this.rowHeight = this.badgeRowHeight;
        this.title = "BADGES";
        // The arrows are drawn at 60% of the screen scale.
        float f = this.scale * 0.6f;
        TextureAtlas textureAtlas2 = riff.atlasByName("background");
        // Both arrows sit to the right of the widest badge's right edge. The left one goes just
        // below listTop and the right one just above listBottom.
        Sprite sprite = textureAtlas2.createSprite("arrow");
        this.leftArrow = sprite;
        sprite.setOrigin(sprite.getWidth(), (int) (sprite.getHeight() * 0.5f));
        sprite.setRotation(-90.0f);
        sprite.setScale(f);
        sprite.setColor(Palette.lime);
        sprite.setPosition((int) (levelMenuScreen.centerX + this.maxBadgeWidth / 2 + sprite.getWidth() * f * 1.5f) - (int) sprite.getOriginX(), (int) (this.listTop - sprite.getHeight() * f * 1.8f) - (int) sprite.getOriginY() + this.separatorHeight);
        sprite = textureAtlas2.createSprite("arrow");
        this.rightArrow = sprite;
        sprite.setOrigin(sprite.getWidth(), (int) (sprite.getHeight() * 0.5f));
        sprite.setRotation(90.0f);
        sprite.setScale(f);
        sprite.setColor(Palette.lime);
        sprite.setPosition((int) (levelMenuScreen.centerX + this.maxBadgeWidth / 2 + sprite.getWidth() * f * 1.5f) - (int) sprite.getOriginX(), (int) (f * sprite.getHeight() * 1.8f + this.listBottom) - (int) sprite.getOriginY());
    }

    /**
     * Always reports the touch as consumed. A touch that began on an item reaches the list only if
     * it also ends on that item. Otherwise the list gets the first claim, and the buttons are
     * tried only when the list declines.
     */
    public final boolean touchUp(int x, int y, int pointer) {
        if (this.pressedItem != null) {
            if (this.pressedItem.isInside(x, y)) {
                this.activeList.onTouchUp(x, y, pointer);
            }
            // Cleared even when the touch ends outside the item, so the next touch starts fresh.
            this.pressedItem = null;
        } else if (!this.activeList.onTouchUp(x, y, pointer)) {
            if (this.backButton.release(x, y)) {
                // Buttons still register a release whose press began elsewhere, but take no action.
                if (this.buttonPressed) {
                    this.owner.screen = PipesGame.Screen.MORE_MENU;
                }
            } else if (this.activeButton.release(x, y)) {
                if (this.buttonPressed && !this.activeButton.highlighted) {
                    this.activeButton.setHighlighted(true);
                    this.earnedButton.setHighlighted(false);
                    setMode(true);
                }
            } else if (this.earnedButton.release(x, y) && this.buttonPressed) {
                // When game services are enabled and the player is signed in, EARNED opens the
                // leaderboards instead of switching lists.
                if (this.owner.isAndroid && this.owner.signedIn) {
                    GameServices.showLeaderboards();
                } else if (!this.earnedButton.highlighted) {
                    this.activeButton.setHighlighted(false);
                    this.earnedButton.setHighlighted(true);
                    setMode(false);
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds only when the mode actually changes.
     */
    private void setMode(boolean booleany) {
        if (this.earnedAchievements != booleany) {
            refreshBadges(booleany);
        }
    }

    /**
     * Refills the list with the active badges (true) or the earned ones (false).
     */
    public final void refreshBadges(boolean booleany) {
        this.earnedAchievements = booleany;
        this.activeButton.setHighlighted(booleany);
        this.earnedButton.setHighlighted(!booleany);
        this.visibleItems.clear();
        if (this.earnedAchievements) {
            for (int i = 0; i < this.achievementList.shown.size(); i++) {
                this.visibleItems.add(this.achievementList.shown.get(i));
            }
        } else {
            for (int i = 0; i < this.achievementList.unlocked.size(); i++) {
                this.visibleItems.add(this.achievementList.unlocked.get(i));
            }
        }
        for (int i = 0; i < this.visibleItems.size; i++) {
            if (this.visibleItems.get(i).width > this.maxBadgeWidth) {
                this.maxBadgeWidth = this.visibleItems.get(i).width;
            }
            if (this.visibleItems.get(i).height > this.maxBadgeHeight) {
                this.maxBadgeHeight = this.visibleItems.get(i).height;
            }
        }
        // The sizes in use come from every badge listed so far, not only the current ones.
        int rowSpacing = this.maxBadgeHeight + this.separatorHeight;
        // Scrolling restarts with one full row per badge. Example: 5 badges with a 64 spacing give
        // 320.
        this.scrollList.reset(this.listArea.height, this.visibleItems.size * rowSpacing, rowSpacing);
        // Keeps rows and rowHeight matching the rebuilt list.
        this.rows = this.visibleItems;
        this.rowHeight = rowSpacing;
    }
}
