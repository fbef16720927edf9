/*
 * Builds a scrollable list of badge buttons with BACK, ACTIVE and EARNED buttons, sized from the
 * screen's view, and routes touch releases among them. The constructor copies the achievement
 * list's shown entries into visibleItems, measures the largest badge and sizes the scroll body
 * from the row count. touchUp offers a release to the list first and then to the buttons. ACTIVE
 * and EARNED go through setMode, which calls refreshBadges only on a real change. refreshBadges
 * refills the same array in place and resets the same scroll body, so rows and activeList, which
 * alias them, stay current.
 */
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

public final class BadgeMenu {
    private AchievementList achievementList;
    private GameServices services;
    private StatsTracker profile;
    /**
     * Tallest badge seen so far; it only grows, because refreshBadges compares against the
     * previous maximum without resetting it.
     */
    int maxBadgeHeight;
    /**
     * When non-null, touchUp passes the release to the list only if it lands inside this item,
     * then clears it.
     */
    TextButton pressedItem;
    Rectangle scissors;
    Rectangle listArea;
    ElasticBody scrollList;
    ElasticBody activeList;
    Array<TextButton> rows;
    int rowHeight;
    /**
     * Must be true for a button release in touchUp to have any effect.
     */
    boolean buttonPressed;
    String title;
    Sprite leftArrow;
    Sprite rightArrow;
    PipesGame2 game;
    PipesGame screen;
    Sprite cloud;
    float scale;
    BitmapFont titleFont;
    LabeledButton backButton;
    LabeledButton activeButton;
    LabeledButton earnedButton;
    int separatorHeight;
    Sprite divider;
    int maxBadgeWidth;
    Sprite dividerShadow;
    /**
     * Eighty percent of how much taller the shadow sprite is than the line; a shadow of 20 and a
     * line of 10 give 8.
     */
    int shadowOffset;
    int titleY;
    int listTop;
    int listBottom;
    int badgeRowHeight;
    /**
     * One separator is subtracted because none follows the last row; four badges 60 high with a
     * 10-pixel separator give 70 * 4 - 10 = 270.
     */
    int contentHeight;
    Array<TextButton> visibleItems;
    /**
     * True while the list holds the shown badges, false while it holds the unlocked ones.
     */
    boolean showingActive;

