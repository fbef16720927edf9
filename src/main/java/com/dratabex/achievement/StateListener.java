package com.dratabex.achievement;

public interface StateListener {
	void onStateChanged(boolean scoreSuccess, boolean achievementUpdated);
}
