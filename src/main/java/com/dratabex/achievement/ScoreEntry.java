/*
 * Holds one score with a name and timestamp, and orders entries by value so that sorting puts the
 * highest first unless ascending is set.
 */
package com.dratabex.achievement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class ScoreEntry implements Comparable<Object> {

	static Calendar calendar = Calendar.getInstance();
	static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");

	public String name;

	public long value;
	
	public long timestamp;
	
	public boolean ascending;

	@Override
	public final int compareTo(Object otherObject) {
		// The argument must be a ScoreEntry, and the receiver's flag decides the direction. With
		// values 5 and 9 and ascending false, the 5 entry returns 1, so 9 sorts first; equal
		// values return 0.
		ScoreEntry other = (ScoreEntry) otherObject;

		// descending sort by default
		if (!ascending) {
			if (other.value > value) {
				return 1;
			} else if (other.value < value) {
				return -1;
			}
		} else {
			if (other.value > value) {
				return -1;
			} else if (other.value < value) {
				return 1;
			}
		}

		return 0;
	}
	
	public ScoreEntry(String name, long value, long timestamp, boolean ascending) {
		this.name = name;
		this.value = value;
		this.timestamp = timestamp;
		this.ascending = ascending;
	}
	
}
