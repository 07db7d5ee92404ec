// Stand-in for a Google Play services pending result that may already be done. The stand-ins
// never have it done at once: the callback gets the result later, from the main thread's queue.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class OptionalPendingResult<R> extends PendingResult<R>
{
	public OptionalPendingResult(R result)
	{
		super(result);
	}

	public boolean isDone()
	{
		return false;
	}

	public R get()
	{
		return mResult;
	}

	@Override
	public void setResultCallback(final ResultCallback<? super R> callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
	}
}
