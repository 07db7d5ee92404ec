// Stand-in for Google Play services' availability check: services are there when the package
// com.google.android.gms is installed, else SERVICE_MISSING.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return sInstance;
	}

	public int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			// Only whether the package is installed is checked; Play services also reports an old
			// version or a disabled package.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** Missing (1), updating (2) and disabled (3) services can be fixed by the user. */
	public boolean isUserResolvableError(int errorCode)
	{
		return errorCode >= 1 && errorCode <= 3;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode)
	{
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).setNeutralButton("OK", null).create();
	}
}
