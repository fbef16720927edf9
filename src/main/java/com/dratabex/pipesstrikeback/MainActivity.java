/*
 * Connects the game's Like request to a separate login activity. The listener, called from the
 * game's thread, hops to the UI thread, stores the item and sink and starts FBLoginActivity under
 * LIKE_REQUEST. onActivityResult takes them back, clears the fields and, only on RESULT_OK, posts
 * the sink call to the game's thread. One Like is held at a time, so a new request replaces the
 * stored pair.
 */
package com.dratabex.pipesstrikeback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.MessageSink;
import com.dratabex.achievement.TextResultListener;

/**
 * The Android start: runs the game and hands the shop's Like to the Facebook login screen.
 */
public class MainActivity extends AndroidApplication {

	private static final int LIKE_REQUEST = 1;

	/** The item and sink of the Like waiting for the login screen's result. */
	private String likeItem;
	private MessageSink likeSink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocalServices.install();
		super.onCreate(savedInstanceState);
		// The game asks from its own thread; the login screen starts on the UI thread.
		GameServices.readListener = new TextResultListener() {
			@Override
			public void onText(final String item, final MessageSink sink) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						likeItem = item;
						likeSink = sink;
						startActivityForResult(new Intent(MainActivity.this, FBLoginActivity.class), LIKE_REQUEST);
					}
				});
			}
		};
		// The listener is set before the game is initialized, so it is in place before the game
		// runs.
		initialize(new PipesGame2(), new AndroidApplicationConfiguration());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != LIKE_REQUEST || likeSink == null) return;

		final String item = likeItem;
		final MessageSink sink = likeSink;
		// Fields are cleared before the result is acted on, so a later result with no new request
		// returns at the check above; a cancelled login drops the item without calling the sink.
		likeItem = null;
		likeSink = null;
		if (resultCode == Activity.RESULT_OK) {
			// The sink changes game state, so it runs on the game's thread.
			postRunnable(new Runnable() {
				@Override
				public void run() {
					sink.accept(item);
				}
			});
		}
	}

	/** Called when the fragment login screen reports its result; there is nothing to do here. */
	public static void doNothing() {
	}
}
