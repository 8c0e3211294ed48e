// Stand-in for the Unity engine's player, which is not rebuilt here: an empty view that logs its
// lifecycle, and UnitySendMessage, which logs (tag "Unity") each message the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";
	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		Log.d(TAG, "Unity player created for " + activity.getClass().getSimpleName());
	}

	public void pause() {
		Log.d(TAG, "Unity player paused");
	}

	public void resume() {
		Log.d(TAG, "Unity player resumed");
	}

	public void quit() {
		Log.d(TAG, "Unity player quit");
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
	}
}
