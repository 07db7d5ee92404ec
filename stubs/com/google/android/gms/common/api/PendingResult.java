// Stand-in for a Google Play services pending result: the stand-ins answer at once, so the
// callback gets the result as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
	protected final R mResult;

	public PendingResult(R result)
	{
		mResult = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback)
	{
		// Play services posts the callback to the main thread instead.
		callback.onResult(mResult);
	}
}
