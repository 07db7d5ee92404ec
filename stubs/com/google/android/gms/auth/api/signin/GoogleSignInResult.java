// Stand-in for a Google sign-in result: the account on success, and the status.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult
{
	private final GoogleSignInAccount mAccount;
	private final Status mStatus;

	public GoogleSignInResult(GoogleSignInAccount account, Status status)
	{
		mAccount = account;
		mStatus = status;
	}

	public boolean isSuccess()
	{
		// Only code 0 counts; Play services also treats negative codes as success.
		return mStatus.getStatusCode() == 0;
	}

	public GoogleSignInAccount getSignInAccount()
	{
		return mAccount;
	}

	public Status getStatus()
	{
		return mStatus;
	}
}
