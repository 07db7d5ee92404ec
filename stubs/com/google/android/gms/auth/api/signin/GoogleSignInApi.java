// Stand-in for Google sign-in. It keeps no account, so a silent sign-in answers later that it needs
// the account picker (SIGN_IN_REQUIRED, 4). The picker answers with the extras "email", "name" and
// "id" of the picked account, or with "status", a failure code; no answer at all means cancelled
// (12501).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi
{
	public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client)
	{
		return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(4)));
	}

	public Intent getSignInIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data)
	{
		if (data == null || data.getStringExtra("id") == null)
		{
			return new GoogleSignInResult(null, new Status(data == null ? 12501 : data.getIntExtra("status", 12501)));
		}
		GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("name"), data.getStringExtra("id"));
		return new GoogleSignInResult(account, new Status(0));
	}

	public PendingResult<Status> signOut(GoogleApiClient client)
	{
		// Answers success at once with nothing to clear, since this stub keeps no account; Play
		// services clears the cached sign-in.
		return new PendingResult<>(new Status(0));
	}

	public PendingResult<Status> revokeAccess(GoogleApiClient client)
	{
		return new PendingResult<>(new Status(0));
	}
}
