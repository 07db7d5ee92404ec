/*
 * Checks what starting the activity does: the player view, keep-screen-on flag and registration
 * service when Play services is installed, an error dialog without it, and then the token,
 * deep-link, session and toast paths, each read from the log or from what the activity started.
 */
package com.NORRETIX.theia.kr.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.iid.InstanceID;
import com.igaworks.IgawCommon;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ActivityTestBase
{
	@Test
	public void launcherStartsThePlayerAndTheRegistrationService()
	{
		installPlayServices();
		start();
		// The manifest's launch intent must name UnityPlayerActivity.
		assertEquals(UnityPlayerActivity.class.getName(), context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
		assertSame(activity, UnityPlayerActivity.Instance);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(RegistrationIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutPlayServicesTheErrorDialogShowsAndNoServiceStarts()
	{
		start();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void gcmTokenIsSentThenDeleted() throws Exception
	{
		installPlayServices();
		start();
		Intent intent = shadowOf(activity).getNextStartedService();
		// onHandleIntent is called directly, so the token request runs on the test thread; the
		// activity must already exist, because the service reads Instance.
		Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
		String token = sent("GCMReceiver.GCMToken");
		assertEquals(InstanceID.getInstance(context).getToken(activity.GetGCMSenderID(), "GCM"), token);

		activity.DeleteGCMToken();
		assertEquals("", sent("GCMReceiver.callBackGCMDeleteToken"));
		// After deletion the same sender ID must get a different token.
		assertFalse(token.equals(InstanceID.getInstance(context).getToken(activity.GetGCMSenderID(), "GCM")));
	}

	@Test
	public void deferredDeeplinkOpensABrowsableView()
	{
		installPlayServices();
		start();
		IgawCommon.deliverDeeplink("theia://event?id=7");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(Uri.parse("theia://event?id=7"), view.getData());

		// From here an activity start that nothing resolves throws, so the second delivery passes
		// only if a link no installed activity can open does not throw out of the call.
		shadowOf(activity.getApplication()).checkActivities(true);
		IgawCommon.deliverDeeplink("theia://event?id=7");
	}

	@Test
	public void resumeAndPauseStartAndEndTheSessions()
	{
		installPlayServices();
		start();
		assertTrue(logged("IGAWorks", "startSession") && logged("Facebook", "activateApp"));
		controller.pause();
		assertTrue(logged("IGAWorks", "endSession") && logged("Facebook", "deactivateApp"));
	}

	@Test
	public void showMessageShowsAToast()
	{
		installPlayServices();
		start();
		activity.showMessage("Hello");
		// idle() runs what the call posted to the main looper before the toast is checked.
		idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}
}
