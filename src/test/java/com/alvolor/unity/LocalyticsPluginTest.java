/*
 * Checks the analytics records LocalyticsPlugin hands to Localytics by reading back the uploads
 * logged under the tag "Localytics". Each upload is one header line (app key, customer, push id,
 * dimensions) followed by one line per record.
 */
package com.alvolor.unity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.alvolor.unityplugins.analytics.localytics.LocalyticsPlugin.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.localytics.android.PushTrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocalyticsPluginTest {
	/** The lines of every upload so far: a header line, then one line a record. */
	private static List<String> uploaded() {
		return CustomUnityPlayerActivityTest.logs("Localytics", "upload for ").stream()
				.flatMap(upload -> Arrays.stream(upload.split("\n"))).collect(Collectors.toList());
	}

	@Test
	public void uploadingStartsPausedUntilTheGameUnpausesIt() {
		// The customer id in the upload header is expected to be this ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		tagEvent(createEventMap("Start"));
		// Uploading starts paused, so this pause uploads nothing. Unpausing is expected to upload
		// the queued "event Start {}" at once.
		onApplicationPause(Robolectric.buildActivity(CustomUnityPlayerActivity.class).get());
		assertEquals(List.of(), uploaded());
		pauseDataUploading(false);
		assertTrue(uploaded().get(0).contains("customer device-1"));
		assertTrue(uploaded().contains("event Start {}"));
		Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().pause();
		assertTrue(uploaded().contains("screen CustomUnityPlayerActivity"));
	}

	@Test
	public void eventsFromJsonCarryNameAttributesAndTruncatedValue() {
		// Attributes is a JSON string nested inside the JSON. 2.9 is expected to be cut to the
		// long 2. A value of 0 is expected to give an event with no value part.
		tagEvent("{\"Name\":\"Buy\",\"CustomerValueIncrease\":2.9,\"Attributes\":\"{\\\"item\\\":\\\"hat\\\"}\"}");
		tagEvent("{\"Name\":\"Free\",\"CustomerValueIncrease\":0}");
		// An event without CustomerValueIncrease is expected to throw rather than be tagged.
		assertThrows(NullPointerException.class, () -> tagEvent("{\"Name\":\"Bad\"}"));
		pauseDataUploading(false);
		assertTrue(uploaded().containsAll(List.of("event Buy {item=hat} value 2", "event Free {}")));
	}

	@Test
	public void profileSettingsAreKeptAndAnOptedOutUserIsNotUploaded() {
		setCustomDimension(0, "gold");
		// Opting out deletes the queued records and stops recording, so "Private" is never
		// uploaded, while the dimension set before stays in the header.
		setPrivacyOptedOut(true);
		tagEvent(createEventMap("Private"));
		// Nothing is queued here, so Localytics.upload returns without logging.
		pauseDataUploading(false);
		assertFalse(uploaded().contains("event Private {}"));
		setPrivacyOptedOut(false);
		tagEvent(createEventMap("Public"));
		pauseDataUploading(false);
		assertTrue(uploaded().get(0).contains("dimensions {0=gold}"));
		assertTrue(uploaded().contains("event Public {}"));
	}

	@Test
	public void pushesAreRecordedAndTrackedThroughPushTrackingActivity() {
		Bundle extras = new Bundle();
		extras.putString("campaign", "7");
		setPushRegistraionId("token");
		// The Firebase data is recorded as a map, {campaign=8}; the opened push is recorded by
		// Bundle.toString, Bundle[{campaign=7}].
		handleFirebaseMessage(Map.of("campaign", "8"));
		handlePushNotificationOpened(new Intent().putExtras(extras));
		PendingIntent tracking = getPushTrackingIntent(7, extras);
		pauseDataUploading(false);
		assertTrue(uploaded().get(0).contains("push id token"));
		assertTrue(uploaded().containsAll(List.of("push received {campaign=8}", "push opened Bundle[{campaign=7}]")));
		Intent saved = shadowOf(tracking).getSavedIntent();
		assertEquals(PushTrackingActivity.class.getName(), saved.getComponent().getClassName());
		assertEquals("7", saved.getStringExtra("campaign"));
	}

	@Test
	public void sessionsByHandAreSkippedWhileUploadingIsPaused() {
		// Built without setup, so no lifecycle callbacks run and every session change comes from
		// these calls by hand.
		CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).get();
		pauseDataUploading(false);
		onApplicationPause(activity);
		pauseDataUploading(true);
		onApplicationResume(activity);
		tagEvent(createEventMap("Paused"));
		onApplicationPause(activity);
		pauseDataUploading(false);
		List<String> uploaded = uploaded();
		// The first pause uploads with "session close" as its last line. The resume and pause made
		// while paused open and close nothing. Unpausing then uploads a header, "event Paused {}"
		// and "session open", so "session close" lies four lines from the end.
		assertEquals("session close", uploaded.get(uploaded.size() - 4));
		assertEquals(List.of("event Paused {}", "session open"), uploaded.subList(uploaded.size() - 2, uploaded.size()));
	}

	@Test
	public void debugLogsGoToDiskOnceWritingIsGranted() throws Exception {
		CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
		// Not debuggable yet, so no permission is requested.
		redirectLogsToDisk(activity);
		assertNull(shadowOf(activity).getLastRequestedPermission());
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		redirectLogsToDisk(activity);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Once debuggable, writing to external storage is expected to be requested with this code.
		// Granting it turns on Localytics.redirectLogsToDisk, which appends each upload to
		// localytics.log.
		assertEquals(957, request.requestCode);
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(957, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		tagEvent(createEventMap("Saved"));
		pauseDataUploading(false);
		File log = new File(activity.getExternalFilesDir(null), "localytics.log");
		assertTrue(Files.readAllLines(log.toPath()).contains("event Saved {}"));
	}
}
