// Stand-in for a signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
	private final String mEmail;
	private final String mDisplayName;
	private final String mId;

	/**
	 * Public here; Play services builds accounts from sign-in results instead.
	 */
	public GoogleSignInAccount(String email, String displayName, String id)
	{
		mEmail = email;
		mDisplayName = displayName;
		mId = id;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public String getId()
	{
		return mId;
	}
}
