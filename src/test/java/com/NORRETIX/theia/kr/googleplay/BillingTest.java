/*
 * Drives the activity's billing calls against a BillingServiceBinder that binding hands out, and
 * checks what is sent to Unity. Each test makes a fresh RSA key pair: the public key reaches
 * IAPInit as Base64 X.509, the form IabHelper.verifyPurchase decodes, and sign makes SHA1withRSA
 * signatures with the private key, so each test chooses which purchases verify.
 */
package com.NORRETIX.theia.kr.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.BillingServiceBinder;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends ActivityTestBase
{
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	static final String PURCHASE = "{\"orderId\":\"o1\",\"productId\":\"gem\",\"developerPayload\":\"p1\",\"purchaseToken\":\"t1\"}";
	/**
	 * What the activity is expected to send for PURCHASE once verified: same order ID, SKU,
	 * payload and token, plus response 0.
	 */
	static final String RECEIPT = "{\"OrderId\":\"o1\",\"Response\":0,\"Sku\":\"gem\",\"Payload\":\"p1\",\"Token\":\"t1\"}";

	KeyPair keys;
	BillingServiceBinder store;

	@Before
	public void startWithKey() throws Exception
	{
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		store = new BillingServiceBinder(context);
		installPlayServices();
		start();
	}

	void installStore()
	{
		// Makes startSetup find a service for the bind action and has binding with that pinned
		// intent return store itself; must precede init, which runs setup.
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(context.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"), name, store);
		init();
	}

	void init()
	{
		activity.IAPInit(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		// The service connection arrives through the main looper, so setup finishes only here.
		idle();
	}

	String sign(String data) throws Exception
	{
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	void answerPurchaseScreen(int resultCode, Intent data)
	{
		activity.onActivityResult(UnityPlayerActivity.RC_REQUEST, resultCode, data);
	}

	Intent paid(String signature)
	{
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void initFailsWithoutTheBillingServiceAndSucceedsWithIt()
	{
		// init before installStore: setup finds no matching service and fails at once.
		init();
		assertEquals("1", sent("GoogleIAP.CallbackIAPInit"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		installStore();
		assertEquals("0", sent("GoogleIAP.CallbackIAPInit"));
	}

	@Test
	public void restoreSendsOnlyOwnedPurchasesWhoseSignatureVerifies() throws Exception
	{
		installStore();
		activity.IAPRestore();
		idle();
		assertEquals("", sent("GoogleIAP.CallbackIAPRestore"));

		// Signed over the JSON plus a space, so verification fails, the purchase is left out and
		// restore still sends an empty payload.
		store.addOwnedPurchase(PURCHASE, sign(PURCHASE + " "));
		// Cleared so the next empty payload must come from this second restore, not the first.
		ShadowLog.clear();
		activity.IAPRestore();
		idle();
		assertEquals("", sent("GoogleIAP.CallbackIAPRestore"));

		// Same purchase token, so this replaces the badly signed entry, leaving one purchase that
		// verifies.
		store.addOwnedPurchase(PURCHASE, sign(PURCHASE));
		activity.IAPRestore();
		idle();
		assertEquals(RECEIPT, sent("GoogleIAP.CallbackIAPRestore"));
	}

	@Test
	public void buyReportsCancelPaymentAndBadSignature() throws Exception
	{
		installStore();
		activity.IAPBuy("gem", "p1");
		assertEquals(UnityPlayerActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// All three answers go to the one flow IAPBuy started, as handleActivityResult matches
		// only the request code.
		answerPurchaseScreen(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals("{\"OrderId\":\"\",\"Response\":1,\"Sku\":\"\",\"Payload\":\"\",\"Token\":\"\"}", sent("GoogleIAP.CallbackIAPBuy"));

		answerPurchaseScreen(Activity.RESULT_OK, paid(sign(PURCHASE)));
		assertEquals(RECEIPT, sent("GoogleIAP.CallbackIAPBuy"));

		// Signed over other data, so the verification failure code -1003 replaces the receipt.
		answerPurchaseScreen(Activity.RESULT_OK, paid(sign("forged")));
		assertEquals("{\"OrderId\":\"\",\"Response\":-1003,\"Sku\":\"\",\"Payload\":\"\",\"Token\":\"\"}", sent("GoogleIAP.CallbackIAPBuy"));
	}

	@Test
	public void consumeSendsTheReceiptOfTheLastPurchaseOnce() throws Exception
	{
		installStore();
		activity.IAPConsume();
		idle();
		assertNull(sent("GoogleIAP.CallbackIAPConsume"));

		store.addOwnedPurchase(PURCHASE, sign(PURCHASE));
		activity.IAPBuy("gem", "p1");
		answerPurchaseScreen(Activity.RESULT_OK, paid(sign(PURCHASE)));
		activity.IAPConsume();
		idle();
		assertEquals(RECEIPT, sent("GoogleIAP.CallbackIAPConsume"));
		// Consuming t1 again directly gives 8, not 0, so the app's consume already removed it.
		assertEquals(8, store.consumePurchase(3, context.getPackageName(), "t1"));
	}

	@Test
	public void purchasesUpdatedBroadcastRestores()
	{
		installStore();
		// The store owns nothing, so the restore this triggers sends an empty payload.
		context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		assertEquals("", sent("GoogleIAP.CallbackIAPRestore"));
	}
}
