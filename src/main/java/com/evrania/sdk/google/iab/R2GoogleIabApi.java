/*
 * Runs one Google Play purchase end to end and reports a single outcome to a GoogleIabCallback.
 * doIabPay hands the order to a new IabPay, which connects a BillingClient and launches the
 * billing flow. It then checks the RSA signature of the first returned purchase with the game's
 * key and reports the purchase to the SDK server through R2Server. It consumes the purchase only
 * once the server answers code "0". Every path that ends the purchase closes the billing
 * connection before calling onSuccess, onError or onCancel.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.evrania.sdk.R2Server;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabOrderRequest;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.support.BackgroundTask;
import com.evrania.sdk.support.LogUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * google 支付：购买商品，以游戏的公钥校验购买数据的签名，向SDK服务器报告订单，然后消耗商品
 */
public class R2GoogleIabApi {

	/**
	 * 购买一个商品，结果在UI线程返回：未支付或取消为 onCancel，失败（含签名校验失败）为 onError，
	 * 订单已报告并消耗为 onSuccess
	 * @param activity			调用方的Activity
	 * @param base64PublicKey	游戏的 google 公钥（Base64 X.509）
	 * @param productId			商品id（sku）
	 * @param amount			金额
	 */
	public static void doIabPay(Activity activity, String base64PublicKey, String productId, String orderId,
			String serverId, String gameId, String uid, String roleName, String ext, String payload, String adjust,
			double amount, GoogleIabCallback<GoogleIabResult> callback) {
		// With no activity or no callback the request is dropped and no callback is ever made.
		if (activity == null || callback == null) {
			return;
		}
		new IabPay(activity, base64PublicKey, productId, orderId, serverId, gameId, uid, roleName, ext, payload,
				adjust, amount, callback).start();
	}

	/**
	 * 以公钥校验购买数据的签名（SHA1withRSA）
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			// Key decoding, X.509 key building and verification all sit in one try, so a malformed
			// key, a null argument or a bad signature gives false rather than an exception.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the original purchase JSON, so the
			// string must be passed exactly as received.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			LogUtil.error("purchase signature check failed: " + e);
			return false;
		}
	}

	/**
	 * 一次购买的流程
	 */
	private static class IabPay implements BillingClientStateListener, PurchasesUpdatedListener,
			ConsumeResponseListener {

		private final Activity activity;
		private final String   base64PublicKey;
		private final String   productId;
		private final String   orderId;
		private final String   serverId;
		private final String   gameId;
		private final String   uid;
		private final String   roleName;
		private final String   ext;
		private final String   payload;
		private final String   adjust;
		private final double   amount;
		private final GoogleIabCallback<GoogleIabResult> callback;
		/**
		 * Set in start and used by every later callback, so start must run before any listener
		 * method.
		 */
		private BillingClient  client = null;

		IabPay(Activity activity, String base64PublicKey, String productId, String orderId, String serverId,
				String gameId, String uid, String roleName, String ext, String payload, String adjust, double amount,
				GoogleIabCallback<GoogleIabResult> callback) {
			this.activity        = activity;
			this.base64PublicKey = base64PublicKey;
			this.productId       = productId;
			this.orderId         = orderId;
			this.serverId        = serverId;
			this.gameId          = gameId;
			this.uid             = uid;
			this.roleName        = roleName;
			this.ext             = ext;
			this.payload         = payload;
			this.adjust          = adjust;
			this.amount          = amount;
			this.callback        = callback;
		}

		void start() {
			// The client is built with this object as its purchase listener, so the launched
			// flow's result arrives in onPurchasesUpdated.
			client = BillingClient.newBuilder(activity).setListener(this).build();
			client.startConnection(this);
		}

		@Override
		public void onBillingSetupFinished(BillingResult result) {
			if (result.getResponseCode() != BillingResponseCode.OK) {
				quitOnError(new GoogleIabError(result.getResponseCode(), result.getDebugMessage()));
				return;
			}
			// When the launch succeeds nothing more happens here; the purchase outcome comes later
			// through onPurchasesUpdated.
			BillingResult launched = client.launchBillingFlow(activity,
					BillingFlowParams.newBuilder().setSku(productId).build());
			if (launched.getResponseCode() != BillingResponseCode.OK) {
				quitOnError(new GoogleIabError(launched.getResponseCode(), launched.getDebugMessage()));
			}
		}

		@Override
		public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
			// The checks run in order. A user cancel ends with onCancel, then any non-OK code or
			// an empty list is an error. After that only the first purchase is verified and
			// reported, and any further purchases in the list are ignored.
			if (result.getResponseCode() == BillingResponseCode.USER_CANCELED) {
				client.endConnection();
				callback.onCancel();
			} else if (result.getResponseCode() != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
				quitOnError(new GoogleIabError(result.getResponseCode(), result.getDebugMessage()));
			} else if (!verifyPurchase(base64PublicKey, purchases.get(0).getOriginalJson(),
					purchases.get(0).getSignature())) {
				quitOnError(new GoogleIabError(GoogleIabError.SIGNATURE_INVALID, "purchase signature is not valid"));
			} else {
				reportOrder(purchases.get(0));
			}
		}

		/**
		 * 向SDK服务器报告订单（后台线程），接受后消耗商品
		 */
		private void reportOrder(final Purchase purchase) {
			// The server report runs in a BackgroundTask bound to the activity; R2Server.post
			// sends the order request, which carries the purchase JSON and signature.
			new BackgroundTask<ResponseData>() {

				@Override
				public Activity getActivity() {
					return activity;
				}

				@Override
				protected ResponseData doInBackground() {
					GoogleIabOrderRequest request = new GoogleIabOrderRequest(activity, serverId, gameId, uid,
							roleName, ext, orderId, payload, adjust, amount, productId, purchase.getOriginalJson(),
							purchase.getSignature());
					return R2Server.post("order", request, new ResponseData());
				}

				@Override
				protected void onSuccess(ResponseData response) {
					// Only code "0" leads to consumption. Any other code ends with
					// ORDER_REPORT_FAILED and a message of the form code, space, text, such as "3
					// bad order", and the purchase stays unconsumed.
					if ("0".equals(response.getCode())) {
						client.consumeAsync(
								ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
								IabPay.this);
					} else {
						quitOnError(new GoogleIabError(GoogleIabError.ORDER_REPORT_FAILED,
								response.getCode() + " " + response.getMsg()));
					}
				}

				@Override
				protected void onCancelled() {
				}
			}.execute();
		}

		@Override
		public void onConsumeResponse(BillingResult result, String purchaseToken) {
			if (result.getResponseCode() == BillingResponseCode.OK) {
				// The result carries the game's orderId passed to doIabPay, not an id from Google.
				GoogleIabResult paid = new GoogleIabResult(orderId, productId);
				LogUtil.debug("google pay succeeded: " + paid);
				client.endConnection();
				callback.onSuccess(paid);
			} else {
				quitOnError(new GoogleIabError(result.getResponseCode(), result.getDebugMessage()));
			}
		}

		/**
		 * Shared ending for every failure: logs the product and the error, closes the connection,
		 * then calls onError.
		 */
		private void quitOnError(GoogleIabError error) {
			LogUtil.error("google pay of " + productId + " failed: " + error);
			client.endConnection();
			callback.onError(error);
		}
	}

}
