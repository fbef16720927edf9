// Stands in for the outside services behind GameServices' hooks (sign-in, badges, leaderboards,
// cloud saves, ads, billing, sharing), for builds and tests that have none of them.
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.Gdx;
import com.dratabex.achievement.ErrorListener;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.MessageSink;
import com.dratabex.achievement.PlatformServices;
import com.dratabex.achievement.ResultListener;
import com.dratabex.achievement.ScoreListener;
import com.dratabex.achievement.SpriteItem;
import com.dratabex.achievement.StateListener;
import com.dratabex.achievement.StateQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * One player's services, kept in memory for as long as the process runs. Sign-in, unlocked badges,
 * best scores per board and cloud-save slots are recorded only while signed in. No ad is ever
 * ready, and billing answers unpaid: nothing is bought or restored unless a test marks an item
 * owned. Results go back the way a real service sends them: later, on the game's thread.
 */
public final class LocalServices implements PlatformServices, StateQuery, ResultListener, ErrorListener {

	private static final String TAG = "LocalServices";

	private boolean signedIn;
	/** Unlock time of each badge, by key. */
	private final Map<String, Long> badges = new HashMap<String, Long>();
	/** Best score of each board, by name. */
	private final Map<String, Long> bests = new HashMap<String, Long>();
	/** Data of each cloud-save slot, and its version, which each write raises. */
	private final Map<Integer, String> slots = new HashMap<Integer, String>();
	private final Map<Integer, Integer> versions = new HashMap<Integer, Integer>();
	/** Items the player owns; only a test's own markOwned adds one. */
	private final LinkedHashSet<String> owned = new LinkedHashSet<String>();

	/** Installs a new instance as the platform, the ad handler and the billing listeners. */
	public static void install() {
		LocalServices services = new LocalServices();
		GameServices.platform = services;
		GameServices.adHandler = services;
		GameServices.writeListener = services;
		GameServices.errorListener = services;
	}

	/** For tests only: marks an item owned, as if it had been paid for. */
	public synchronized void markOwned(String sku) {
		owned.add(sku);
	}

	/** Runs an answer on the game's thread, or at once when no application runs. */
	private static void deliver(Runnable answer) {
		if (Gdx.app != null) {
			Gdx.app.postRunnable(answer);
		} else {
			answer.run();
		}
	}

	private static void log(String message) {
		if (Gdx.app != null) {
			Gdx.app.log(TAG, message);
		}
	}

	/** Plays no sound of its own, so there is nothing to switch. */
	@Override
	public void setAudioEnabled(boolean flag) {
	}

