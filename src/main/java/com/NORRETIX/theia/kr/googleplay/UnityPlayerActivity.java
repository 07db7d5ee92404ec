package com.NORRETIX.theia.kr.googleplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.NORRETIX.theia.kr.googleplay.util.IabBroadcastReceiver;
import com.NORRETIX.theia.kr.googleplay.util.IabHelper;
import com.NORRETIX.theia.kr.googleplay.util.IabResult;
import com.NORRETIX.theia.kr.googleplay.util.Inventory;
import com.NORRETIX.theia.kr.googleplay.util.Purchase;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.iid.InstanceID;
import com.igaworks.IgawCommon;
import com.igaworks.interfaces.DeferredLinkListener;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Unity player to in-app billing, Google sign-in and GCM. Every result goes back as a
 * string through UnitySendMessage to the GameObjects named by UnityGOIAP, UnityGOGSign and
 * UnityGcmReceiver. A failed send is only logged and never retried.
 */
public class	UnityPlayerActivity extends UnityPlayerNativeActivity  implements IabBroadcastReceiver.IabBroadcastListener,
																				GoogleApiClient.ConnectionCallbacks,
																				GoogleApiClient.OnConnectionFailedListener
{
	//IAPPuglinActivity ----------------------------------------------------------------------
			IabHelper mHelper;
			Purchase mPurchase;
			static final String TAG_GIAP = "IAPPuglin";
			static final int RC_REQUEST = 10001; // arbitrary [In-app billing] Identifier.
			IabBroadcastReceiver mBroadcastReceiver;
	//IAPPuglinActivity ----------------------------------------------------------------------

	//GoogleActivity----------------------------------------------------------------------------------
			private static final String		TAG_GSIGN = "GoogleSignIn";
			private static final String		UnityGOGSign = "GoogleOAuth";
			private static final int		RC_SIGN_IN = 9001;
			private GoogleApiClient	mGoogleApiClient;
			boolean m_bChangeAccount;
			private static final int REQUEST_RESOLVE_ERROR = 1001;
			private boolean mResolvingError = false;
			private static final String STATE_RESOLVING_ERROR = "resolving_error";
			private static final String DIALOG_ERROR = "dialog_error";
	//GoogleActivity----------------------------------------------------------------------------------

	//GCM
			private static String		UnityGOIAP = "GoogleIAP";
			private static String		TAG_GCM = "GCM";
			private static String 		GcmSenderID = "YOUR_GCM_SENDER_ID";
			public String GetGCMSenderID()
			{
				return GcmSenderID;
			}
			private static String 		UnityGcmReceiver = "GCMReceiver";
			public void SendUnityGCMToken(String GcmToken)
			{
				try
				{
					UnityPlayer.UnitySendMessage( UnityGcmReceiver , "GCMToken" ,GcmToken);
				}
				catch (Exception e)
				{
					Log.e(TAG_GCM,"UnitySendMessage failed" + e.getMessage());
				}
			}
			private Intent mGCMintent;
			private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

			public void DeleteGCMToken()
			{
				// deleteToken does network I/O and runs off the main thread. Unity gets
				// callBackGCMDeleteToken only when no IOException was thrown. On failure nothing
				// is sent.
				new AsyncTask<Void,Void,String>()
				{
					@Override
					protected String doInBackground(Void... params)
					{
						//GCM Process이기 때문에 메인쓰레드에서 수행해선 안된다.
						String msg = "";
						try
						{
							InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
							instanceID.deleteToken(GetGCMSenderID() ,"GCM");
							SendUnityGCMDeleteToken();
						}
						catch (IOException ex)
						{
							msg = "Error :" + ex.getMessage();
						}
						return msg;
					}
				}.execute(null, null, null);
			}
			public void SendUnityGCMDeleteToken()
			{
				try
				{
					UnityPlayer.UnitySendMessage( UnityGcmReceiver , "callBackGCMDeleteToken" ,"");
				}
				catch (Exception e)
				{
					Log.e(TAG_GCM,"UnitySendMessage failed" + e.getMessage());
				}
			}

	//IAPPuglinActivity 함수----------------------------------------------------------------------
	//IAB 업데이트 알람
			@Override
			public void receivedBroadcast()
			{
				// Received a broadcast notification that the inventory of items has changed
				Log.d(TAG_GIAP, "Received broadcast notification. Querying inventory.");
				// A purchase-update broadcast runs the same query as IAPRestore, so Unity also
				// gets CallbackIAPRestore without asking for it.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}

		/**
		 * Set in onCreate and never cleared. IAPRestore and IAPConsume post through it, so they
		 * must not be called before onCreate.
		 */
		static public		UnityPlayerActivity				Instance;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			/*facebook*/
			FacebookSdk.sdkInitialize(getApplicationContext());
			super.onCreate(savedInstanceState);

			//igaworks deeplink
			IgawCommon.startApplication(this);
			IgawCommon.setDeferredLinkListener(this, new DeferredLinkListener()
			{
				@Override
				public void onReceiveDeeplink(String deeplink)
				{
					try {
						Log.i("IGAWORKS", "Facebook Deeplink: " + deeplink);

						// 전달된 Deeplink 처리
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The deeplink opens as a browsable VIEW intent. Parse errors and a
						// missing handler are caught and printed, not rethrown.
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setData(Uri.parse(deeplink));
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//state 관련 변수 결과 처리 확인과 그 결과 -> Google Connectrion 확인용
			mResolvingError = savedInstanceState != null && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
			Instance = this;
			//GCM 설정
			if (checkPlayServices())
			{
				Log.d(TAG_GCM , "Start Play Service");
				mGCMintent = new Intent(this, RegistrationIntentService.class);
				this.startService(mGCMintent);
			}
			else
			{
				Log.d(TAG_GCM , "false == Play Service");
			}

			//항상 화면 꺼짐 방지
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	//GCM Start Functions ----------------------------------------------------------------------
		private boolean checkPlayServices()
		{
			// A user-resolvable problem shows the error dialog. Any other problem finishes the
			// activity. Both return false. This also runs on every onResume, so the dialog can
			// reappear on each resume until the problem is resolved.
			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			int result = apiAvailability.isGooglePlayServicesAvailable(this);
			if (result != ConnectionResult.SUCCESS)
			{
				if (apiAvailability.isUserResolvableError(result))
				{
					apiAvailability.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				else
				{
					Log.i(TAG_GCM, "This device is not supported.");
					finish();
				}
				return false;
			}
			return true;
		}

	//GoogleIA Start Function ------------------------------------------------------------------
	//GooglePlay IAP Create Function
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{
			public void onQueryInventoryFinished(IabResult result, Inventory inventory)
			{
				Log.d(TAG_GIAP, "Query inventory finished.");

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
				{
					return;
				}

				// Is it a failure?
				if (result.isFailure())
				{
					complain("Failed to query inventory: " + result);
					return;
				}
				Log.d(TAG_GIAP, "Query inventory was successful.");
				// Only "inapp" SKUs are read. When none is owned, Unity gets CallbackIAPRestore
				// with an empty string. Otherwise only the first SKU is reported, and its purchase
				// is kept in mPurchase so that IAPConsume can consume it.
				List<String> skus = inventory.getAllOwnedSkus("inapp");
				if (skus.size() == 0) {
					// 소유한 아이템이 없다.
					try {
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPRestore", "");
					} catch (Exception e) {
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}
				} else {
					// 첫번째 상품이 소유한 상품이기 때문에 가져온다.
					// 소할될 수 있는 아이템이 하나여야 한다.
					String sku = skus.get(0);
					Log.d(TAG_GIAP, "sku name: " + sku);
					mPurchase = inventory.getPurchase(sku);

					// Restore, buy and consume all send the same keys: OrderId, Response, Sku,
					// Payload and Token. If a put throws, the partly filled object is still sent.
					JSONObject iapReceipt = new JSONObject();
					try
					{
						iapReceipt.put("OrderId", mPurchase.getOrderId());
						iapReceipt.put("Response", result.getResponse());
						iapReceipt.put("Sku", mPurchase.getSku());
						iapReceipt.put("Payload", mPurchase.getDeveloperPayload()); // 나중에 실제 토큰으로 교체
						iapReceipt.put("Token", mPurchase.getToken());
					}
					catch (JSONException e)
					{
						Log.d(TAG_GIAP, e.getMessage());
					}

					try
					{
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPRestore", iapReceipt.toString());
					}
					catch (Exception e)
					{
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}
				}
				Log.d(TAG_GIAP, "Initial inventory query finished");
			}
		};

	//Purchase listener
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
		{
			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
			{
				Log.d(TAG_GIAP, "Purchase finished: " + result + ", purchase: " + purchase);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null)
				{
					return;
				}
				if (result.isFailure())
				{
					Log.d(TAG_GIAP, "result Response: " + result.getResponse());
					// On failure the same keys are sent with empty strings, so the Unity side
					// parses one shape. Response carries the billing result code.
					JSONObject iapReceipt = new JSONObject();
					try
					{
						iapReceipt.put("OrderId", "");
						iapReceipt.put("Response", result.getResponse());
						iapReceipt.put("Sku", "");
						iapReceipt.put("Payload", "");
						iapReceipt.put("Token", "");
					}
					catch (JSONException e)
					{
						Log.e(TAG_GIAP, e.getMessage());
					}

					try
					{
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPBuy", iapReceipt.toString());
					}
					catch (Exception e)
					{
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}
					return;
				}
				Log.d(TAG_GIAP, "PurchaseFinished OK... SKU: " + purchase.getSku());
				Log.d(TAG_GIAP, "PurchaseFinished OK... OrderId: " + purchase.getOrderId());
				// This keeps the last successful purchase for IAPConsume. A later restore replaces
				// it.
				mPurchase = purchase;
				JSONObject iapReceipt = new JSONObject();
				try
				{
					iapReceipt.put("OrderId", purchase.getOrderId());
					iapReceipt.put("Response", result.getResponse());
					iapReceipt.put("Sku", purchase.getSku());
					iapReceipt.put("Payload", purchase.getDeveloperPayload()); // 나중에 실제 토큰으로 교체
					iapReceipt.put("Token", purchase.getToken());
				}
				catch (JSONException e)
				{
					Log.d(TAG_GIAP, e.getMessage());
				}

				try
				{
					UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPBuy", iapReceipt.toString());
				}
				catch (Exception e)
				{
					Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
				}
			}
		};
	//OnConsumeFinishedListener
		IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
		{
			public void onConsumeFinished(Purchase purchase, IabResult result)
			{
				Log.d(TAG_GIAP, "Consumption finished. Purchase: " + purchase + ", result: " + result);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null)
				{
					return;
				}
				// This is cleared before the result is checked. After a failed consume, IAPConsume
				// only logs until a new buy or restore sets mPurchase again.
				mPurchase = null;
				if (result.isSuccess())
				{
					JSONObject iapReceipt = new JSONObject();
					try
					{
						iapReceipt.put("OrderId", purchase.getOrderId());
						iapReceipt.put("Response", result.getResponse());
						iapReceipt.put("Sku", purchase.getSku());
						iapReceipt.put("Payload", purchase.getDeveloperPayload()); // 나중에 실제 토큰으로 교체
						iapReceipt.put("Token", purchase.getToken());
					}
					catch (JSONException e)
					{
						Log.d(TAG_GIAP, e.getMessage());
					}

					try
					{
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPConsume", iapReceipt.toString());
					}
					catch (Exception e)
					{
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}

				}
				else
				{
					// handle error
					JSONObject iapReceipt = new JSONObject();
					try
					{
						iapReceipt.put("OrderId", purchase.getOrderId());
						iapReceipt.put("Response", result.getResponse());
						iapReceipt.put("Sku", purchase.getSku());
						iapReceipt.put("Payload", purchase.getDeveloperPayload()); // 나중에 실제 토큰으로 교체
						iapReceipt.put("Token", purchase.getToken());
					}
					catch (JSONException e)
					{
						Log.d(TAG_GIAP, e.getMessage());
					}

					try
					{
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPConsume", iapReceipt.toString());
					}
					catch (Exception e)
					{
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}
				}
				Log.d(TAG_GIAP, "End consumption flow.");
			}
		};

	//IABInit
		public void		IAPInit(String Key)
		{
			Log.d(TAG_GIAP, "Creating IAB helper.");
			// Unity receives CallbackIAPInit "0" after a successful setup and "1" after a failed
			// one.
			if (mHelper != null)
			{
				mHelper.dispose();
			}
			mHelper = new IabHelper(this, Key);
			// enable debug logging (for a production application, you should set this to false).
			mHelper.enableDebugLogging(false);
			Log.d(TAG_GIAP, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					Log.d(TAG_GIAP, "Setup finished.");
					if (!result.isSuccess())
					{
						//초기화 실패
						complain("Problem setting up in-app billing: " + result);
						try
						{
							UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPInit", "1");
						}
						catch (Exception e)
						{
							Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
						}
						return;
					}
					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) return;
					// Dynamically register for broadcast messages about updated purchases,
					// once IabHelper is set up. A receiver from an earlier init is replaced.
					if (mBroadcastReceiver != null)
					{
						unregisterReceiver(mBroadcastReceiver);
					}
					mBroadcastReceiver = new IabBroadcastReceiver(UnityPlayerActivity.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(mBroadcastReceiver, broadcastFilter);

					Log.d(TAG_GIAP, "Setup successful.");
					try
					{
						UnityPlayer.UnitySendMessage(UnityGOIAP, "CallbackIAPInit", "0");
					}
					catch (Exception e)
					{
						Log.e(TAG_GIAP, "UnitySendMessage failed" + e.getMessage());
					}

				}
			});
		}
	//RestoreAll
		public void		IAPRestore()
		{
			Log.d(TAG_GIAP, "IAPRestore... Querying inventory.");
			// Without IAPInit this does nothing, and no callback reaches Unity.
			if (mHelper != null)
			{
				Instance.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			}

		}
	//Purchase the item with IAB Helper execution.
		public void		IAPBuy(String sku, String payload)
		{
			Log.d(TAG_GIAP, "call IAPBuy");
			// Requires IAPInit first. The result comes back through onActivityResult with
			// RC_REQUEST, handled by mHelper, and reaches Unity as CallbackIAPBuy from
			// mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	//Consume The item
		public void		IAPConsume()
		{
			// A missing purchase is only logged. Unity gets no CallbackIAPConsume.
			if (mPurchase == null)
			{
				Log.e(TAG_GIAP, "mPurchase == null");
			}
			else
			{
				Log.d(TAG_GIAP, "consume SKU: " + mPurchase.getSku());
				Instance.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// mPurchase is read when the runnable runs on the UI thread, not when
						// IAPConsume was called.
						mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
					}
				});
			}
		}

	//IAB Utility
		void	complain(String message)
		{
			Log.e(TAG_GIAP, "**** IAP Error: " + message);
			// The alert dialog is built on the activity, so callers reach it from billing
			// listeners.
			alert("Error: " + message);
		}
		void	alert(String message)
		{
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(message);
			bld.setNeutralButton("OK", null);
			Log.d(TAG_GIAP, "Showing alert dialog: " + message);
			bld.create().show();
		}
	//GoogleIA End Function --------------------------------------------------------------------

	//Toast
		public void		showMessage(final String message)
		{
			// Posted to the UI thread so that Unity can call this from its own thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}

	//GoogleActivity--------------------------------------------------------------------------------------------
		//GooglePlay GoogleSignIn Create Function
		@Override
		protected void onStop()
		{
		    super.onStop();
			if (mGoogleApiClient != null)
			{
				/*로그아웃 시에는 무조건 disconnected connected된 Client를 호출 중지 한다.
				Client의 저장 상태를 유지하여 Exception이 발생되지 않도록 한다. */
				Log.d(TAG_GSIGN, "onStop... disconnect");
				// Disconnected on stop and reconnected in onResume whenever a client exists and is
				// not connected.
				if (mGoogleApiClient.isConnected())
				{
					//운영 중지
					mGoogleApiClient.disconnect();
				}
			}
		}

		@Override
		protected  void  onPause()
		{
			super.onPause();
			IgawCommon.endSession();
			AppEventsLogger.deactivateApp(getApplicationContext());
		}

		@Override
		protected void onDestroy()
		{
			// Billing's receiver and service binding are released with the activity.
			if (mBroadcastReceiver != null)
			{
				unregisterReceiver(mBroadcastReceiver);
			}
			if (mHelper != null)
			{
				mHelper.dispose();
				mHelper = null;
			}
			super.onDestroy();
		}

		@Override
		protected  void  onResume()
		{
			super.onResume();
			// The session start and activation pair with endSession and deactivateApp in onPause.
			IgawCommon.startSession(this);
			AppEventsLogger.activateApp(getApplication());

			if (checkPlayServices())
			{
				Log.d(TAG_GSIGN, "onResume...OK");
			}
			else
			{
				Log.d(TAG_GSIGN, "onResume...ERROR");
			}

			if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
				Log.d(TAG_GSIGN, "onResume... connect");
				mGoogleApiClient.connect();
			}
		}

		public	void GoogleSignInInit()
		{
			Log.d(TAG_GSIGN, "signIn Init");

			// The client is built once and reused by later sign-ins, including
			// GoogleChangeAccount.
			if (mGoogleApiClient == null)
			{
				GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

				mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
			}

			start();
		}

		void start()
		{
			// If a cached result is ready it is handled synchronously. Otherwise a callback is
			// registered, and handleSignInResult launches the interactive sign-in once the result
			// says that one is required.
			OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
			if (opr.isDone())
			{
				Log.d(TAG_GSIGN, "Got cached sign-in");
				GoogleSignInResult result = opr.get();
				handleSignInResult(result);
			}
			else
			{
				Log.d(TAG_GSIGN, "pass.. start & Start -> sign-in");
				//캐시된 로그인이 없으면 결과 콜백을 등록한다. 로그인 화면은 콜백이 띄운다.

				opr.setResultCallback(new ResultCallback<GoogleSignInResult>()
				{
					@Override
					public void onResult(GoogleSignInResult googleSignInResult)
					{
						Log.d(TAG_GSIGN, "calll... googleSignInResult");
						handleSignInResult(googleSignInResult);
					}
				});
			}
		}

		public void GoogleChangeAccount()
		{
			// The flag makes the next successful result send "OK" instead of the account JSON.
			// Only a success clears it, so after a failure it stays set for the next sign-in.
			m_bChangeAccount = true;

			GoogleSignInInit();
		}

		public void GoogleSignIn()
		{
			if (mGoogleApiClient != null)
			{
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		}

		public void GoogleSignOut()
		{
			if (mGoogleApiClient != null)
			{
				Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
				{
					@Override
					public void onResult(Status status)
					{
						try
						{
							// The sign-out status code is sent to Unity as a decimal string.
							UnityPlayer.UnitySendMessage(UnityGOGSign, "CallbackGoogleSignOut", String.valueOf(status.getStatusCode()));
						}
						catch (Exception e)
						{
							Log.e(TAG_GSIGN, "SignOut UnitySendMessage failed" + e.getMessage());
						}
						Log.d(TAG_GSIGN, "signOut");
					}
				});
			}
		}

		public void GoogleRevokeAccess()
		{
			if (mGoogleApiClient != null)
			{
				Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
				{
					@Override
					public void onResult(Status status)
					{
						try
						{
							UnityPlayer.UnitySendMessage(UnityGOGSign, "CallbackGoogleRevokeAccess", "");
						}
						catch (Exception e)
						{
							Log.e(TAG_GSIGN, "revokeAccess UnitySendMessage failed" + e.getMessage());
						}
					}
				});
			}
		}

		//GoogleSignIn Option callback
		private void handleSignInResult(GoogleSignInResult result)
		{
			JSONObject	resultObject = new JSONObject();
			// On success Unity receives resultcode 0 with email, name and id. On failure it
			// receives only resultcode, set to the status code. Status 4 sends nothing and
			// relaunches the interactive sign-in instead. The other codes all produce the same
			// JSON.
			if (result.isSuccess())
			{
				//조사 속행
				GoogleSignInAccount acct = result.getSignInAccount();
				try
				{
					resultObject.put("resultcode", 0);
					resultObject.put("email", acct.getEmail());
					resultObject.put("name", acct.getDisplayName());
					resultObject.put("id", acct.getId());
				}
				catch(JSONException e)
				{
					Log.e(TAG_GSIGN, e.getMessage());
				}

				if(m_bChangeAccount)
				{
					m_bChangeAccount = false;

					try
					{
						UnityPlayer.UnitySendMessage(UnityGOGSign, "CallbackGoogleSignIn", "OK");
					}
					catch (Exception e)
					{
						Log.e(TAG_GSIGN, "handleSignInResult.. isSuccess UnitySendMessage failed" + e.getMessage());
					}
					Log.d(TAG_GSIGN, "send: ChangeAccount CallbackGoogleSignIn");
				}
				else
				{
					try
					{
						UnityPlayer.UnitySendMessage(UnityGOGSign, "CallbackGoogleSignIn", resultObject.toString());
					}
					catch (Exception e)
					{
						Log.e(TAG_GSIGN, "handleSignInResult.. isSuccess UnitySendMessage failed" + e.getMessage());
					}
				}

				// mGoogleApiClient is not null-checked here. It is always built by
				// GoogleSignInInit before start or a sign-in intent can produce a result.
				if( ! mGoogleApiClient.isConnected() )
				{
					Log.d(TAG_GSIGN, "mGoogleApiClient: connect");
					mGoogleApiClient.connect();
				}
			}
			else
			{
				//GoogleApiClient dicconnect는 ErrorCode별 어떻게 처리할것인가를 생각해내야한다.
				Log.d(TAG_GSIGN, "StatusCode:" + result.getStatus().getStatusCode());
				switch (result.getStatus().getStatusCode())
				{
					case 4://SIGN_IN_REQUIRED
					{
						GoogleSignIn();
						return;
					}
					case 5:
					{
						try
						{
							resultObject.put("resultcode", result.getStatus().getStatusCode());
						}
						catch(JSONException e)
						{
							Log.e(TAG_GSIGN, e.getMessage());
						}
						break;
					}
					case 16://CANCELED
					{
						try
						{
							resultObject.put("resultcode", result.getStatus().getStatusCode());
						}
						catch(JSONException e)
						{
							Log.e(TAG_GSIGN, e.getMessage());
						}
						break;
					}
					default:
						try
						{
							resultObject.put("resultcode", result.getStatus().getStatusCode());
						}
						catch(JSONException e)
						{
							Log.e(TAG_GSIGN, e.getMessage());
						}
						break;
				}

				try
				{
					UnityPlayer.UnitySendMessage(UnityGOGSign, "CallbackGoogleSignIn", resultObject.toString());
				}
				catch (Exception e)
				{
					Log.e(TAG_GSIGN, "handleSignInResult.. UnitySendMessage failed" + e.getMessage());
				}
			}
		}

		// result Handler
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Request codes decide the branch. RC_SIGN_IN, REQUEST_RESOLVE_ERROR and RC_REQUEST
			// must stay distinct. Any other code, PLAY_SERVICES_RESOLUTION_REQUEST included, falls
			// through to the billing helper.
			if (requestCode == RC_SIGN_IN)
			{
				//조사 속행
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				handleSignInResult(result);
			}
			else if(REQUEST_RESOLVE_ERROR == requestCode )
			{
				// If the error resolution was not successful we should not resolve further.
				mResolvingError = false;

				if (resultCode == RESULT_OK)
				{
					/*만약 구글 플레이 실행 도중 특별한 에러 전달이 일어났을 경우에만,
					   구글 플레이를 처리한다. 그리고 모든 경우에 접속이 이루어졌다면
					   다시 연결을 시도한다.
					   왜냐왜냐 아래까지 넘어온 조건들은 이미 Google Play가 접속이 이루어진 상태를 의미하기 때문에!!!
					*/
					//GoogelPlay만이 가질 수 있는 예외 상태를 타개하고자 추가 된 것.
					//왜냐왜냐 접속 실패일 경우 계속 시도하기 때문에 Time Out과 같은것이 발생 시 이 상황을 만들어 낸다.
					if((!mGoogleApiClient.isConnecting()) && (!mGoogleApiClient.isConnected()))
					{
						//connect는 async이기 때문에 이 상태에서 여기서 mGoogleApiClient.isConnected() 상태를 부르고
					  	//callback이 이 뒤에서 일어난다.
						//따라서 convnecting 상태를 구분할 필요 없이 만약 결과가 RESULT_OK인 경우에는
						Log.d(TAG_GSIGN, "REQUEST_RESOLVE_ERROR... RESULT_OK. connect");
						mGoogleApiClient.connect();
					}
				}
			}
			else
			{
				Log.d(TAG_GIAP, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
				// Before IAPInit has created mHelper, results reaching this branch are dropped and
				// super is not called.
				if (mHelper != null)
				{
					// Pass on the activity result to the helper for handling
					if (!mHelper.handleActivityResult(requestCode, resultCode, data))
					{
						// Not handled by the helper, so let's be sure to do regular processing
						super.onActivityResult(requestCode, resultCode, data);
					}
					else
					{
						Log.d(TAG_GIAP, "onActivityResult handled by IABUtil.");
					}
				}
			}
		}

		//GoogleConnection CallBackInterface
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
			Log.d(TAG_GSIGN, "onConnectionFailed:" + connectionResult);

			//mResolvingError ? What value do you already have on the mResolvingError?
			if(!mResolvingError)
			{
				if (connectionResult.hasResolution())
				{
					try
					{
						//mResolvingError변경되는 즉 잘못된 이곳(process구간)로 들어오더라도 한번만 실행 되게 하고 처리되면 mResolvingError를 변경하여 더이상 들어오지 못하게 하기 위한 조치
						mResolvingError = true;
						connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
					}
					catch (IntentSender.SendIntentException e)
					{
						// There was an error with the resolution intent. Try again.
						mGoogleApiClient.connect();
					}
				}
				else
				{
					// The dialog is shown before the flag is set. Its dismissal calls
					// onDialogDismissed, which clears the flag again.
					showErrorDialog(connectionResult.getErrorCode());
					mResolvingError = true;
				}
			}
		}

		@Override
		public void onConnected(Bundle connectionHint)
		{
			Log.d(TAG_GSIGN, "onConnected:");
		}

		@Override
		public void onConnectionSuspended(int cause)
		{
			//mGoogleApiClient가 ActivityLifeCilce에 의해서 삭제되었음에 유의.
			/*서비스 지연이나 OnStop으로 부터 플레이 서비스 일시중지가 발생되는 경우
			  중지된 플레이 서비스를 가져가기 위해서 다시 연결하는 과정 자체가 필요하다. */
			if(mGoogleApiClient != null)
			{
				/*Null체크 반드시 필요한 이유 : googleApiClient자체가 관심을 가지고 있지 않는 ActivityLifecilce의 개입으로 인해서 삭제가 되었을 경우 null체크를 하지 않으면 Exception 발생*/
				mGoogleApiClient.reconnect();
			}
		}

		// This is Resolving Error Dialog Process
		// The rest of this code is all about building the error dialog
		/* Creates a dialog for an error message */
		private void showErrorDialog(int errorCode)
		{
			// Create a fragment for the error dialog
			ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
			// Pass the error that should be displayed
			Bundle args = new Bundle();
			args.putInt(DIALOG_ERROR, errorCode);
			dialogFragment.setArguments(args);
			dialogFragment.show(getFragmentManager(), "dialog_error");
		}

		/* Called from ErrorDialogFragment when the dialog is dismissed. */
		public void onDialogDismissed()
		{
			mResolvingError = false;
		}

		/* A fragment to display an error dialog */
		public static class ErrorDialogFragment extends DialogFragment
		{
			public ErrorDialogFragment()
			{
			}
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState)
			{
				// Get the error code and retrieve the appropriate dialog
				int errorCode = this.getArguments().getInt(DIALOG_ERROR);
				// REQUEST_RESOLVE_ERROR routes this dialog's result to the resolution branch of
				// onActivityResult.
				return GoogleApiAvailability.getInstance().getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
			}

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				((UnityPlayerActivity)getActivity()).onDialogDismissed();
			}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			//About mResolvingError: There is a lifecycle even though the value is not observable
			outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
		}
}
