/*
 * Each started intent reads UnityPlayerActivity.Instance on the worker thread, gets an InstanceID
 * token for that activity's sender ID under the "GCM" scope, logs it and passes it back.
 */
package com.NORRETIX.theia.kr.googleplay;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets the GCM registration token off the main thread and hands it to Unity through
 * UnityPlayerActivity. A failure is only logged.
 */
public class RegistrationIntentService extends IntentService
{
	private static final String TAG_GCM = "GCM";

	public RegistrationIntentService()
	{
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The activity must be created first, because both the sender ID and the token's recipient
		// come from it.
		UnityPlayerActivity activity = UnityPlayerActivity.Instance;
		try
		{
			String token = InstanceID.getInstance(getApplicationContext()).getToken(activity.GetGCMSenderID(), "GCM");
			Log.d(TAG_GCM, "GCM Registration Token: " + token);
			activity.SendUnityGCMToken(token);
		}
		catch (IOException e)
		{
			Log.e(TAG_GCM, "Failed to get the GCM token: " + e.getMessage());
		}
	}
}
