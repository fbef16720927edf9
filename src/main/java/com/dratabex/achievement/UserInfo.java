/*
 * Holds one user's counters and flags and keeps them as "im=1;key=value;" text. serialize builds
 * the text and writes it to secure storage. save also sends it to the backend when signed in. load
 * applies the locally stored text. loadFromCloud asks the backend, whose listener applies the
 * result and writes the merged values back locally. Rating prompts are paced by isDue,
 * recordRatePrompt and lock. Subclasses can extend the format by overriding applyOther for extra
 * numeric keys and encode for the stored text.
 */
package com.dratabex.achievement;

import com.dratabex.achievement.StorageKeys.Key;

public class UserInfo {

	/**
	 * Progress needed before the first, second and third rating prompt, chosen by ratePrompts in
	 * isDue; being static, they are shared by every instance.
	 */
	public static int firstThreshold = 5;
	public static int secondThreshold = 15;
	public static int thirdThreshold = 50;

	public int slot;
	public int points;
	public int bonus;
	public int stars;
	public int keys;
	public int progress;
	public int ratePrompts;
	public int premium;
	public int trophies;
	public int autoSignIn;
    public int subscribed;
	public long lastSeen;
	public long bestTime;
	/**
	 * Not among the serialized keys, so the wait it holds lasts only in memory.
	 */
	public long nextAllowedTime;

	private GameServices backend;
    protected ScoreManager scores;
    public boolean enabled = true;

	public UserInfo(GameServices backend) {
		// Slot starts at 1 until applied state changes it.
		this.slot = 1;
		this.backend = backend;
	}

	public final void load() {
		String data = SecureStorage.loadSecure(Key.USER_INFO.key);
		if (data != null) applyState(data, true);
	}

	public final void setScores(ScoreManager scoreManager) {
		this.scores = scoreManager;
	}

	public final void loadFromCloud() {
		backend.loadState(Key.USER_INFO.id, listener);
	}

	/**
	 * Receives results for loadFromCloud and saveResolved; a loaded state is written back locally
	 * only when applyState reports a change.
	 */
	ScoreListener listener = new ScoreListener() {
		@Override
		public final void onStateLoaded(int id, String state) {
			if (applyState(state, false)) serialize();
		}
		@Override
		public final void onStateConflict(int id, String resolvedVersion, String localState, String serverState) {
			// The server state is applied after the local state, so its values win for keys
			// present in both.
			applyState(localState, false);
			applyState(serverState, false);
			saveResolved(resolvedVersion);
		}
		;
	};

