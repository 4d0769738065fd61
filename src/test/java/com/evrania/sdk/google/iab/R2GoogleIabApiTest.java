/*
 * Tests that a purchase whose signature does not verify against the game's key is reported as
 * SIGNATURE_INVALID and is never sent as an order to the account server. setUp starts the server
 * stub, clears its orders, launches the game activity and queues one purchase in the billing stub,
 * signed over unrelated bytes. pay runs the whole purchase flow and returns every ending the
 * callback received.
 */
package com.evrania.sdk.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.branefen.unity3d.GameSDK;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.stubs.R2AccountServer;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.zalvovia.sdkconnector.AndroidPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class R2GoogleIabApiTest {

	/**
	 * The purchase the billing stub hands back; its productId matches the gem_100 that pay
	 * requests.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.evrania.ccl\","
			+ "\"productId\":\"gem_100\",\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";

	/** Records each result as "success", "error CODE" or "cancel". */
	static class Recorder implements GoogleIabCallback<GoogleIabResult> {
		/**
		 * A list rather than a single value, so a second ending after the error shows up in the
		 * comparison.
		 */
		final List<String> results = new ArrayList<String>();

		public void onSuccess(GoogleIabResult result) {
			results.add("success");
		}

		public void onError(GoogleIabError error) {
			results.add("error " + error.getCode());
		}

		public void onCancel() {
			results.add("cancel");
		}
	}

	private Activity game;

	@Before
	public void setUp() throws Exception {
		R2AccountServer.start();
		// Cleared so the emptiness check sees only orders from this test.
		R2AccountServer.orders.clear();
		game = AndroidPart.launch(UnityPlayerNativeActivity.class);
		// a purchase that the store did not sign with the game's key
		BillingClient.setNextPurchase(PURCHASE, Base64.encodeToString("not signed".getBytes("UTF-8"), Base64.NO_WRAP));
	}

	private List<String> pay(String publicKey) {
		Recorder recorder = new Recorder();
		// Only the key varies between calls; the remaining order details are fixed.
		R2GoogleIabApi.doIabPay(game, publicKey, "gem_100", "o-1", "s1", "318", "100001", "Hero", "", "o-1", "adj",
				4.99, recorder);
		// Returns the list even on a timeout, in which case it is empty and the comparison fails.
		AndroidPart.runUntil(() -> !recorder.results.isEmpty(), 10000);
		return recorder.results;
	}

	@Test
	public void aPurchaseNotSignedForTheGamesKeyIsRefusedAndNotReported() {
		// Exactly one ending is expected, the signature error, with no success or cancel after it.
		assertEquals("[error " + GoogleIabError.SIGNATURE_INVALID + "]", pay(GameSDK.getInstance().KEY).toString());
		assertTrue(R2AccountServer.orders.isEmpty());
	}
}
