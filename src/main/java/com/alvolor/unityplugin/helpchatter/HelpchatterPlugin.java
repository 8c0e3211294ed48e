package com.alvolor.unityplugin.helpchatter;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * Opens the game's help chat from a help-chat notification. The notification's message is taken
 * off the intent and handed to the game once, while the activity is resumed.
 */
public class HelpchatterPlugin {
	private static final String MESSAGE_EXTRA = "helpchatter_message";
	private static String mMessage;
	private static boolean mResumed;

	public static void onCreate(Activity activity, Intent intent) {
		mResumed = false;
		noteMessage(intent);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		noteMessage(intent);
	}

	public static void onResume(Intent intent) {
		mResumed = true;
		noteMessage(intent);
	}

	public static void onPause() {
		mResumed = false;
	}

	private static void noteMessage(Intent intent) {
		if (intent != null && intent.hasExtra(MESSAGE_EXTRA)) {
			mMessage = intent.getStringExtra(MESSAGE_EXTRA);
			intent.removeExtra(MESSAGE_EXTRA);
		}
		if (mResumed && mMessage != null) {
			UnityPlayer.UnitySendMessage("HelpchatterManager", "OnNotificationOpened", mMessage);
			mMessage = null;
		}
	}
}
