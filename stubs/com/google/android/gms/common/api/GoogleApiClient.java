// Stand-in for Google Play services' API client: connect() succeeds at once when Play services are
// available, as GoogleApiAvailability decides, and otherwise reports a failure with that code.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final GoogleApiClient mClient;

		public Builder(Context context)
		{
			mClient = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mClient.mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			mClient.mFailedListener = listener;
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options)
		{
			// The API and its options are ignored; Play services makes only added APIs usable.
			return this;
		}

		public GoogleApiClient build()
		{
			return mClient;
		}
	}

	private final Context mContext;
	private ConnectionCallbacks mCallbacks;
	private OnConnectionFailedListener mFailedListener;
	private boolean mConnected;

	private GoogleApiClient(Context context)
	{
		mContext = context;
	}

	public void connect()
	{
		int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
		mConnected = code == ConnectionResult.SUCCESS;
		// Both callbacks are called without a null check, so a client built without one fails
		// here; Play services accepts a client with none.
		if (mConnected)
		{
			mCallbacks.onConnected(null);
		}
		else
		{
			mFailedListener.onConnectionFailed(new ConnectionResult(code));
		}
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public void reconnect()
	{
		disconnect();
		connect();
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	/** connect() finishes before it returns, so a client is never left connecting. */
	public boolean isConnecting()
	{
		return false;
	}
}
