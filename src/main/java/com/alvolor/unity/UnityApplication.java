/*
 * Sets up shared state before any activity: the AlvolorPreferences store behind UserDefaults, the
 * identity context and, when enabled, Localytics integration with uploading paused.
 */
package com.alvolor.unity;

import androidx.multidex.MultiDexApplication;

import com.alvolor.unityplugins.analytics.localytics.LocalyticsPlugin;
import com.alvolor.unityplugins.enablefeature.EnableFeature;
import com.alvolor.unityplugins.security.AndroidIdentity;
import com.alvolor.unityplugins.utils.UserDefaults;

public class UnityApplication extends MultiDexApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		UserDefaults.init(this, "AlvolorPreferences");
		AndroidIdentity.setContext(this);
		if (EnableFeature.isLocalyticsEnabled()) {
		    LocalyticsPlugin.integrate(this, true);
        }
	}
}
