/*
 * Exercises the activity's sign-in calls and connection-failure handling. Each sign-in screen is
 * answered by hand with onActivityResult under request code 9001, carrying email, name and id
 * extras that the sent account JSON must repeat with resultcode 0; log lines tagged GoogleSignIn
 * show the client connecting and disconnecting.
 */
package com.NORRETIX.theia.kr.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends ActivityTestBase
{
	static final String ACCOUNT = "{\"resultcode\":0,\"email\":\"ann@example.com\",\"name\":\"Ann\",\"id\":\"42\"}";

	@Before
	public void startWithPlayServices()
	{
		installPlayServices();
		start();
	}

	/** Answers the one sign-in screen that the pending silent sign-in opened. */
	void pick(Intent data)
	{
		// idle() lets the pending sign-in open its screen; checking that no second screen is
		// queued catches a sign-in started twice.
		idle();
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		activity.onActivityResult(9001, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
	}

	static Intent ann()
	{
		return new Intent().putExtra("email", "ann@example.com").putExtra("name", "Ann").putExtra("id", "42");
	}

	DialogFragment errorDialog()
	{
		// A fragment commit runs later, so pending transactions are run first or a dialog just
		// shown would not be found by tag.
		activity.getFragmentManager().executePendingTransactions();
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_error");
	}

	@Test
	public void signInSendsThePickedAccountOrTheCancel()
	{
		activity.GoogleSignInInit();
		pick(ann());
		assertEquals(ACCOUNT, sent("GoogleOAuth.CallbackGoogleSignIn"));
		assertTrue(logged("GoogleSignIn", "onConnected:"));

		activity.GoogleSignInInit();
		// Cancelling sends JSON with only the result code and no account fields.
		pick(null);
		assertEquals("{\"resultcode\":12501}", sent("GoogleOAuth.CallbackGoogleSignIn"));
	}

	@Test
	public void changeAccountSendsOkOnce()
	{
		activity.GoogleChangeAccount();
		pick(ann());
		// A change of account answers "OK" instead of the account JSON, and only for that one
		// pick: the next sign-in sends the full JSON again.
		assertEquals("OK", sent("GoogleOAuth.CallbackGoogleSignIn"));
		activity.GoogleSignInInit();
		pick(ann());
		assertEquals(ACCOUNT, sent("GoogleOAuth.CallbackGoogleSignIn"));
	}

	@Test
	public void signOutAndRevokeAccessAnswer()
	{
		activity.GoogleSignInInit();
		activity.GoogleSignOut();
		assertEquals("0", sent("GoogleOAuth.CallbackGoogleSignOut"));
		activity.GoogleRevokeAccess();
		assertEquals("", sent("GoogleOAuth.CallbackGoogleRevokeAccess"));
	}

	@Test
	public void stopDisconnectsAndResumeConnects()
	{
		activity.GoogleSignInInit();
		pick(ann());
		controller.pause().stop();
		assertTrue(logged("GoogleSignIn", "onStop... disconnect"));
		ShadowLog.clear();
		// Restarting after stop must connect again, as the fresh onConnected line shows once the
		// log was cleared.
		controller.restart().resume();
		assertTrue(logged("GoogleSignIn", "onResume... connect") && logged("GoogleSignIn", "onConnected:"));
	}

	@Test
	public void connectionFailureShowsTheErrorDialogOnceUntilDismissed()
	{
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		DialogFragment shown = errorDialog();
		assertNotNull(shown);
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		// A second failure while the dialog is up must not add another.
		assertSame(shown, errorDialog());

		shown.dismiss();
		assertNull(errorDialog());
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		assertNotSame(shown, errorDialog());
	}

	@Test
	public void resolutionStartsForResultAndItsStateSurvivesRecreation()
	{
		activity.GoogleSignInInit();
		PendingIntent resolution = PendingIntent.getActivity(context, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
		// A failure that carries a resolution starts it for result under 1001 instead of showing a
		// dialog.
		activity.onConnectionFailed(new ConnectionResult(4, resolution));
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		activity = controller.recreate().get();
		// The recreated activity still treats the resolution as in progress, so this failure shows
		// no dialog.
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		assertNull(errorDialog());

		activity.GoogleSignInInit();
		ShadowLog.clear();
		// Answering the resolution's request code with OK makes the client connect.
		activity.onActivityResult(1001, Activity.RESULT_OK, null);
		assertTrue(logged("GoogleSignIn", "onConnected:"));
	}
}
