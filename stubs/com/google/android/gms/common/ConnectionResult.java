// Stand-in for Google Play services' connection result: an error code, and the resolution that
// can be started for it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int mErrorCode;
	private final PendingIntent mResolution;

	public ConnectionResult(int errorCode)
	{
		this(errorCode, null);
	}

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		// Without a resolution this throws on the null intent; Play services does nothing in that
		// case.
		activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{statusCode=" + mErrorCode + "}";
	}
}
