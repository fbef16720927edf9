/*
 * Runs FBLoginFragmentActivity under Robolectric with its login fragment inflated. The activity
 * must finish with RESULT_OK once the fragment's login is clicked. It must finish with
 * RESULT_CANCELED when the active session's login fails or back is pressed.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.widget.UserSettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBLoginFragmentActivityTest {

	private FBLoginFragmentActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FBLoginFragmentActivity.class).setup().get();
	}

	@Test
	public void openedSessionFinishesOk() {
		// The fragment is looked up by its layout id, so the click reaches the fragment this
		// activity actually inflated.
		UserSettingsFragment fragment = (UserSettingsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.login_fragment);
		// The support library wraps the fragment's own view, its login button, in a frame.
		((ViewGroup) fragment.getView()).getChildAt(0).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void failedLoginFinishesCanceled() {
		// The failure is raised on the active session and not through any view, so the activity
		// must finish because of the session's state.
		Session.getActiveSession().failLogin(new Exception("declined"));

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
