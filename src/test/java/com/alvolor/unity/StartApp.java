/*
 * Starts the app as a device would: it reads the launcher activity from the package manager,
 * builds it with the launch intent and runs it through create, start and resume.
 */
package com.alvolor.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: launches the manifest's launcher activity with the real Application and prints the app's log. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Sends every Robolectric log line to standard output as it is written.
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		// Null if the manifest declares no launcher activity, in which case the next line throws.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
	}
}
