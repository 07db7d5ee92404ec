// Stand-in for the Play Store's billing service. It answers unpaid: it owns nothing until a test
// puts a purchase into it with addOwnedPurchase, and consumes only what it owns (8, item not owned,
// otherwise). Its buy intent opens the Play Store's purchase screen, which a run answers.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceBinder extends IInAppBillingService.Stub
{
	private final Context mContext;
	/** Owned purchases by token: the purchase JSON and its signature. */
	private final Map<String, String[]> mOwned = new LinkedHashMap<>();

	public BillingServiceBinder(Context context)
	{
		mContext = context;
	}

	public synchronized void addOwnedPurchase(String purchaseJson, String signature) throws JSONException
	{
		mOwned.put(new JSONObject(purchaseJson).getString("purchaseToken"), new String[] { purchaseJson, signature });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion == 3 ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		screen.putExtra("sku", sku).putExtra("payload", developerPayload);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * Ignores type and continuationToken and returns every owned item in one answer with no
	 * INAPP_CONTINUATION_TOKEN; the Play Store's service returns only items of the asked type and
	 * may split them across pages.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String[] owned : mOwned.values())
		{
			data.add(owned[0]);
			signatures.add(owned[1]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