    /**
     * Lays everything out from the screen's size and starts on the active badges.
     */
    public BadgeMenu(PipesGame2 game, PipesGame screen) {
        this.game = game;
        this.screen = screen;
        this.profile = this.game.stats;
        this.services = this.game.services;
        this.achievementList = this.game.achievements;
        this.visibleItems = new Array();
        TextureAtlas atlas = this.game.atlasByName("fonts");
        BitmapFont buttonFont;
        this.cloud = atlas.createSprite("cloud0");
        this.cloud.setOrigin(0.0f, 0.0f);
        // Views under 400 pixels tall get half-scale buttons and smaller fonts.
        boolean smallScreen = screen.viewHeight < 400;
        if (smallScreen) {
            this.scale = 0.5f;
            buttonFont = this.game.fontManager.getSmallFont();
            this.titleFont = this.game.fontManager.getTertiaryFont();
        } else {
            this.scale = 1.0f;
            buttonFont = this.game.fontManager.getSecondaryFont();
            this.titleFont = buttonFont;
        }
        this.showingActive = true;
        for (int i = 0; i < this.achievementList.shown.size(); i++) {
            this.visibleItems.add(this.achievementList.shown.get(i));
        }
        // The widest badge later places the arrows, and the tallest sets the row pitch.
        for (int i = 0; i < this.visibleItems.size; i++) {
            if (this.visibleItems.get(i).width > this.maxBadgeWidth) {
                this.maxBadgeWidth = this.visibleItems.get(i).width;
            }
            if (this.visibleItems.get(i).height > this.maxBadgeHeight) {
                this.maxBadgeHeight = this.visibleItems.get(i).height;
            }
        }
        this.backButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "BACK", buttonFont, Palette.yellow, 20.0f, 20.0f, this.scale);
        // ACTIVE sits at the top left, one BACK-button height below the view height; EARNED
        // mirrors it at the right, 20 pixels in.
        this.activeButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "ACTIVE", buttonFont, Palette.yellow, 20.0f, screen.viewHeight - this.backButton.getScaledHeight(), this.scale);
        this.earnedButton = new LabeledButton(game, screen, "fonts", "button-outline", "button-shadow", "EARNED", buttonFont, Palette.yellow, screen.viewWidth - this.backButton.getScaledWidth() - 20.0f, screen.viewHeight - this.backButton.getScaledHeight(), this.scale);
        this.activeButton.setHighlighted(true);
        this.divider = atlas.createSprite("separator-line");
        this.divider.setOrigin(0.0f, 0.0f);
        this.divider.setX(screen.centerX - (this.divider.getWidth() / 2.0f));
        this.separatorHeight = (int) this.divider.getHeight();
        this.divider.setColor(Palette.lime);
        this.dividerShadow = atlas.createSprite("separator-shadow");
        this.dividerShadow.setOrigin(0.0f, 0.0f);
        // The extra half-difference term cancels the shadow's own centering, so the shadow's left
        // edge lands at centerX minus half the line's width, the same edge as the divider.
        this.dividerShadow.setX((screen.centerX - (this.dividerShadow.getWidth() / 2.0f)) + ((this.dividerShadow.getWidth() - this.divider.getWidth()) / 2.0f));
        this.shadowOffset = (int) ((this.dividerShadow.getHeight() - this.divider.getHeight()) * 0.8f);
        float titleHeight = FontManager.measureHeightWithFont(this.titleFont, "1");
        // With a title 40 high and viewTop 480, titleY is 460 and the list top is 460 - 68 -
        // separatorHeight.
        this.titleY = screen.viewTop - ((int) (0.5f * titleHeight));
        this.listTop = (this.titleY - ((int) (1.7f * titleHeight))) - this.separatorHeight;
        // BACK is drawn at y 20, so the list bottom sits 10 pixels above the top of that button.
        this.listBottom = (int) (30.0f + this.backButton.getScaledHeight());
        this.badgeRowHeight = this.maxBadgeHeight + this.separatorHeight;
        this.contentHeight = this.badgeRowHeight * this.visibleItems.size - this.separatorHeight;
        this.scissors = new Rectangle();
        // Starts 0.85 of a separator above listBottom and spans the full view width; the scroll
        // body's hitTest uses it to claim touches.
        this.listArea = new Rectangle(screen.viewLeft, this.listBottom + (this.separatorHeight * 0.85f), screen.viewWidth, (this.listTop - this.listBottom) - (this.separatorHeight * 0.85f));
        // Given the visible height, the total content height and the row pitch; releases need no
        // extra handling here.
        this.scrollList = new ElasticBody(this.listArea.height, this.contentHeight, this.badgeRowHeight) {

            @Override
            public final boolean hitTest(int x, int y) {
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
        float arrowScale = this.scale * 0.6f;
        TextureAtlas backgroundAtlas = game.atlasByName("background");
        Sprite arrow = backgroundAtlas.createSprite("arrow");
        this.leftArrow = arrow;
        // Origin at the right edge and mid-height; subtracting the origin offsets in setPosition
        // cancels that shift, so the arrow sits 1.5 scaled widths right of the widest badge's
        // right edge.
        arrow.setOrigin(arrow.getWidth(), (int) (arrow.getHeight() * 0.5f));
        arrow.setRotation(-90.0f);
        arrow.setScale(arrowScale);
        arrow.setColor(Palette.lime);
        // This arrow sits 1.8 scaled heights below listTop, raised by one separator.
        arrow.setPosition((int) (screen.centerX + this.maxBadgeWidth / 2 + arrow.getWidth() * arrowScale * 1.5f) - (int) arrow.getOriginX(), (int) (this.listTop - arrow.getHeight() * arrowScale * 1.8f) - (int) arrow.getOriginY() + this.separatorHeight);
        arrow = backgroundAtlas.createSprite("arrow");
        this.rightArrow = arrow;
        arrow.setOrigin(arrow.getWidth(), (int) (arrow.getHeight() * 0.5f));
        arrow.setRotation(90.0f);
        arrow.setScale(arrowScale);
        arrow.setColor(Palette.lime);
        // This arrow sits 1.8 scaled heights above listBottom.
        arrow.setPosition((int) (screen.centerX + this.maxBadgeWidth / 2 + arrow.getWidth() * arrowScale * 1.5f) - (int) arrow.getOriginX(), (int) (arrowScale * arrow.getHeight() * 1.8f + this.listBottom) - (int) arrow.getOriginY());
    }

    /**
     * Always returns true, so the release counts as handled. Buttons are tried in order BACK,
     * ACTIVE, EARNED, and the first whose release returns true wins.
     */
    public final boolean touchUp(int x, int y, int pointer) {
        if (this.pressedItem != null) {
            if (this.pressedItem.isInside(x, y)) {
                this.activeList.onTouchUp(x, y, pointer);
            }
            this.pressedItem = null;
        } else if (!this.activeList.onTouchUp(x, y, pointer)) {
            if (this.backButton.release(x, y)) {
                // Buttons still register a release whose press began elsewhere, but take no action.
                if (this.buttonPressed) {
                    this.screen.screen = PipesGame.Screen.MORE_MENU;
                }
            } else if (this.activeButton.release(x, y)) {
                // Ignoring an already highlighted ACTIVE keeps a repeat tap from rebuilding the
                // list.
                if (this.buttonPressed && !this.activeButton.highlighted) {
                    this.activeButton.setHighlighted(true);
                    this.earnedButton.setHighlighted(false);
                    setMode(true);
                }
            } else if (this.earnedButton.release(x, y) && this.buttonPressed) {
                // On Android while signed in, EARNED opens the game-services leaderboards instead
                // of switching the list.
                if (this.screen.isAndroid && this.screen.signedIn) {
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

    private void setMode(boolean active) {
        if (this.showingActive != active) {
            refreshBadges(active);
        }
    }

    /**
     * Refills the list with the active badges (true) or the earned ones (false).
     */
    public final void refreshBadges(boolean active) {
        // Sets both highlights itself, so a call from outside touchUp still leaves the buttons
        // matching the list.
        this.showingActive = active;
        this.activeButton.setHighlighted(active);
        this.earnedButton.setHighlighted(!active);
        // Cleared and refilled in place, so every reference to this array sees the new badges.
        this.visibleItems.clear();
        if (this.showingActive) {
            for (int i = 0; i < this.achievementList.shown.size(); i++) {
                this.visibleItems.add(this.achievementList.shown.get(i));
            }
        } else {
            for (int i = 0; i < this.achievementList.unlocked.size(); i++) {
                this.visibleItems.add(this.achievementList.unlocked.get(i));
            }
        }
        // The maxima start from their earlier values, so switching to smaller badges never shrinks
        // the row pitch.
        for (int i = 0; i < this.visibleItems.size; i++) {
            if (this.visibleItems.get(i).width > this.maxBadgeWidth) {
                this.maxBadgeWidth = this.visibleItems.get(i).width;
            }
            if (this.visibleItems.get(i).height > this.maxBadgeHeight) {
                this.maxBadgeHeight = this.visibleItems.get(i).height;
            }
        }
        int rowSpacing = this.maxBadgeHeight + this.separatorHeight;
        // Content height here is count times pitch: three badges at a pitch of 70 give 210.
        this.scrollList.reset(this.listArea.height, this.visibleItems.size * rowSpacing, rowSpacing);
        // Keeps rows and rowHeight matching the rebuilt list.
        this.rows = this.visibleItems;
        this.rowHeight = rowSpacing;
    }
}
