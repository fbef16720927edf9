/*
 * Turns purchase ids into upgrade state and turns that state back into save text. applyEntry
 * matches a SKU and either adds levels to one of four Credits counters or switches on a flag, then
 * calls saveKey for the UPGRADE_LEVELS or UPGRADE_ACTIVE key it changed. applyFlag and applyLevel
 * merge loaded values into the same fields, and filterSave appends the "id=value;" pairs for one
 * of those two keys.
 */
package com.dratabex.pipesstrikeback;

import com.dratabex.achievement.Credits;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.StorageKeys;
import com.dratabex.achievement.UpgradeManager;

/**
 * Keeps the upgrades players have bought: the ones that are switched on as well as the
 * current levels of the others.
 */
public final class PurchaseStore extends UpgradeManager {
	/**
	 * These four flags are written as ids 6 to 9 under UPGRADE_ACTIVE by filterSave and read back
	 * through applyFlag.
	 */
	public boolean foresightActive;
	public boolean extraPipesActive;
	public boolean rapidFireActive;
	public boolean likeItBonus;
	
	/**
	 * The id of each counter is the number written before "=" in the level save data and matched
	 * by applyLevel.
	 */
	public Credits bombLevels = new Credits(4);
	public Credits gustLevels = new Credits(5);
	public Credits foresightLevels = new Credits(10);
	public Credits extraPipesLevels = new Credits(11);
	
	
	public PurchaseStore(GameServices services) {
		super(services);
	}
	
	
	/**
	 * Adds qty levels and saves the levels key; applyEntry ignores the returned addLevels result.
	 */
	private boolean buyBombs(int qty) {
		boolean leveledUp = bombLevels.addLevels(qty);
		saveKey(StorageKeys.Key.UPGRADE_LEVELS.id);
		return leveledUp;
	}

	
	private boolean buyGusts(int qty) {
		boolean leveledUp = gustLevels.addLevels(qty);
		saveKey(StorageKeys.Key.UPGRADE_LEVELS.id);
		return leveledUp;
	}
	
	
	/**
	 * Matching ignores case, and the first match wins. A null source throws NullPointerException.
	 * Any recognized id returns true, even when nothing changes; only unknown ids return false.
	 */
	@Override
	public final boolean applyEntry(String source) {
		boolean purchased = true;
		// Premium goes to the inherited setActive; no saveKey call follows here.
		if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_PREMIUM.skuId) == 0) {
			setActive(true);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_BOMBS_CREDITS.skuId) == 0) {
			buyBombs(5);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_BOMBS_SOME.skuId) == 0) {
			buyBombs(10);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_BOMBS_MORE.skuId) == 0) {
			buyBombs(25);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_GUSTS_CREDITS.skuId) == 0) {
			buyGusts(5);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_GUSTS_SOME.skuId) == 0) {
			buyGusts(20);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_GUSTS_MORE.skuId) == 0) {
			buyGusts(50);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_FORESIGHT_CREDITS.skuId) == 0) {
			// These branches do the same as buyBombs and buyGusts, adding levels and saving
			// UPGRADE_LEVELS, without a helper.
			foresightLevels.addLevels(5);
			saveKey(StorageKeys.Key.UPGRADE_LEVELS.id);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_FORESIGHT.skuId) == 0) {
			foresightActive = true;
			saveKey(StorageKeys.Key.UPGRADE_ACTIVE.id);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_EXTRAPIPES_CREDITS.skuId) == 0) {
			extraPipesLevels.addLevels(5);
			saveKey(StorageKeys.Key.UPGRADE_LEVELS.id);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_EXTRA_PIPES.skuId) == 0) {
			extraPipesActive = true;
			saveKey(StorageKeys.Key.UPGRADE_ACTIVE.id);
			
		} else if (source.compareToIgnoreCase(ShopScreen.ShopSku.SKU_RAPID_FIRE.skuId) == 0) {
			rapidFireActive = true;
			saveKey(StorageKeys.Key.UPGRADE_ACTIVE.id);
			
		} else if (source.compareToIgnoreCase("psb_likeit") == 0) {
			if (!likeItBonus) {
				likeItBonus = true;
				bombLevels.addLevels(5);
				gustLevels.addLevels(10);
				saveKey(StorageKeys.Key.UPGRADE_ACTIVE.id);
				saveKey(StorageKeys.Key.UPGRADE_LEVELS.id);
			}
			
		} else {
			purchased = false;
		}
		return purchased;
	}
	

	/**
	 * A loaded flag can switch a flag on but never off. The result is true whenever the stored
	 * flag is off, even if number is false: stored false with number false stays false and returns
	 * true. A stored true, or a key outside 6 to 9, returns false.
	 */
	@Override
	public final boolean applyFlag(int key, boolean number) {
		boolean dirty = false;
		if (key == 6) {
			if (!foresightActive) {
				if (number) {
					foresightActive = number;
				}
				dirty = true;
			}
			
		} else if (key == 7) {
			if (!extraPipesActive) {
				if (number) {
					extraPipesActive = number;
				}
				dirty = true;
			}
			
		} else if (key == 8) {
			if (!rapidFireActive) {
				if (number) {
					rapidFireActive = number;
				}
				dirty = true;
			}
			
		} else if (key == 9) {
			if (!likeItBonus) {
				if (number) {
					likeItBonus = number;
				}
				dirty = true;
			}
		}
		return dirty;
	}


	/**
	 * The higher of the local and loaded levels is kept. The result is true whenever they differ,
	 * so local 7 with loaded 3 keeps 7 and returns true, loaded 9 sets 9 and returns true, and
	 * loaded 7 returns false. Ids are tried bombs, gusts, foresight, then extra pipes.
	 */
	@Override
	public final boolean applyLevel(int id, int level) {
		boolean dirty = false;
		if (bombLevels.id == id) {
			if (bombLevels.getLevel() != level) {
				if (bombLevels.getLevel() < level) {
					bombLevels.setLevel(level);
				}
				dirty = true;
			}
			
		} else if (gustLevels.id == id) {
			if (gustLevels.getLevel() != level) {
				if (gustLevels.getLevel() < level) {
					gustLevels.setLevel(level);
				}
				dirty = true;
			}
			
		} else if (foresightLevels.id == id) {
			if (foresightLevels.getLevel() != level) {
				if (foresightLevels.getLevel() < level) {
					foresightLevels.setLevel(level);
				}
				dirty = true;
			}
			
		} else if (extraPipesLevels.id == id) {
			if (extraPipesLevels.getLevel() != level) {
				if (extraPipesLevels.getLevel() < level) {
					extraPipesLevels.setLevel(level);
				}
				dirty = true;
			}
		}
		return dirty;
	}
	
	
	/**
	 * Appends to data rather than replacing it. Flags that are off and levels of 0 or below are
	 * left out; for example, a bomb level of 12 adds its id followed by "=12;". Any other key
	 * returns data unchanged.
	 */
	@Override
	public final String filterSave(String data, int key) {
		if (key == StorageKeys.Key.UPGRADE_ACTIVE.id) {
			if (foresightActive) {
				data += "6=1;";
			}
			if (extraPipesActive) {
				data += "7=1;";
			}
			if (rapidFireActive) {
				data += "8=1;";
			}
			if (likeItBonus) {
				data += "9=1;";
			}
			
		} else if (key == StorageKeys.Key.UPGRADE_LEVELS.id) {
			if (bombLevels.getLevel() > 0) {
				data += bombLevels.id + "=" + bombLevels.getLevel() + ";";
			}
			if (gustLevels.getLevel() > 0) {
				data += gustLevels.id + "=" + gustLevels.getLevel() + ";";
			}
			if (foresightLevels.getLevel() > 0) {
				data += foresightLevels.id + "=" + foresightLevels.getLevel() + ";";
			}
			if (extraPipesLevels.getLevel() > 0) {
				data += extraPipesLevels.id + "=" + extraPipesLevels.getLevel() + ";";
			}
		}
		return data;
	}
}
