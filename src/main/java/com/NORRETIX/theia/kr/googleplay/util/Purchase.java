/*
 * Keeps the JSON string as received for toString and copies four fields out of it, reading
 * productId as the SKU and purchaseToken as the token. optString turns a missing field into an
 * empty string, so only text that is not a JSON object throws.
 */
package com.NORRETIX.theia.kr.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase JSON that the billing service signs.
 */
public class Purchase
{
	String mItemType;
	String mOrderId;
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	/**
	 * IabHelper always passes "inapp" here; Inventory.getAllOwnedSkus filters on it.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException
	{
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	public String getToken()
	{
		return mToken;
	}

	@Override
	public String toString()
	{
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
