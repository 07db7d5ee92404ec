/*
 * Shared Robolectric setup: each test gets the application context and synchronous AsyncTasks, may
 * install a Play services package, then launches the activity. Messages to Unity are read back
 * from log lines tagged "Unity" in the form "Target: payload".
 */
package com.NORRETIX.theia.kr.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts UnityPlayerActivity from the app's launcher intent, and reads what it sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase
{
	protected Context context;
	protected ActivityController<UnityPlayerActivity> controller;
	protected UnityPlayerActivity activity;

	@Before
	public void runAsyncTasksInPlace()
	{
		context = RuntimeEnvironment.getApplication();
		// Background work now runs inline on the calling thread; anything posted to the main
		// looper still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected void installPlayServices()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	protected void start()
	{
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
		activity = controller.get();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last message sent to Unity as "GameObject.Method", or null when none was. */
	protected static String sent(String target)
	{
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			if (item.msg.startsWith(target + ": "))
			{
				// The payload starts past ": ", so "GoogleIAP.CallbackIAPInit: 0" gives "0" and a
				// bare "Target: " gives "", which tests tell apart from null, nothing sent; later
				// lines overwrite earlier ones.
				last = item.msg.substring(target.length() + 2);
			}
		}
		return last;
	}

	protected static boolean logged(String tag, String msg)
	{
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}
}
