// Stand-in for the push service's SDK, which no registry here serves: it keeps one instance and
// logs that push is started for the app's package.
package com.pushmsg.sypj;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static Utils instance;
	private final Context context;

	private Utils(Context context) {
		this.context = context;
	}

	public static Utils getInstance(Context context) {
		if (instance == null) {
			instance = new Utils(context.getApplicationContext());
		}
		return instance;
	}

	public void initTui() {
		Log.d("Utils", "Push started for " + context.getPackageName());
	}
}
