// Stand-in for the Localytics analytics SDK, which no registry here serves. It keeps what the app
// hands it and queues a record of each thing tagged; upload() writes the queue to the log (tag
// "Localytics"), and to a file in the app's external files folder once logs are redirected to disk.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Localytics {
	private static final String TAG = "Localytics";
	private static final List<String> records = new ArrayList<>();
	private static final Map<Integer, String> customDimensions = new TreeMap<>();
	private static String appKey, customerId, pushRegistrationId, lastOpenedPush;
	private static boolean uploadingPaused, privacyOptedOut, sessionOpen;
	private static File logFile;

	public static void integrate(Context context) {
		Context app = context.getApplicationContext();
		appKey = app.getString(app.getResources().getIdentifier("ll_app_key", "string", app.getPackageName()));
	}

	public static void autoIntegrate(Application application) {
		integrate(application);
		application.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(false));
	}

	public static void setCustomerId(String id) {
		customerId = id;
	}

	public static void setPushRegistrationId(String id) {
		pushRegistrationId = id;
	}

	public static void setCustomDimension(int dimension, String value) {
		customDimensions.put(dimension, value);
	}

	/** An opted-out user's data is deleted and no more is recorded. */
	public static void setPrivacyOptedOut(boolean optedOut) {
		privacyOptedOut = optedOut;
		if (optedOut) {
			records.clear();
		}
	}

	public static void pauseDataUploading(boolean paused) {
		uploadingPaused = paused;
	}

	public static void openSession() {
		if (!sessionOpen) {
			sessionOpen = true;
			record("session open");
		}
	}

	public static void onActivityResume(Activity activity) {
		openSession();
	}

	/** Closes the session and uploads, as the app goes to the background. */
	public static void onActivityPause(Activity activity) {
		if (sessionOpen) {
			sessionOpen = false;
			record("session close");
		}
		upload();
	}

	public static void tagEvent(String name, Map<String, String> attributes) {
		record("event " + name + " " + attributes);
	}

	public static void tagEvent(String name, Map<String, String> attributes, long customerValueIncrease) {
		record("event " + name + " " + attributes + " value " + customerValueIncrease);
	}

	public static void tagPushReceivedEvent(Bundle extras) {
		record("push received " + extras);
	}

	public static void handleFirebaseMessage(Map<String, String> data) {
		record("push received " + data);
	}

	/** An intent with extras is a push being opened; each push is recorded once. */
	public static void handlePushNotificationOpened(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && !extras.isEmpty() && !extras.toString().equals(lastOpenedPush)) {
			lastOpenedPush = extras.toString();
			record("push opened " + lastOpenedPush);
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		handlePushNotificationOpened(intent);
	}

	static void record(String record) {
		if (!privacyOptedOut) {
			records.add(record);
		}
	}

	public static void upload() {
		if (uploadingPaused || records.isEmpty()) {
			return;
		}
		StringBuilder upload = new StringBuilder("upload for " + appKey + ", customer " + customerId
				+ ", push id " + pushRegistrationId + ", dimensions " + customDimensions);
		for (String record : records) {
			upload.append('\n').append(record);
		}
		records.clear();
		Log.i(TAG, upload.toString());
		if (logFile != null) {
			try (FileWriter writer = new FileWriter(logFile, true)) {
				writer.write(upload.append('\n').toString());
			} catch (IOException e) {
				Log.e(TAG, "Could not write " + logFile, e);
			}
		}
	}

	public static void redirectLogsToDisk(boolean redirect, Context context) {
		logFile = redirect ? new File(context.getExternalFilesDir(null), "localytics.log") : null;
	}
}
