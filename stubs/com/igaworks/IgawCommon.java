// Stand-in for the IGAWorks analytics SDK: each call is logged, and the deferred link listener is
// kept so that a run can deliver a deep link as the attribution server would.
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.interfaces.DeferredLinkListener;

public class IgawCommon
{
	private static DeferredLinkListener sListener;

	public static void startApplication(Context context)
	{
		Log.i("IGAWorks", "startApplication");
	}

	public static void setDeferredLinkListener(Context context, DeferredLinkListener listener)
	{
		sListener = listener;
	}

	/** The attribution server's side: hands a deferred deep link to the kept listener. */
	public static void deliverDeeplink(String deeplink)
	{
		sListener.onReceiveDeeplink(deeplink);
	}

	public static void startSession(Activity activity)
	{
		Log.i("IGAWorks", "startSession");
	}

	public static void endSession()
	{
		Log.i("IGAWorks", "endSession");
	}
}
