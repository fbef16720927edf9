/*
 * Builds and runs the in-game shop: a header with the wallet's credit balance, a vertically
 * scrolling, clipped list of Widget rows, and a back button. The constructor picks rows from the
 * wallet's flags and the platform, sizes every row to the widest and tallest, lays out header,
 * list and arrows from font heights, and hands the list to an ElasticBody whose onRelease carries
 * out the selected row's action. Touches go to the selected row's button first, then the scroller,
 * then the back button; a completed back press returns to the start menu. refreshItems() re-reads
 * the wallet to update purchased marks and re-centre the balance.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.Palette;
import com.dratabex.pipesstrikeback.entity.LabeledButton;
import com.dratabex.pipesstrikeback.motion.ElasticBody;

public final class ShopScreen {
   /**
    * Filled by the ShopSku constructors as that enum initializes, so it is complete once any
    * ShopSku constant is touched; it holds each SKU with a non-empty id except the like action.
    */
   public static Array<ShopSku> skuCatalog = new Array<>();
   /**
    * True only while the current touch began on the back button outside the list; a drag that
    * scrolls clears it, so a scroll ending over the button does not leave the screen.
    */
   boolean backPressed;
   /**
    * Row whose buy button took the current touch-down; while set, drags and releases go to that
    * button and not to the back button. Set in touchDown, cleared in touchUp.
    */
   Widget selectedItem;
   PipesGame2 assets;
   PipesGame game;
   private GameServices billing;
   private PurchaseStore wallet;
   Array<Widget> items;
   BitmapFont buttonFont;
   Sprite cloudSprite;
   LabeledButton backButton;
   Sprite separatorLine;
   int separatorHeight;
   Sprite separatorShadow;
   /**
    * 80% of how much taller the shadow sprite is than the line; the shadow is drawn that far below
    * each separator.
    */
   int shadowOffset;
   BitmapFont creditsFont;
   int creditsWidth;
   int creditsX;
   int creditsY;
   int topY;
   int headerBottomY;
   int titleY;
   int listTop;
   int listBottom;
   /**
    * Vertical distance from one row's top to the next: tallest row plus one separator.
    */
   int itemStep;
   /**
    * One separator fewer than rows. Example: 5 rows, maxItemHeight 60, separatorHeight 4 give
    * itemStep 64 and contentHeight 316.
    */
   int contentHeight;
   Rectangle clipBounds;
   Rectangle listBounds;
   ElasticBody scroller;
   Sprite upArrow;
   Sprite downArrow;
   /**
    * Every row is drawn at this width, centred, so buttons and backgrounds line up in one column.
    */
   int maxItemWidth;
   int maxItemHeight;

   public enum ShopSku {
      SKU_LIKEIT("psb_likeit", "Like on Facebook"),
      SKU_PREMIUM("psb_premium", "Premium/Ad Free"),
      SKU_BOMBS_CREDITS("psb_credits_bombs", "5 Bomb Pack"),
      SKU_BOMBS_SOME("psb_some_bombs", "10 Bomb Pack"),
      SKU_BOMBS_MORE("psb_more_bombs", "25 Bomb Pack"),
      SKU_GUSTS_CREDITS("psb_credits_gusts", "5 Gust Pack"),
      SKU_GUSTS_SOME("psb_some_gusts", "20 Gust Pack"),
      SKU_GUSTS_MORE("psb_more_gusts", "50 Gust Pack"),
      SKU_RAPID_FIRE("psb_rapid_fire", "Rapid Fire"),
      SKU_FORESIGHT_CREDITS("psb_credits_foresight", "5 Foresight Pack"),
      SKU_FORESIGHT("psb_foresight", "Foresight always"),
      SKU_EXTRAPIPES_CREDITS("psb_credits_extra_pipe", "5 Extra Red Pipes Pack"),
      SKU_EXTRA_PIPES("psb_extra_pipe", "Extra Red Pipes"),
      SKU_RESTORE("", "");
      
      public String skuId;
      public String title;

      private ShopSku(String idString, String name) {
         this.skuId = idString;
         this.title = name;
         // Every store SKU except the like action is listed in the catalog
         if (idString.length() > 0 && idString.compareTo("psb_likeit") != 0) {
            ShopScreen.skuCatalog.add(this);
         }
      }

      /**
       * Linear search of the catalog by id; unknown ids, the empty restore id and the like id all
       * fall back to "Item".
       */
      public static String titleForSku(String skuName) {
         for (int i = 0; i < ShopScreen.skuCatalog.size; i++) {
            if (ShopScreen.skuCatalog.get(i).skuId.compareTo(skuName) == 0) {
               return ShopScreen.skuCatalog.get(i).title;
            }
         }
         return "Item";
      }
   }

   public ShopScreen(PipesGame2 assets, PipesGame game) {
      this.assets = assets;
      this.game = game;
      this.billing = this.assets.services;
      this.wallet = this.assets.store;
      this.items = new Array<>();
      float scale = this.assets.uiScale;
      // Views under 400 units tall use the tertiary font for buttons and the title, taller views
      // the secondary.
      if (this.game.viewHeight < 400) {
         this.buttonFont = this.assets.fontManager.getTertiaryFont();
      } else {
         this.buttonFont = this.assets.fontManager.getSecondaryFont();
      }
      TextureAtlas fontAtlas = this.assets.atlasByName("fonts");
      this.cloudSprite = fontAtlas.createSprite("cloud0");
      this.cloudSprite.setOrigin(0.0f, 0.0f);
      // The like row is shown until its bonus has been granted, and not at all on iOS.
      if (!this.wallet.likeItBonus && Gdx.app.getType() != Application.ApplicationType.iOS) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_LIKEIT, "Like on Facebook", "10 Wind Gusts", "5 Stun Bombs", "Like It", scale, Palette.blue));
      }
      // These four credit packs are listed in every case; the prices here are display text only,
      // and the amounts actually charged are set in onRelease.
      this.items.add(new Widget(assets, game, ShopSku.SKU_FORESIGHT_CREDITS, "Foresight", "See them before they see you", "   5 pack", "100", "credits", scale, Palette.blue));
      this.items.add(new Widget(assets, game, ShopSku.SKU_GUSTS_CREDITS, "Wind Gusts", "Here birdy, birdy", "   5 pack", "200", "credits", scale, Palette.blue));
      this.items.add(new Widget(assets, game, ShopSku.SKU_EXTRAPIPES_CREDITS, "Extra Pipes", "See them before they see you", "   5 pack", "300", "credits", scale, Palette.blue));
      this.items.add(new Widget(assets, game, ShopSku.SKU_BOMBS_CREDITS, "Stun Bombs", "Stop birds by the screenful", "   5 pack", "400", "credits", scale, Palette.blue));
      // The credit-priced permanent foresight row appears while foresightActive is false and the
      // paid row further down when it is true, so exactly one permanent foresight row is listed.
      if (!this.wallet.foresightActive) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_FORESIGHT, "Foresight", "See them before they see you", "   Always active", "2500", "credits", scale, Palette.blue));
      }
      // Premium appears here while unbought and at the end once bought, so an owned premium row
      // sits at the bottom of the list.
      if (!this.wallet.active) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_PREMIUM, "Premium", "Remove ads", "Support Development", "$0.99", scale, Palette.blue));
      }
      // The restore row is listed on every platform except Android.
      if (Gdx.app.getType() != Application.ApplicationType.Android) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_RESTORE, "Restore Paid Purchases", "Contact store to recover", " any previous purchases", "Restore", scale, Palette.blue));
      }
      if (this.wallet.foresightActive) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_FORESIGHT, "Foresight", "Bird radar", "   Always active", "$0.99", scale, Palette.blue));
      }
      // Paid extra-pipes and rapid-fire rows are added only when the wallet already reports them
      // active, so they show as purchased after refreshItems.
      if (this.wallet.extraPipesActive) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_EXTRA_PIPES, "Extra Pipes", "Add an extra set of red pipes", "", "$0.99", scale, Palette.blue));
      }
      if (this.wallet.rapidFireActive) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_RAPID_FIRE, "Rapid Fire", "Shoot 'em up", "", "$1.99", scale, Palette.blue));
      }
      if (this.wallet.active) {
         this.items.add(new Widget(assets, game, ShopSku.SKU_PREMIUM, "Premium", "Remove ads", "Support Development", "$0.99", scale, Palette.blue));
      }
      // Both maxima start at the field default 0 and grow to the largest row; every row later
      // takes these sizes for layout.
      for (int i = 0; i < this.items.size; i++) {
         if (this.items.get(i).width > this.maxItemWidth) {
            this.maxItemWidth = this.items.get(i).width;
         }
         if (this.items.get(i).height > this.maxItemHeight) {
            this.maxItemHeight = this.items.get(i).height;
         }
      }
      this.backButton = new LabeledButton(assets, game, "fonts", "button-outline", "button-shadow", "BACK", this.buttonFont, Palette.yellow, 20.0f, 20.0f, scale);
      this.separatorLine = fontAtlas.createSprite("separator-line");
      this.separatorLine.setOrigin(0.0f, 0.0f);
      this.separatorLine.setX(this.game.centerX - this.separatorLine.getWidth() / 2.0f);
      this.separatorHeight = (int) this.separatorLine.getHeight();
      this.separatorLine.setColor(Palette.lime);
      this.separatorShadow = fontAtlas.createSprite("separator-shadow");
      this.separatorShadow.setOrigin(0.0f, 0.0f);
      // Simplifies to centerX minus half the line width, so the shadow's left edge lines up with
      // the line's.
      this.separatorShadow.setX(this.game.centerX - this.separatorShadow.getWidth() / 2.0f + (this.separatorShadow.getWidth() - this.separatorLine.getWidth()) / 2.0f);
      this.shadowOffset = (int) ((this.separatorShadow.getHeight() - this.separatorLine.getHeight()) * 0.8f);
      this.creditsFont = this.game.hudFont;
      this.creditsWidth = (int) FontManager.measureLongWithFont(this.creditsFont, this.wallet.getCredits());
      GlyphLayout bounds = FontManager.measureText(" credits");
      // Centres the number and the " credits" suffix as one string. Example: centerX 240, number
      // 40 wide, suffix 80 wide gives creditsX 180.
      this.creditsX = this.game.centerX - ((((int) bounds.width) + this.creditsWidth) / 2);
      float creditHeight = bounds.height;
      float digitHeight = FontManager.measureHeightWithFont(this.buttonFont, "1");
      this.topY = this.game.viewTop;
      // Layout runs down from the top: the header is two digit heights tall, the title half a
      // digit below the top, the balance 1.1 digits below the title, and the list below the
      // balance by one separator plus 1.1 text heights.
      this.headerBottomY = this.topY - (((int) digitHeight) * 2);
      this.titleY = this.topY - ((int) (0.5f * digitHeight));
      this.creditsY = this.titleY - ((int) (1.1f * digitHeight));
      this.listTop = (this.creditsY - this.separatorHeight) - ((int) (1.1f * creditHeight));
      // If that would put the list top above the header bottom, it is pulled down to one separator
      // below the header so the list starts under the cloud.
      if (this.listTop > this.headerBottomY) {
         this.listTop = this.headerBottomY - this.separatorHeight;
      }
      // The list ends 30 units plus the back button's scaled height above the bottom, keeping rows
      // above the button.
      this.listBottom = (int) (30.0f + this.backButton.getScaledHeight());
      this.itemStep = this.maxItemHeight + this.separatorHeight;
      this.contentHeight = (this.itemStep * this.items.size) - this.separatorHeight;
      this.clipBounds = new Rectangle();
      // Full view width between the list edges; the lower edge is raised by 85% of a separator so
      // the fixed bottom separator drawn at listBottom falls mostly outside the clipped area, and
      // this same rectangle is the scroll hit area.
      this.listBounds = new Rectangle(this.game.viewLeft, this.listBottom + this.separatorHeight * 0.85f, this.game.viewWidth, this.listTop - this.listBottom - this.separatorHeight * 0.85f);
      // The scroller gets the visible height, the full content height and the row step; draw()
      // moves rows by its position.
      this.scroller = new ElasticBody(this.listBounds.height, this.contentHeight, this.itemStep) {
         @Override
         public final boolean hitTest(int x, int y) {
            return ShopScreen.this.listBounds.contains(x, y);
         }

         @Override
         public final void onRelease() {
            if (ShopScreen.this.selectedItem != null) {
               if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_RESTORE) {
                  ShopScreen.this.restorePurchases();
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_LIKEIT) {
                  ShopScreen.this.likeOnFacebook();
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_FORESIGHT_CREDITS) {
                  // Each credit purchase checks the balance, charges by passing the negated price
                  // to deductCredits, persists the wallet, then applies the item by its SKU id; on
                  // a shortfall only a message is shown. Example: a balance of 150 buys the 100
                  // foresight pack but not the 200 gust pack.
                  if (ShopScreen.this.wallet.getCredits() >= 100) {
                     ShopScreen.this.wallet.deductCredits(-100);
                     ShopScreen.this.wallet.persist();
                     ShopScreen.this.wallet.applyEntry(ShopSku.SKU_FORESIGHT_CREDITS.skuId);
                  } else {
                     ShopScreen.this.game.showShortMessage("Not enough credits");
                  }
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_GUSTS_CREDITS) {
                  if (ShopScreen.this.wallet.getCredits() >= 200) {
                     ShopScreen.this.wallet.deductCredits(-200);
                     ShopScreen.this.wallet.persist();
                     ShopScreen.this.wallet.applyEntry(ShopSku.SKU_GUSTS_CREDITS.skuId);
                  } else {
                     ShopScreen.this.game.showShortMessage("Not enough credits");
                  }
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_EXTRAPIPES_CREDITS) {
                  if (ShopScreen.this.wallet.getCredits() >= 300) {
                     ShopScreen.this.wallet.deductCredits(-300);
                     ShopScreen.this.wallet.persist();
                     ShopScreen.this.wallet.applyEntry(ShopSku.SKU_EXTRAPIPES_CREDITS.skuId);
                  } else {
                     ShopScreen.this.game.showShortMessage("Not enough credits");
                  }
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_BOMBS_CREDITS) {
                  if (ShopScreen.this.wallet.getCredits() >= 400) {
                     ShopScreen.this.wallet.deductCredits(-400);
                     ShopScreen.this.wallet.persist();
                     ShopScreen.this.wallet.applyEntry(ShopSku.SKU_BOMBS_CREDITS.skuId);
                  } else {
                     ShopScreen.this.game.showShortMessage("Not enough credits");
                  }
               } else if (ShopScreen.this.selectedItem.listener == ShopSku.SKU_FORESIGHT) {
                  if (ShopScreen.this.wallet.getCredits() >= 2500) {
                     ShopScreen.this.wallet.deductCredits(-2500);
                     ShopScreen.this.wallet.persist();
                     ShopScreen.this.wallet.applyEntry(ShopSku.SKU_FORESIGHT.skuId);
                  } else {
                     ShopScreen.this.game.showShortMessage("Not enough credits");
                  }
               } else if (!ShopScreen.this.selectedItem.active) {
                  ShopScreen.this.showMessage(ShopScreen.this.selectedItem.listener.skuId);
               }
            }
         }
      };
      float arrowScale = 0.6f * scale;
      TextureAtlas backgroundAtlas = this.assets.atlasByName("background");
      this.upArrow = backgroundAtlas.createSprite("arrow");
      // The origin sits at the sprite's right edge and vertical middle, so rotation and scale
      // pivot there; the up arrow turns -90 degrees and the down arrow +90.
      this.upArrow.setOrigin(this.upArrow.getWidth(), (int) (this.upArrow.getHeight() * 0.5f));
      this.upArrow.setRotation(-90.0f);
      this.upArrow.setScale(arrowScale);
      this.upArrow.setColor(Palette.lime);
      // Placed 1.5 scaled arrow widths right of the row column, near the list top; the origin is
      // subtracted so the pivot, not the corner, lands on the computed point.
      this.upArrow.setPosition((int) (this.game.centerX + this.maxItemWidth / 2 + this.upArrow.getWidth() * arrowScale * 1.5f) - (int) this.upArrow.getOriginX(), (int) (this.listTop - this.upArrow.getHeight() * arrowScale * 1.8f) + this.separatorHeight - (int) this.upArrow.getOriginY());
      this.downArrow = backgroundAtlas.createSprite("arrow");
      this.downArrow.setOrigin(this.downArrow.getWidth(), (int) (this.downArrow.getHeight() * 0.5f));
      this.downArrow.setRotation(90.0f);
      this.downArrow.setScale(arrowScale);
      this.downArrow.setColor(Palette.lime);
      this.downArrow.setPosition((int) (this.game.centerX + this.maxItemWidth / 2 + this.downArrow.getWidth() * arrowScale * 1.5f) - (int) this.downArrow.getOriginX(), (int) (arrowScale * this.downArrow.getHeight() * 1.8f + this.listBottom) - (int) this.downArrow.getOriginY());
      // Sets the initial purchased marks and balance position.
      refreshItems();
   }

   /**
    * Re-derives each row's purchased state from the wallet: only premium, extra pipes, permanent
    * foresight and rapid fire rows can be active, and every other row, including credit packs, is
    * reset to inactive. The balance is then re-centred because its digit count may have changed.
    */
   public final void refreshItems() {
      for (int i = 0; i < this.items.size; i++) {
         if (this.items.get(i).listener == ShopSku.SKU_PREMIUM && this.wallet.active) {
            this.items.get(i).setActive(true);
         } else if (this.items.get(i).listener == ShopSku.SKU_EXTRA_PIPES && this.wallet.extraPipesActive) {
            this.items.get(i).setActive(true);
         } else if (this.items.get(i).listener == ShopSku.SKU_FORESIGHT && this.wallet.foresightActive) {
            this.items.get(i).setActive(true);
         } else if (this.items.get(i).listener == ShopSku.SKU_RAPID_FIRE && this.wallet.rapidFireActive) {
            this.items.get(i).setActive(true);
         } else {
            this.items.get(i).setActive(false);
         }
      }
      this.creditsWidth = (int) FontManager.measureLongWithFont(this.creditsFont, this.wallet.getCredits());
      this.creditsX = this.game.centerX - ((this.creditsWidth + ((int) FontManager.measureWidth(" credits"))) / 2);
   }

   /**
    * Always reports the screen as still running.
    */
   public final boolean update(float scrollAmount) {
      this.scroller.update(scrollAmount);
      return true;
   }

   public final void draw(SpriteBatch batch, float interval) {
      // Flushes before pushing the scissor so sprites already batched are not clipped to the list.
      batch.flush();
      ScissorStack.calculateScissors(this.game.uiCamera, 0.0f, 0.0f, this.game.viewWidth, this.game.viewHeight, batch.getTransformMatrix(), this.listBounds, this.clipBounds);
      boolean needClip = ScissorStack.pushScissors(this.clipBounds);
      // Blends previous and current scroll positions by interval for smooth frames. Example: prev
      // 10, current 20, interval 0.25 gives 12.5.
      float displacement = this.scroller.position * interval + (1.0f - interval) * this.scroller.prevPosition;
      int itemY = (int) (this.listTop - displacement);
      int itemX = this.game.centerX - (this.maxItemWidth / 2);
      for (int index = 0; index < this.items.size; index++) {
         Widget item = this.items.get(index);
         item.x = itemX;
         item.y = itemY;
         item.columnWidth = maxItemWidth;
         // The background spans 125% of the column width starting 12.5% left of it, so it
         // overhangs both sides equally, and 120% of the row height.
         item.sprite.setPosition(itemX - maxItemWidth * 0.125f, itemY - item.height * 1.1f);
         item.sprite.setScale(maxItemWidth * 1.25f / item.sprite.getWidth(), item.height * 1.2f / item.sprite.getHeight());
         item.sprite.draw(batch, 0.75f);
         // Each text is drawn twice: a black copy one unit right and one down as a shadow, then
         // the coloured text on top.
         FontManager.drawTextWithFontAndColor(batch, item.font, item.label, 1.0f + (((float) itemX) + item.textX), item.textY + itemY - 1.0f, Palette.black);
         FontManager.drawTextWithFontAndColor(batch, item.font, item.label, ((float) itemX) + item.textX, item.textY + itemY, item.textColor);
         if (item.subLabel != null) {
            FontManager.drawTextWithFontAndColor(batch, item.subFont, item.subLabel, 1.0f + (((float) itemX) + item.subTextX), item.subTextY + itemY - 1.0f, Palette.black);
            FontManager.drawTextWithFontAndColor(batch, item.subFont, item.subLabel, ((float) itemX) + item.subTextX, item.subTextY + itemY, item.textColor);
         }
         // Owned rows show " - purchased" in place of the side label and hide their buy button.
         if (item.active) {
            FontManager.drawTextWithFontAndColor(batch, item.subFont, " - purchased", 1.0f + (((float) itemX) + item.sideX), item.sideY + itemY - 1.0f, Palette.black);
            FontManager.drawTextWithFontAndColor(batch, item.subFont, " - purchased", ((float) itemX) + item.sideX, item.sideY + itemY, Palette.lime);
         } else if (item.sideLabel != null) {
            FontManager.drawTextWithFontAndColor(batch, item.subFont, item.sideLabel, 1.0f + (((float) itemX) + item.sideX), item.sideY + itemY - 1.0f, Palette.black);
            FontManager.drawTextWithFontAndColor(batch, item.subFont, item.sideLabel, ((float) itemX) + item.sideX, item.sideY + itemY, item.textColor);
         }
         if (!item.active) {
            // The button is right-aligned to the column edge.
            item.button.setPosition(maxItemWidth + itemX - item.buttonWidth, itemY + item.buttonY);
            item.button.draw(batch);
         }
         itemY -= this.itemStep;
      }
      // Separators go between rows only: the first one step below the list top, items.size minus
      // one in total.
      int lineY = ((int) (this.listTop - displacement)) - this.itemStep;
      for (int row = 1; row < this.items.size; row++) {
         if (row < this.items.size) {
            this.separatorLine.setY(lineY);
            this.separatorShadow.setY(lineY - this.shadowOffset);
            this.separatorShadow.draw(batch);
            this.separatorLine.draw(batch);
         }
         lineY -= this.itemStep;
      }
      // Flushes so the rows are drawn while the scissor is still on; popScissors runs only if the
      // push succeeded, since pushScissors returns false for an empty area.
      batch.flush();
      if (needClip) {
         ScissorStack.popScissors();
      }
      // Arrows, header and frame are drawn after the clip is removed, so they stay fixed while the
      // list scrolls.
      if (this.scroller.isBelowLimit()) {
         this.upArrow.draw(batch, 0.6f);
      }
      if (this.scroller.isAboveLimit()) {
         this.downArrow.draw(batch, 0.6f);
      }
      this.cloudSprite.setPosition(this.game.centerX - this.cloudSprite.getWidth() * 0.35f, this.headerBottomY);
      // Stretches the cloud vertically to fill the header from headerBottomY up to topY.
      this.cloudSprite.setScale(0.7f, (this.topY - this.headerBottomY) / this.cloudSprite.getHeight());
      this.cloudSprite.draw(batch, 0.75f);
      FontManager.setFont(this.buttonFont, Palette.black);
      FontManager.drawText(batch, "STUFF", this.game.centerX + 1, this.titleY - 1, true, false);
      FontManager.setColor(Palette.lime);
      FontManager.drawText(batch, "STUFF", this.game.centerX, this.titleY, true, false);
      FontManager.drawLongWithFontAndColor(batch, this.creditsFont, this.wallet.getCredits(), this.creditsX + 1, this.creditsY - 1, Palette.black);
      FontManager.drawText(batch, " credits", (this.creditsX + this.creditsWidth) + 1, this.creditsY - 1);
      FontManager.drawLongWithColor(batch, this.wallet.getCredits(), this.creditsX, this.creditsY, Palette.yellow);
      FontManager.drawText(batch, " credits", this.creditsX + this.creditsWidth, this.creditsY);
      // Fixed separators frame the top and bottom of the list.
      this.separatorLine.setY(this.listTop);
      this.separatorShadow.setY(this.listTop - this.shadowOffset);
      this.separatorShadow.draw(batch);
      this.separatorLine.draw(batch);
      this.separatorLine.setY(this.listBottom);
      this.separatorShadow.setY(this.listBottom - this.shadowOffset);
      this.separatorShadow.draw(batch);
      this.separatorLine.draw(batch);
      this.backButton.draw(batch);
   }

   /**
    * While a row is selected the drag goes only to its button and counts as handled. Otherwise a
    * drag that moves the scroller clears backPressed and reaches the back button flagged as a
    * scroll; the result is true if the back button accepts the drag or the list scrolled.
    */
   public final boolean touchDragged(int x, int y, int pointer) {
      boolean handled = true;
      boolean scrolled = false;
      if (this.selectedItem != null) {
         this.selectedItem.button.drag(x, y, false);
      } else {
         if (this.scroller.onTouchDrag(x, y, pointer, false)) {
            this.backPressed = false;
            scrolled = true;
         }
         if (!this.backButton.drag(x, y, scrolled)) {
            handled = scrolled;
         }
      }
      return handled;
   }

   /**
    * When the scroller accepts the touch, the first row whose button takes the press becomes
    * selected and the touch is consumed even if no button was hit; otherwise backPressed records
    * whether the back button took it.
    */
   public final boolean touchDown(int x, int y, int pointer) {
      boolean handled = false;
      if (this.scroller.onTouchDown(x, y)) {
         for (int i = 0; i < this.items.size; i++) {
            if (this.items.get(i).button.press(x, y)) {
               this.selectedItem = this.items.get(i);
               break;
            }
         }
         this.backPressed = false;
         return true;
      }
      if (this.backButton.press(x, y)) {
         handled = true;
      }
      this.backPressed = handled;
      return handled;
   }

   /**
    * For a selected row, only a release its button accepts is forwarded to the scroller, and the
    * selection is cleared either way. Otherwise leaving needs all three: the scroller did not
    * consume the release, the back button accepts it, and the touch began on back. Always reports
    * the event handled.
    */
   public final boolean touchUp(int x, int y, int pointer) {
      if (this.selectedItem != null) {
         if (this.selectedItem.button.release(x, y)) {
            this.scroller.onTouchUp(x, y, pointer);
         }
         this.selectedItem = null;
      } else if (!this.scroller.onTouchUp(x, y, pointer) && this.backButton.release(x, y) && this.backPressed) {
         this.game.screen = PipesGame.Screen.START_MENU;
         // Copies the wallet balance into the game before returning to the menu.
         this.game.credits = this.wallet.getCredits();
         this.game.addCredits(0);
      }
      return true;
   }

   /**
    * Marks the first row whose SKU id matches; an id with no row is ignored.
    */
   public final void markPurchased(String sku) {
      for (int i = 0; i < this.items.size; i++) {
         if (this.items.get(i).listener.skuId.compareTo(sku) == 0) {
            this.items.get(i).setActive(true);
            return;
         }
      }
   }

   /**
    * Called from onRelease for paid rows not yet owned; the SKU id goes out with the game's
    * purchase listener.
    */
   public final void showMessage(String message) {
      GameServices gameServices = this.billing;
      GameServices.writeText(this.game.purchaseListener, message);
   }

   /**
    * Called from onRelease for the restore row; it reports through the game's restore listener.
    */
   public final void restorePurchases() {
      GameServices gameServices = this.billing;
      GameServices.notifyError(this.game.restoreListener);
   }

   /**
    * Called for the like row; sends the like SKU id with the game's purchase listener.
    */
   public final void likeOnFacebook() {
      GameServices gameServices = this.billing;
      GameServices.readText(this.game.purchaseListener, "psb_likeit");
   }
}
