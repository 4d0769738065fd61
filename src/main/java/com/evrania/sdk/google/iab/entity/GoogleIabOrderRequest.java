/*
 * Builds the body of the order report sent to the SDK server after a Google purchase. The body
 * holds the game's order fields plus the purchase JSON and signature. addExtraFields adds them
 * under fixed snake_case keys to the json object inherited from BaseRequest.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.entity.request.BaseRequest;

import org.json.JSONException;

/**
 * 订单报告请求：游戏订单的字段及 google 的购买数据和签名
 */
public class GoogleIabOrderRequest extends BaseRequest {
	/**
	 * Keys of the report body; changing any of them changes what the server receives.
	 */
	private static final String SERVER_ID_KEY     = "server_id";
	private static final String GAME_ID_KEY       = "game_id";
	private static final String UID_KEY           = "uid";
	private static final String ROLE_NAME_KEY     = "role_name";
	private static final String EXT_KEY           = "ext";
	private static final String ORDER_ID_KEY      = "order_id";
	private static final String PAYLOAD_KEY       = "payload";
	private static final String ADJUST_KEY        = "adjust";
	private static final String AMOUNT_KEY        = "amount";
	private static final String PRODUCT_ID_KEY    = "product_id";
	private static final String PURCHASE_DATA_KEY = "purchase_data";
	private static final String SIGNATURE_KEY     = "signature";

	private String serverId     = "";
	private String gameId       = "";
	private String uid          = "";
	private String roleName     = "";
	private String ext          = "";
	private String orderId      = "";
	private String payload      = "";
	private String adjust       = "";
	private double amount       = 0;
	private String productId    = "";
	private String purchaseData = "";
	private String signature    = "";

	public GoogleIabOrderRequest(Context context, String serverId, String gameId, String uid, String roleName, String ext,
			String orderId, String payload, String adjust, double amount, String productId, String purchaseData,
			String signature) {
		super(context);
		this.serverId     = serverId;
		this.gameId       = gameId;
		this.uid          = uid;
		this.roleName     = roleName;
		this.ext          = ext;
		this.orderId      = orderId;
		this.payload      = payload;
		this.adjust       = adjust;
		this.amount       = amount;
		this.productId    = productId;
		this.purchaseData = purchaseData;
		this.signature    = signature;
	}

	@Override
	public void addExtraFields() {
		// Android's JSONObject.put drops the key when the value is null, so a null argument leaves
		// that field out of the body instead of sending null.
		try {
			this.json.put(SERVER_ID_KEY, this.serverId);
			this.json.put(GAME_ID_KEY, this.gameId);
			this.json.put(UID_KEY, this.uid);
			this.json.put(ROLE_NAME_KEY, this.roleName);
			this.json.put(EXT_KEY, this.ext);
			this.json.put(ORDER_ID_KEY, this.orderId);
			this.json.put(PAYLOAD_KEY, this.payload);
			this.json.put(ADJUST_KEY, this.adjust);
			// amount goes in as a JSON number. A NaN or infinite amount makes put throw, and the
			// catch then skips product_id, purchase_data and signature.
			this.json.put(AMOUNT_KEY, this.amount);
			this.json.put(PRODUCT_ID_KEY, this.productId);
			this.json.put(PURCHASE_DATA_KEY, this.purchaseData);
			this.json.put(SIGNATURE_KEY, this.signature);
		} catch (JSONException e) {
			// Errors are only printed, so the request still goes out with whatever keys were added
			// before the failure.
			e.printStackTrace();
		}
	}

}
