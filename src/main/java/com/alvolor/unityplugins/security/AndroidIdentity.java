package com.alvolor.unityplugins.security;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identity, used as the analytics customer id.
 */
public class AndroidIdentity {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static String getUniqueIdentifier() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