	@Override
	public synchronized boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * There is no account to pick and no consent to ask, so a silent sign-in succeeds as well.
	 * The login listener hears the outcome later, on the game's thread.
	 */
	@Override
	public void signIn(boolean silent) {
		synchronized (this) {
			signedIn = true;
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				if (GameServices.loginListener != null) {
					GameServices.loginListener.onToggle(true);
				}
			}
		});
	}

	/** The game polls isSignedIn until the sign-out shows. */
	@Override
	public synchronized void signOut() {
		signedIn = false;
	}

	/** Returns whether the unlock was recorded: only while signed in. */
	@Override
	public synchronized boolean unlockAchievement(String achievementId) {
		if (!signedIn) return false;

		if (!badges.containsKey(achievementId)) {
			badges.put(achievementId, System.currentTimeMillis());
		}
		return true;
	}

	@Override
	public synchronized boolean isAchievementUnlocked(String achievementId) {
		return badges.containsKey(achievementId);
	}

	/** Keeps the board's best score; returns whether the score was recorded: only while signed in. */
	@Override
	public synchronized boolean submitScoreValue(String leaderboardId, long score) {
		if (!signedIn) return false;

		Long best = bests.get(leaderboardId);
		if (best == null || score > best) {
			bests.put(leaderboardId, score);
		}
		return true;
	}

	/**
	 * Merges the recorded badges with the player's items: a badge recorded here unlocks the item,
	 * with the time it was recorded; an unlocked item not recorded here is marked visible, for the
	 * game to send again. The listener hears whether an item changed and whether the player is
	 * signed in.
	 */
	@Override
	public void syncAchievements(final ArrayList<SpriteItem> items, final StateListener listener) {
		deliver(new Runnable() {
			@Override
			public void run() {
				boolean changed = false;
				boolean signedInNow;
				synchronized (LocalServices.this) {
					signedInNow = signedIn;
					for (int i = 0; signedInNow && i < items.size(); i++) {
						SpriteItem item = items.get(i);
						Long time = badges.get(item.key);
						if (time != null) {
							if (!item.achieved) {
								item.achieved = true;
								item.timestamp = time;
								changed = true;
							}
						} else if (item.achieved) {
							item.unsent = true;
						}
					}
				}
				listener.onStateChanged(changed, signedInNow);
			}
		});
	}

	/** Nothing to show: logs the best score of each board. */
	@Override
	public synchronized void showLeaderboards() {
		log("Leaderboards: " + bests);
	}

	/** No banner is ever shown, so there is none to hide. */
	@Override
	public void hideBanner() {
	}

	@Override
	public boolean canShare() {
		return true;
	}

	@Override
	public void share(int score, int birds, String text) {
		log("Share \"" + text + "\", score " + score + ", birds " + birds);
	}

	@Override
	public boolean canTweet() {
		return true;
	}

	@Override
	public void tweet(int score, int birds, String text) {
		log("Tweet \"" + text + "\", score " + score + ", birds " + birds);
	}

	@Override
	public boolean canRate() {
		return true;
	}

	@Override
	public void openRating() {
		log("Rating asked for");
	}

	/**
	 * Loads a cloud-save slot: the listener's onStateLoaded gets its data. An empty slot, or a
	 * signed-out player, gets no answer.
	 */
	@Override
	public void loadState(final int slot, final ScoreListener listener) {
		final String data;
		synchronized (this) {
			data = signedIn ? slots.get(slot) : null;
		}
		if (data == null) return;

		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onStateLoaded(slot, data);
			}
		});
	}

	/** Writes a cloud-save slot while signed in. */
	@Override
	public synchronized void updateState(int slot, String data) {
		if (signedIn) {
			write(slot, data);
		}
	}

	/**
	 * Writes a cloud-save slot that holds the version given (or nothing yet), and the listener's
	 * onStateLoaded gets the data written. A slot written since that version is a conflict: the
	 * listener's onStateConflict gets the slot's version, the data given and the slot's data, to merge
	 * and write again with that version.
	 */
	@Override
	public void resolveState(final int slot, String expectedVersion, final String data, final ScoreListener listener) {
		final String version;
		final String stored;
		final boolean written;
		synchronized (this) {
			if (!signedIn) return;

			stored = slots.get(slot);
			version = String.valueOf(versions.get(slot));
			written = stored == null || version.equals(expectedVersion);
			if (written) {
				write(slot, data);
			}
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				if (written) {
					listener.onStateLoaded(slot, data);
				} else {
					listener.onStateConflict(slot, version, data, stored);
				}
			}
		});
	}

	private void write(int slot, String data) {
		Integer version = versions.get(slot);
		slots.put(slot, data);
		versions.put(slot, version == null ? 1 : version + 1);
	}

	/** Asked before an ad would show: none is ever ready. */
	@Override
	public boolean isReady() {
		return false;
	}

	/** GameServices.isAdReady asks this: no ad is ever ready. */
	@Override
	public boolean isFinished() {
		return false;
	}

	/**
	 * A purchase (GameServices.writeText). Nothing is paid here, so only an item already owned
	 * goes to the sink; any other is logged and not bought.
	 */
	@Override
	public void onResult(final String contents, final MessageSink saver) {
		synchronized (this) {
			if (!owned.contains(contents)) {
				log("Not bought, nothing is paid here: " + contents);
				return;
			}
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				saver.accept(contents);
			}
		});
	}

	/** Restores purchases (GameServices.notifyError): each owned item goes to the sink. */
	@Override
	public void onError(final MessageSink saver) {
		final ArrayList<String> items;
		synchronized (this) {
			items = new ArrayList<String>(owned);
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					saver.accept(items.get(i));
				}
			}
		});
	}
}
