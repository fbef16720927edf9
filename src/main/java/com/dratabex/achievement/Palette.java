/*
 * Shared Color constants given as RGBA floats from 0 to 1. Each is a public mutable object, so
 * changing one in place changes it for every user; copy it before modifying.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.graphics.Color;

public final class Palette {
	
	public static Color lime = new Color(0.1f, 1f, 0.1f, 1f);
	public static Color white = new Color(1f, 1f, 1f, 1f);
	public static Color yellow = new Color(1f, 1f, 0f, 1f);
	public static Color magenta = new Color(1f, 0f, 1f, 1f);
	public static Color red = new Color(0.8f, 0.2f, 0.2f, 1f);
	public static Color blue = new Color(0.1f, 0.1f, 1f, 1f);
	public static Color teal = new Color(0.224f, 0.643f, 0.686f, 1f);
	public static Color black = new Color(0f, 0f, 0f, 1f);
	public static Color green = new Color(0f, 0.8f, 0f, 1f);
	public static Color gray = new Color(0.5f, 0.5f, 0.5f, 1f);
	public static Color darkGray = new Color(0.25f, 0.25f, 0.25f, 1f);
	/**
	 * Same values as black but a separate object, so tinting one leaves the other unchanged.
	 */
	public static Color shadow = new Color(0f, 0f, 0f, 1f);
	public static Color blueTranslucent = new Color(0.2f, 0.2f, 1f, 0.8f);
	public static Color darkGreenTranslucent = new Color(0f, 0.5f, 0, 0.5f);

}
