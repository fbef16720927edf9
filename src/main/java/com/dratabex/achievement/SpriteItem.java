package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Comparator;

public final class SpriteItem extends TextButton implements Comparable {
  public boolean visible;
  public boolean paused;
  public boolean locked;
  public int index;
  public String key;
  public boolean enabled;
  public long timestamp;
  public String name;
  public String subtext;
  public String regionName;
  public int count;

  public static TimeComparator comparator;

  // Orders items by ascending timestamp.
  @Override
  public final int compareTo(Object o) {
    SpriteItem another = (SpriteItem) o;
    // Compares rather than subtracting, because the difference of two longs could overflow the int
    // result.
    return (another.timestamp > timestamp)? -1
              : (another.timestamp < timestamp)? 1
              : 0;
  }
  
  public SpriteItem(int index, String key, FontManager font,
                    Sprite healthbarSprite, Sprite archiveSprite,
                    TextureAtlas atlas, String regionName,
                    String name, String subtext,
                    String message, float time, Color col) {
    super(font, null, atlas.createSprite(regionName), null,
           name, subtext, message, time, col);
    // One comparator is shared by every item. It stays null until the first item is built through
    // this constructor.
    if (SpriteItem.comparator == null) {
      SpriteItem.comparator = new TimeComparator();
    }
    this.index = index;
    this.key = key;
    enabled = true;
    this.name = name;
    this.subtext = text;
  }
  
  public SpriteItem() {
    
  }
  
  // Orders items by descending timestamp.
  public final class TimeComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
      // Both arguments must be SpriteItems, or the casts throw ClassCastException.
      long t1 = ((SpriteItem) object1).timestamp;
      long t2 = ((SpriteItem) object2).timestamp;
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
      // Items match by key alone. Two null keys count as equal, and a null key never equals a
      // non-null one.
      if (key == null) {
        equals = item.key == null;
      } else {
        equals = item.key == null ? false : item.key.compareTo(key) == 0;
      }
    }
    return equals;
  }
}
