/*
 * Forwards every broadcast it receives to its one listener, without looking at the intent's action
 * or extras, so which broadcasts arrive depends only on the filter it is registered with.
 */
package com.NORRETIX.theia.kr.googleplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the Play Store broadcasts that purchases were updated.
 */
public class IabBroadcastReceiver extends BroadcastReceiver
{
	public interface IabBroadcastListener
	{
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		mListener.receivedBroadcast();
	}
}
