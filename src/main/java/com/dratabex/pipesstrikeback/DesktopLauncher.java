/*
 * Desktop entry point: after LocalServices.install(), runs PipesGame2 in an 800 by 480 window
 * titled "Pipes".
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: installs the service hooks and runs the game in a window.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		LocalServices.install();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Pipes");
		config.setWindowedMode(800, 480);
		// The LWJGL3 application runs the game loop inside this constructor until the window
		// closes.
		new Lwjgl3Application(new PipesGame2(), config);
	}
}
