// Stand-in for Facebook's app events: each call is only logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
	public static void activateApp(Application application)
	{
		// Only logs, where the real logger records the activation.
		Log.i("Facebook", "activateApp");
	}

	public static void deactivateApp(Context context)
	{
		Log.i("Facebook", "deactivateApp");
	}
}
