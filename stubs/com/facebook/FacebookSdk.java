// Stand-in for the Facebook SDK: the call is only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk
{
	public static void sdkInitialize(Context context)
	{
		// Only logs; the real SDK initializes itself here.
		Log.i("Facebook", "sdkInitialize");
	}
}
