package com.dratabex.pipesstrikeback.entity;

import com.dratabex.pipesstrikeback.PipesGame;
import com.dratabex.pipesstrikeback.PipesGame2;

public final class Puff extends Entity {

	/**
	 * Each update only calls syncPrevious and always returns true.
	 */
	public Puff(PipesGame2 assets0, PipesGame game0, String name, String texName, float x0, float y0,	float angle, float size) {
		super(assets0, game0, name, texName, x0, y0, angle, size);
	}

	@Override
	public final boolean update(float delta) {
		syncPrevious();
		return true;
	}
	
}
