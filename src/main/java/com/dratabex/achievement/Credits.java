/*
 * Upgrade whose level starts at zero and changes by any nonzero amount, but never drops below
 * zero.
 */
package com.dratabex.achievement;

public final class Credits extends Upgrade {

	/** constructs a single upgrade with an assigned id */
	public Credits(int id) {
		super(id, "Credits", 0);
		
		level = 0;
		dirty = true;
	}

	@Override
	public final boolean addLevels(int value) {
		// Zero is rejected as a no-op. For example, at level 3, addLevels(-5) returns false and
		// leaves 3, while addLevels(-3) succeeds and gives 0.
		if (value == 0 || (value < 0 && level + value < 0)) return false;

		level += value;
		
		changed = true;
		
		return true;
	}
}
