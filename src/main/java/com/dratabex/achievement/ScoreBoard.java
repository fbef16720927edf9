/*
 * Keeps one board's score entries as a button-like widget and persists them in secure storage
 * under a key made from the board id. The constructor loads any stored text, parses it into
 * entries and sorts them, so index 0 holds the entry that bestValue and ScoreManager read.
 * ScoreManager edits the entries, re-sorts and trims them, then calls save. The stored text is a
 * chain of "key=value;" pairs: an "lm=1;" marker, an optional "sent" pair, then one
 * value=timestamp pair per entry.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;
import java.util.Collections;

public final class ScoreBoard extends TextButton {

	public ArrayList<ScoreEntry> entries;
	public long sentValue;
	public String boardKey;
	public String boardName;
	public boolean ascending;
	public boolean singleEntry;
	public int count;
	public int boardId;

	public ScoreBoard(int boardId, String boardName, FontManager fontManager, Sprite background, Sprite icon, Sprite badge,
					  String header, String body, String footer, float scale, Color color,
					  boolean centeredText, boolean singleEntry, int max) {
		// Only the header reaches the base button, as its text, with no icon, badge, subtext or
		// footnote, scale 1 and both centring flags on.
		super(fontManager, background, null, null, header, null, null, 1f, color, true, true);
		this.entries = new ArrayList<ScoreEntry>();
		this.ascending = false;
		this.singleEntry = singleEntry;
		this.count = 0;
		this.boardId = boardId;
		// Ids are zero-padded to five characters to form the storage key: 7 gives "00007" and 1234
		// gives "01234"; longer ids are used as they stand.
		this.boardKey = Integer.toString(boardId);
		if (boardKey.length() == 1) this.boardKey = "0000" + boardKey;
		else if (boardKey.length() == 2) this.boardKey = "000" + boardKey;
		else if (boardKey.length() == 3) this.boardKey = "00" + boardKey;
		else if (boardKey.length() == 4) this.boardKey = "0" + boardKey;
		this.boardName = boardName;
		// A null result leaves the board empty; parse appends entries in stored order, and the
		// sort below puts them in ScoreEntry order.
		String data = SecureStorage.loadSecure(boardKey);
		if (data != null) {
			parse(data);
		}
		Collections.sort(entries);
	}

	public final boolean isEmpty() {
		if (entries.size() == 0) return true;
		return false;
	}

	public final long bestValue() {
		if (entries.size() == 0) return 0;
		return entries.get(0).value;
	}

	/**
	 * The whole board is rewritten each time: sentValue 500 with entries 900 and 700, stamped 1000
	 * and 2000, gives "lm=1;sent=500;900=1000;700=2000;".
	 */
	public final void save() {
		String data = "";
		// 'sent' is written only when positive; when absent, sentValue stays 0 after parsing.
		if (sentValue > 0) {
			data = "lm=1;";
			data += "sent=" + sentValue + ";";
		} else {
			data = "lm=1;";
		}
		for (int i = 0; i < entries.size(); ++i) {
			ScoreEntry entry = entries.get(i);
			data += entry.value + "=" + entry.timestamp + ";";
		}
		SecureStorage.saveSecure(boardKey, data);
	}

	/**
	 * Parses stored board data and adds its entries.
	 *
	 * @param state the state String to parse.
	 * @return whether any entry was added.
	 */
	private boolean parse(String state) {
		// Scans once, expecting in turn a key, '=', a value and ';'; a character that fits none of
		// these ends the parse, so every pair after a malformed one is lost.
		boolean prefixDetected = false;
		boolean changed = false;
		boolean decimal = false;
		boolean requireKey = true;
		boolean requireEquals = false;
		boolean requireValue = false;
		boolean requireSeparator = false;
		// Inclusive bounds of the current key and value; -1 means nothing has been seen yet, and
		// all four are reset after each pair.
		int keyStart = -1, keyEnd = -1, valStart = -1, valEnd  = -1;
		int i = 0, l = state.length();
		while (i < l) {
			char c = state.charAt(i);
			if (requireKey) {
				if (Character.isDigit(c)) {
					if (keyStart < 0) keyStart = i;
					keyEnd = i;
					i++;
					continue;
				} else if (Character.isLetter(c)) {
					if (keyStart < 0) keyStart = i;
					keyEnd = i;
					i++;
					continue;
				} else if (keyStart < 0) {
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
				// An '=' as the final character leaves no value to read, so parsing stops.
				if (next == l) return changed;
				requireEquals = false;
			} else {
				next = i;
			}
			if (requireValue) {
				c = state.charAt(next);
				if (Character.isDigit(c)) {
					valEnd = next;
					i = next + 1;
					if (valStart < 0) {
						valStart = next;
					}
					continue;
				} else if (c == '.') {
					if (!decimal) {
						i = next + 1;
						decimal = true;
						continue;
					} else return changed;
				} else if (valStart < 0) {
					if (Character.isWhitespace(c)) {
						i = next + 1;
						continue;
					}
					return changed;
				}
				requireValue = false;
				requireSeparator = true;
			}
			if (requireSeparator) {
				c = state.charAt(next);
				if (Character.isWhitespace(c)) {
					i = next + 1;
					continue;
				} else if (c != ';') return changed;
				// A pair is applied only once its ';' is consumed, so a last pair without ';' is
				// dropped when the loop ends.
				++next;
				requireSeparator = false;
			}
			// A NumberFormatException, such as a lettered key other than "sent" or digits beyond
			// the long range, skips only that pair, and parsing goes on.
			try {
				String tag = state.substring(keyStart, keyEnd + 1);
				// Pairs before an "lm" pair of value 1 are ignored, and a later "lm" with another
				// value stops applying them. The "lm" pair itself reaches Long.parseLong("lm"),
				// which throws and is caught.
				if (tag.compareToIgnoreCase("lm") == 0) {
					String valData = state.substring(valStart, valEnd + 1);
					long val = Long.parseLong(valData);
					prefixDetected = (val == 1L);
				}

				// Parse data and update list accordingly.
				if (prefixDetected) {
					String keyTag = state.substring(keyStart, keyEnd + 1);
					if (keyTag.compareToIgnoreCase("sent") == 0) {
						sentValue = Long.parseLong(state.substring(valStart, valEnd + 1));
					} else {
						String keyIndex = state.substring(keyStart, keyEnd + 1);
						long value = Long.parseLong(keyIndex);
						long timestamp;
						if (decimal) {
							// A decimal timestamp goes through float and is cast toward zero, so
							// "1500.9" becomes 1500.
							timestamp = (long)Float.parseFloat(state.substring(valStart, valEnd + 1));
						} else {
							timestamp = Long.parseLong(state.substring(valStart, valEnd + 1));
						}
						entries.add(new ScoreEntry(boardName, value, timestamp, ascending));
						changed = true;
					}
				}
			} catch(NumberFormatException nfe) { }

			requireKey = true;

			keyStart = -1;
			keyEnd = -1;
			valStart = -1;
			valEnd  = -1;

			decimal = false;

			i = next;
		}
		return changed;
	}

}
