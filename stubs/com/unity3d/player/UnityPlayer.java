// Stand-in for the Unity engine's player: a plain view, and a UnitySendMessage that logs each
// message under the tag "Unity" as "GameObject.Method: message", so a run reads what the game
// would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
