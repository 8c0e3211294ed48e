package com.alvolor.unityplugins.notification;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The game's notifications. Follows the game's pause and resume: once the player is back, the
 * notifications the app has posted are removed.
 */
public class NotificationManager {
	private static boolean mInBackground;

	public static void OnApplicationPause() {
		mInBackground = true;
	}

	public static void OnApplicationResume() {
		mInBackground = false;
		((android.app.NotificationManager) UnityPlayer.currentActivity
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
