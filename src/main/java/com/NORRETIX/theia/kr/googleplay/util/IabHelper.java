/*
 * Wraps the billing service's calls in listener callbacks, in a fixed order: every call after
 * startSetup uses mService, which is set only when the bind connects, so nothing may run before
 * setup reports success. A purchase pairs launchPurchaseFlow with handleActivityResult, to which
 * the hosting activity passes its result, and dispose unbinds at the end. Inventory queries and
 * consumes call the service in an AsyncTask and report in onPostExecute; the other callbacks run
 * on the thread that delivers the event. Negative response codes come from this class, the others
 * from the service.
 */
package com.NORRETIX.theia.kr.googleplay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (API version 3) through the Play Store's billing service, for "inapp" items.
 * Every purchase must carry a signature that verifies against the app's public key: a purchase
 * that fails is refused when bought and left out of the inventory.
 */
public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * The negative codes are produced only here: for a RemoteException, unparsable JSON, a failed
	 * signature check or a failed intent send.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the latest purchase flow only; a newer flow replaces both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	void logDebug(String msg)
	{
		if (mDebugLog)
		{
			Log.d(TAG, msg);
		}
	}

	/** Binds the billing service and checks that it supports "inapp" items. */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// Kept so dispose can unbind it; its callbacks arrive later on the main thread, after
		// bindService has returned.
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try
				{
					// Any non-zero answer, including -1001 from the catch, fails setup; for 3 the
					// message reads "Error checking for billing v3 support. (response: 3)".
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pinned to the Play Store package so that no other app's service can take the bind.
		serviceIntent.setPackage("com.android.vending");
		// The || short-circuits, so bindService is tried only when a matching service exists; on
		// either failure the connection is dropped so dispose won't unbind it, and the listener
		// hears 3 at once.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty() || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the billing service; the helper is not used after this. */
	public void dispose()
	{
		if (mServiceConn != null)
		{
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
	}

	/** Starts the Play Store's purchase screen; the result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// A non-zero code ends the flow before any screen opens, with a null purchase.
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Set only now, so a refused or failed attempt leaves the previous flow's request code
			// and listener in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/** Takes the purchase screen's answer for the request code of the last purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode)
		{
			return false;
		}
		// No data counts as error 6; data without a RESPONSE_CODE extra counts as 0.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// An unconfirmed screen that reported 0 becomes 1: RESULT_CANCELED with no RESPONSE_CODE
		// gives 1, while RESULT_CANCELED with code 6 stays 6.
		if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
		{
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		logDebug("Purchase data: " + purchaseData);
		try
		{
			// Checked before parsing, so a purchase that fails is never turned into a Purchase; a
			// missing data or signature extra fails here too.
			if (!verifyPurchase(purchaseData, dataSignature))
			{
				mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
				return true;
			}
			// A verified string that is not a JSON object makes the Purchase constructor throw,
			// which the catch reports as -1002.
			mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(ITEM_TYPE_INAPP, purchaseData));
		}
		catch (JSONException e)
		{
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/** Reads the owned "inapp" purchases off the main thread and reports on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		// Made here and filled by the task, then handed over even on failure, when it holds
		// whatever earlier pages added.
		final Inventory inv = new Inventory();
		new AsyncTask<Void, Void, IabResult>()
		{
			@Override
			protected IabResult doInBackground(Void... params)
			{
				return queryPurchases(inv);
			}

			@Override
			protected void onPostExecute(IabResult result)
			{
				listener.onQueryInventoryFinished(result, inv);
			}
		}.execute();
	}

	/**
	 * Runs on the AsyncTask's thread. It starts with a null continuation token, passes each page's
	 * token into the next request and stops when a page has none or an empty one.
	 */
	IabResult queryPurchases(Inventory inv)
	{
		String continueToken = null;
		try
		{
			do
			{
				Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = ownedItems.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK)
				{
					return new IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Entry i of the signature list signs entry i of the data list, so the two lists
				// are read in step.
				for (int i = 0; i < purchaseDataList.size(); i++)
				{
					// A failed signature is only logged, so the query can succeed with fewer items
					// than the service listed.
					if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i)))
					{
						inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i)));
					}
					else
					{
						Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + purchaseDataList.get(i));
					}
				}
				continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			}
			while (!TextUtils.isEmpty(continueToken));
		}
		catch (RemoteException e)
		{
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		catch (JSONException e)
		{
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** Consumes the purchase off the main thread and reports on the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new AsyncTask<Void, Void, IabResult>()
		{
			@Override
			protected IabResult doInBackground(Void... params)
			{
				try
				{
					// Consumes by purchase token; the SKU appears only in the message, and any
					// non-zero code is reported as failure.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				}
				catch (RemoteException e)
				{
					return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}
			}

			@Override
			protected void onPostExecute(IabResult result)
			{
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	/** True when the signature is a valid SHA1withRSA signature of the data by the app's key. */
	boolean verifyPurchase(String signedData, String signature)
	{
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature))
		{
			return false;
		}
		try
		{
			// The key is decoded and parsed on every call; bad Base64, a key that is not X.509 RSA
			// or a malformed signature throws and becomes false below.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The bytes checked are the string as passed, so one changed character, even an added
			// space, fails verification.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
