/*
 * A still entity whose update only calls syncPrevious and reports true, without running Entity's
 * own update.
 */
package com.dratabex.pipesstrikeback.entity;

import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class Puff extends Entity {

	public Puff(PipesGame2 assets, PipesGame game, String atlasName, String regionName, float x, float y,	float angle, float scale) {
		super(assets, game, atlasName, regionName, x, y, angle, scale);
	}

	@Override
	public final boolean update(float delta) {
		syncPrevious();
		return true;
	}
	
}
