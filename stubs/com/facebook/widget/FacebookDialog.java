// Stands in for the Facebook SDK's FacebookDialog, for builds and tests that have no Facebook SDK.
package com.facebook.widget;

import android.os.Bundle;

/** Only the callback types of the SDK's dialogs; the stand-in shows no dialog. */
public class FacebookDialog {

	/** Hears how a dialog ended. */
	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	/** A dialog that was started and has not yet ended. */
	public static class PendingCall {
	}
}