	/**
	 * Parses serialized state and applies it to the fields.
	 *
	 * Format: the key tag 'im' set to 1, then 'key = value' pairs, each terminated by a semicolon.
	 * Example: "im=1;1=1545610599;3=343434343;49=3;"
	 *
	 * Whitespace is allowed before keys, before the equal sign, after the equal sign and before the semicolon.
	 * Pairs before the 'im' tag are not applied. Parsing stops at the first malformed character.
	 *
	 * @param state data to load.
	 * @param overwriteTimestamps not used.
	 * @return whether any field was updated.
	 */
	public final boolean applyState(String state, boolean overwriteTimestamps) {
		// The same four-stage scan as the board parser: key, '=', value, then ';'. Any character
		// that fits none of them returns at once with what has been applied so far.
		boolean requireKey = true;
		boolean requireEquals = false;
		boolean requireValue = false;
		boolean requireSeparator = false;

		int minKeyIndex = -1;
		int maxKeyIndex = -1;

		int minValIndex = -1;
		int maxValIndex = -1;

		boolean prefixDetected = false;
		boolean decimal = false;
		boolean changed = false;

		int i = 0;
		int length = state.length();
		while (i < length) {
			char c = state.charAt(i);
			if (requireKey) {
				if (Character.isDigit(c)) {
					if (minKeyIndex < 0) minKeyIndex = i;
					maxKeyIndex = i;
					i++;
					continue;
				} else if (Character.isLetter(c)) {
					if (minKeyIndex < 0) minKeyIndex = i;
					maxKeyIndex = i;
					i++;
					continue;
				} else if (minKeyIndex < 0) {
					if (Character.isWhitespace(c)) {
						i++;
						continue;
					} else return changed;
				}
				requireEquals = true;
				requireKey = false;
			}
			// Index of the character examined next; steps past the '=' once it is found.
			int next;
			if (requireEquals) {
				if (Character.isWhitespace(c)) {
					i++;
					continue;
				} else if (c != '=') return changed;
				requireValue = true;
				next = i + 1;
				// An '=' as the last character leaves no value, so parsing stops.
				if (next == length) return changed;
				requireEquals = false;
			} else {
				next = i;
			}
			if (requireValue) {
				c = state.charAt(next);
				if (Character.isDigit(c)) {
					maxValIndex = next;
					if (minValIndex < 0) minValIndex = next;
					i = next + 1;
					continue;
				} else if (c == '.') {
					// A second '.' in one value ends the parse; a single one makes the value go
					// through float.
					if (!decimal) {
						i = next + 1;
						decimal = true;
						continue;
					} else return changed;
				} else if (minValIndex < 0) {
					if (Character.isWhitespace(c)) {
						i = next + 1;
						continue;
					} else return changed;
				}
				requireSeparator = true;
				requireValue = false;
			}
			if (requireSeparator) {
				c = state.charAt(next);
				if (Character.isWhitespace(c)) {
					i = next + 1;
					continue;
				} else if (c != ';') return changed;
				// A pair counts only after its ';' is consumed, so a final pair without ';' is
				// never applied.
				++next;
				requireSeparator = false;
			}
			requireKey = true;
			try {
				String prefix = state.substring(minKeyIndex, maxKeyIndex + 1);
				// Once "im" has value 1, the following pairs are applied. The "im" pair itself
				// reaches Integer.parseInt("im"), throws, and is skipped by the catch, as is any
				// other non-numeric or out-of-range key.
				if (prefix.compareToIgnoreCase("im") == 0) {
					String valData = state.substring(minValIndex, maxValIndex + 1);
					long val = Long.parseLong(valData);
					prefixDetected = (val == 1L);
				}
				if (prefixDetected) {
					int keyIndex = Integer.parseInt(state.substring(minKeyIndex, maxKeyIndex + 1));
					// Keys 3 and 4 are kept as long and count as a change even when the value is
					// unchanged; every other key changes a field only when it differs.
					boolean time = (keyIndex == 3 || keyIndex == 4)? true : false;
					long val;
					int iVal;
					if (decimal) {
						float fVal = Float.parseFloat(state.substring(minValIndex, maxValIndex + 1));
						// Decimals are cast toward zero: "7=2.9" sets progress to 2.
						val = (long)fVal;
						iVal = (int)fVal;
					} else {
						val = Long.parseLong(state.substring(minValIndex, maxValIndex + 1));
						iVal = (int)val;
					}
					if (time) {
						boolean updated = false;
						if (keyIndex == 3) {
							lastSeen = val;
							updated = true;
						} else if (keyIndex == 4) {
							bestTime = val;
							updated = true;
						}
						if (updated) changed = true;
					} else {
						boolean updated = false;
						if (keyIndex == 0) {
							if (slot != iVal) {
								slot = iVal;
								updated = true;
							}
						} else if (keyIndex == 1) {
							if (points != iVal) {
								points = iVal;
								updated = true;
							}
						} else if (keyIndex == 2) {
							if (bonus != iVal) {
								bonus = iVal;
								updated = true;
							}
						} else if (keyIndex == 5) {
							if (stars != iVal) {
								stars = iVal;
								updated = true;
							}
						} else if (keyIndex == 6) {
							if (keys != iVal) {
								keys = iVal;
								updated = true;
							}
						} else if (keyIndex == 7) {
							if (progress != iVal) {
								progress = iVal;
								updated = true;
							}
						} else if (keyIndex == 8) {
							if (premium != iVal) {
								premium = iVal;
								updated = true;
							}
						} else if (keyIndex == 9) {
						    if (subscribed != iVal) {
						        subscribed = iVal;
						        updated = true;
                            }
                        } else if (keyIndex == 10) {
							if (trophies != iVal) {
								trophies = iVal;
								updated = true;
							}
						} else if (keyIndex == 11) {
							if (autoSignIn != iVal) {
								autoSignIn = iVal;
								updated = true;
							}
						} else if (keyIndex == 49) {
							if (ratePrompts != iVal) {
								ratePrompts = iVal;
								updated = true;
							}
						} else {
							// Numeric keys with no field here go to applyOther, which a subclass
							// may override; the base version reports no change.
							if (applyOther(keyIndex, iVal)) {
								updated = true;
							}
						}
						if (updated) changed = true;
					}
				}
			} catch(NumberFormatException nfe) { }
			maxKeyIndex = -1;
			minKeyIndex = -1;
			maxValIndex = -1;
			minValIndex = -1;

			decimal = false;

			// Continues after the ';', with bounds and the decimal flag cleared.
			i = next;
		}
		return changed;
	}

