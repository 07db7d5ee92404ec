// Stand-in for the GCM server's instance ID: a random registration token per sender and scope,
// kept until deleteToken drops it.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID
{
	private static final InstanceID sInstance = new InstanceID();
	private final Map<String, String> mTokens = new HashMap<>();

	public static InstanceID getInstance(Context context)
	{
		return sInstance;
	}

	public synchronized String getToken(String authorizedEntity, String scope) throws IOException
	{
		// Never throws or blocks; the real call asks the server and can fail.
		return mTokens.computeIfAbsent(authorizedEntity + "/" + scope, key -> UUID.randomUUID().toString());
	}

	public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException
	{
		mTokens.remove(authorizedEntity + "/" + scope);
	}
}
