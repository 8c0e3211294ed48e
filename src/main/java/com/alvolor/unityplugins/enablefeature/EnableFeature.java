/*
 * Compile-time feature switches; Localytics is on and is read through isLocalyticsEnabled.
 */
package com.alvolor.unityplugins.enablefeature;

/**
 * The build's feature switches.
 */
public class EnableFeature {
	private static final boolean LOCALYTICS_ENABLED = true;

	public static boolean isLocalyticsEnabled() {
		return LOCALYTICS_ENABLED;
	}
}
