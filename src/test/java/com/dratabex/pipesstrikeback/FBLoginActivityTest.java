/*
 * Runs FBLoginActivity under Robolectric and checks the result it finishes with. The login button
 * must return RESULT_OK together with the very Intent that launched the activity. The cancel
 * button and the back key must both return RESULT_CANCELED.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FBLoginActivityTest {

	private Intent launch;
	private FBLoginActivity activity;

	@Before
	public void setUp() {
		// The screen logs through libGDX, which the game has set up before it starts the screen.
		Gdx.app = mock(Application.class);
		// The action only gives the intent an identity; assertSame later checks that this same
		// object is handed back.
		launch = new Intent("like");
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are clicked.
		activity = Robolectric.buildActivity(FBLoginActivity.class, launch).setup().get();
	}

	@Test
	public void loginHandsBackTheLaunchingIntentAsOk() {
		activity.findViewById(R.id.login_button).performClick();

		// The shadow exposes the result code and intent the activity set when it finished.
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertSame(launch, shadow.getResultIntent());
	}

	@Test
	public void cancelReportsCanceled() {
		activity.findViewById(R.id.cancelButton).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void backReportsCanceled() {
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
