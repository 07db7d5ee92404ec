// Stand-in for IGAWorks' deferred deep link callback.
package com.igaworks.interfaces;

public interface DeferredLinkListener
{
	void onReceiveDeeplink(String deeplink);
}
