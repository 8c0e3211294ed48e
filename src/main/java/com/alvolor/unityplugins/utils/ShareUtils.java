package com.alvolor.unityplugins.utils;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Sharing from the game. The share sheet's result tells the game which app the player chose.
 */
public class ShareUtils {
	public static final int SHARE_REQUEST_CODE = 10002;

	public static void onActivityResult(int requestCode, Intent data) {
		if (requestCode != SHARE_REQUEST_CODE) {
			return;
		}
		String chosenPackage = data != null && data.getComponent() != null ? data.getComponent().getPackageName() : "";
		UnityPlayer.UnitySendMessage("ShareManager", "OnShareFinished", chosenPackage);
	}
}