	public boolean applyOther(int keyIndex, int iVal) {
		return false;
	}

	public final boolean isDue() {
		// Three or more prompts, or a wait still pending from recordRatePrompt, block any further
		// prompt; lock uses this by setting ratePrompts to 3.
		if (ratePrompts >= 3 || nextAllowedTime > System.currentTimeMillis()) return false;
		// Example: with ratePrompts 1 and no wait pending, progress 14 is not due and 15 is.
		if (ratePrompts == 0) {
			if (progress >= firstThreshold) return true;
		} else if (ratePrompts == 1) {
			if (progress >= secondThreshold) return true;
		} else if (ratePrompts == 2) {
			if (progress >= thirdThreshold) return true;
		}
		return false;
	}

	public final void recordRatePrompt() {
		++ratePrompts;
		save();
		// 1000*60*60*24 is 86,400,000 ms, one day. After the third prompt no wait is set, because
		// the count alone then blocks isDue.
		if (ratePrompts < 3) nextAllowedTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24);
	}

	public final void lock() {
		ratePrompts = 3;
		save();
	}

	public final boolean isPremium() {
		return premium == 1? true : false;
	}

	public final boolean isSubscribed() {
        return subscribed == 1;
    }

	public final boolean isAutoSignIn() {
		return autoSignIn == 1? true : false;
	}

	public final void setAutoSignIn(boolean b) {
		// Only a real change is written, and only to local storage through serialize; the backend
		// learns of it at the next save.
		if (b) {
			if (autoSignIn != 0) return;
			autoSignIn = 1;
		} else {
			if (autoSignIn == 0) return;
			autoSignIn = 0;
		}
		serialize();
	}

	public final void save() {
		String data = serialize();
		// serialize always stores locally first; the backend gets the same text only while signed
		// in.
		if (backend.isSignedIn())
			backend.updateState(Key.USER_INFO.id, data);
	}

	public final void saveResolved(String resolvedVersion) {
		String data = serialize();
		if (backend.isSignedIn()) {
			// The listener is passed again, so a further conflict or load comes back through the
			// same callbacks.
			backend.resolveState(Key.USER_INFO.id, resolvedVersion, data, listener);
		}
	}

	/**
	 * Applied to the serialized text before it is stored and returned; the base returns it
	 * unchanged.
	 */
	public String encode(String data) {
		return data;
	}

	/**
	 * Serialize instance variables into a save game data String and store it locally.
	 * Format: "im=1;1=1545610599;3=343434343;49=3;"
	 *
	 * @return the serialized data string.
	 */
	public final String serialize() {
		// "im=1;" must come first, or applyState ignores every pair; the order of the other keys
		// does not matter since each pair is applied alone. No key 0 is written, so slot is not
		// carried in this text.
		String data = "im=1;";
		data += "1=" + points + ";";
		data += "2=" + bonus + ";";
		data += "4=" + bestTime + ";";
		data += "5=" + stars + ";";
		data += "6=" + keys + ";";
		data += "7=" + progress + ";";
		data += "3=" + lastSeen + ";";
		data += "8=" + premium + ";";
        data += "9=" + subscribed + ";";
		data += "10=" + trophies + ";";
		data += "11=" + autoSignIn + ";";
		data += "49=" + ratePrompts + ";";
		data = encode(data);
		SecureStorage.saveSecure(Key.USER_INFO.key, data);
		return data;
	}
	
}
