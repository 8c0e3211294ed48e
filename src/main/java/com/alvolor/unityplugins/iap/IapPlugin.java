package com.alvolor.unityplugins.iap;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases. The store's purchase screen answers the game's purchase request as an
 * activity result; a bought product waits until the game is resumed, then is consumed.
 */
public class IapPlugin {
	public static final int PURCHASE_REQUEST_CODE = 10001;
	private static final int RESPONSE_RESULT_OK = 0;
	private static final List<String> mProductsToConsume = new ArrayList<>();

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			return;
		}
		int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", -1) : -1;
		if (responseCode == RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			mProductsToConsume.add(JsonParser.parseString(purchaseData).getAsJsonObject().get("productId").getAsString());
		} else {
			UnityPlayer.UnitySendMessage("IapManager", "OnPurchaseFailed", Integer.toString(responseCode));
		}
	}

	public static void checkConsumeProduct() {
		for (String productId : mProductsToConsume) {
			UnityPlayer.UnitySendMessage("IapManager", "OnProductConsumed", productId);
		}
		mProductsToConsume.clear();
	}

	/** The store keeps unconsumed purchases, so the ones not handed over are dropped. */
	public static void onActivityDestroy() {
		mProductsToConsume.clear();
	}
}
