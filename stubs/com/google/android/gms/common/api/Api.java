// Stand-in for a Google Play services API key: it only names the API a client is built with.
package com.google.android.gms.common.api;

public final class Api<O>
{
}
