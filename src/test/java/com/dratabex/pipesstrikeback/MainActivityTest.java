/*
 * Drives the shop's Like through MainActivity under Robolectric. The request opens FBLoginActivity
 * for a result, and the test answers it with a result code. It then runs what the activity posted
 * for the game's thread and checks that PurchaseStore pays the bonus only on OK and saves the
 * stock it grants. setUp puts mocks in Gdx's app, graphics and files before the activity is built,
 * so the store reads and writes under the temporary folder.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.MessageSink;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** MainActivity without libGDX's Android backend, which cannot draw under Robolectric. */
	public static class Host extends MainActivity {
		@Override
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		}
	}

	@Rule
	public final TemporaryFolder saves = new TemporaryFolder();

	private MainActivity activity;
	private PurchaseStore store;
	private MessageSink sink;

	@Before
	public void setUp() {
		// In the backend's place: a log, a graphics that takes render requests, and local files
		// in a temporary folder for the store's saves.
		Gdx.app = mock(Application.class);
		Gdx.graphics = mock(Graphics.class);
		Files files = mock(Files.class);
		// Each local path resolves inside the rule's temporary folder. The folder is new for each
		// test, and a second PurchaseStore that reads the same names sees what the first one
		// wrote.
		when(files.local(anyString())).thenAnswer(call -> new FileHandle(new File(saves.getRoot(), call.getArgument(0, String.class))));
		Gdx.files = files;

		// Built only after the Gdx mocks are set. Host's empty initialize keeps the backend from
		// starting.
		activity = Robolectric.buildActivity(Host.class).create().get();
		store = new PurchaseStore(GameServices.getInstance());
		sink = new MessageSink() {
			@Override
			public void accept(String sku) {
				// Every sku the sink receives is applied as an entry to this test's store, which
				// is where the Like's outcome is read.
				store.applyEntry(sku);
			}
		};
	}

	/** The shop's Like, answered by the login screen with resultCode. */
	private void like(int resultCode) {
		GameServices.readText(sink, "psb_likeit");
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FBLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent itself is handed back as the result data.
		shadowOf(activity).receiveResult(login, resultCode, login);
		// The game's thread, which does not run here, would run what was posted to it.
		for (Runnable runnable : activity.getRunnables()) {
			runnable.run();
		}
	}

	@Test
	public void likePaysItsBonusOnOkAndItsStockIsSaved() {
		like(Activity.RESULT_OK);

		assertTrue(store.likeItBonus);
		// A fresh store loaded from storage shows that the bonus stock was written to the local
		// files, not just held in memory.
		PurchaseStore reloaded = new PurchaseStore(GameServices.getInstance());
		reloaded.loadFromStorage();
		assertEquals(5, reloaded.bombLevels.getLevel());
		assertEquals(10, reloaded.gustLevels.getLevel());
	}

	@Test
	public void likePaysNothingWhenCanceled() {
		like(Activity.RESULT_CANCELED);

		assertFalse(store.likeItBonus);
	}
}
