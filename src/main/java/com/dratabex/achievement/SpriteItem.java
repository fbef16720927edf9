/*
 * Holds an item's status flags, texts and timestamp on top of a text button, and gives two
 * timestamp orderings plus key-based equality. The natural ordering puts the oldest first, while
 * the shared TimeComparator puts the newest first. equals compares keys alone, so two items with
 * the same key are equal whatever their other fields hold.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Comparator;

public final class SpriteItem extends TextButton implements Comparable {
  public boolean unsent;
  public boolean newlyAchieved;
  public boolean achieved;
  public int id;
  public String key;
  public boolean enabled;
  public long timestamp;
  public String name;
  public String subtext;
  public String description;
  public int order;

  /**
   * Shared by all items and created by the first call of the full constructor, so it stays null if
   * only the no-argument constructor has run.
   */
  public static TimeComparator comparator;

  // Orders items by ascending timestamp.
  @Override
  public final int compareTo(Object o) {
    SpriteItem another = (SpriteItem) o;
    // Example: this.timestamp 5 against another 9 gives -1, so the older item sorts first, and
    // equal stamps give 0. Comparing instead of subtracting avoids overflow of the long
    // difference.
    return (another.timestamp > timestamp)? -1
              : (another.timestamp < timestamp)? 1
              : 0;
  }
  
  public SpriteItem(int id, String key, FontManager fontManager,
                    Sprite background, Sprite badge,
                    TextureAtlas atlas, String regionName,
                    String name, String subtext,
                    String footnote, float scale, Color color) {
    // The button image is a new sprite cut from the atlas region named regionName, and libGDX's
    // createSprite returns null when no such region exists.
    super(fontManager, null, atlas.createSprite(regionName), null,
           name, subtext, footnote, scale, color);
    if (SpriteItem.comparator == null) {
      SpriteItem.comparator = new TimeComparator();
    }
    this.id = id;
    this.key = key;
    enabled = true;
    this.name = name;
    this.subtext = text;
  }
  
  /**
   * Leaves every field at its default and does not create the shared comparator.
   */
  public SpriteItem() {
    
  }
  
  // Orders items by descending timestamp.
  public final class TimeComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
      long t1 = ((SpriteItem) object1).timestamp;
      long t2 = ((SpriteItem) object2).timestamp;
      // The arguments are reversed relative to compareTo: timestamps 5 and 9 give 1, which places
      // the item stamped 9 first.
      return (t2 > t1 ? 1 : (t2 < t1 ? -1 : 0));
    }

  }
  
  public final String getName() {
    return name;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean equals = false;
    if (obj instanceof SpriteItem) {
      SpriteItem item = (SpriteItem) obj;
      // Two null keys match, a null and a non-null key never match, and otherwise a compareTo
      // result of zero means the strings are identical.
      if (key == null) {
        equals = item.key == null;
      } else {
        equals = item.key == null ? false : item.key.compareTo(key) == 0;
      }
    }
    return equals;
  }
}
