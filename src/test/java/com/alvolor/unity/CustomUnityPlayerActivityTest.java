/*
 * Drives CustomUnityPlayerActivity through Robolectric lifecycles and checks what reaches the
 * game. UnityPlayer.UnitySendMessage logs each message under the tag "Unity", so gameMessages
 * reads those log lines back in order to check what the game was sent and how often.
 */
package com.alvolor.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.alvolor.stackybirdandroid.resources.R;
import com.alvolor.unityplugins.iap.IapPlugin;
import com.alvolor.unityplugins.utils.ShareUtils;
import com.alvolor.unityplugins.utils.UserDefaults;
import com.google.firebase.messaging.MessageForwardingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest {
	private static final Intent BOUGHT = new Intent().putExtra("RESPONSE_CODE", 0)
			.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\"}");

	/**
	 * An empty prefix keeps every message logged under the tag.
	 */
	static List<String> logs(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
				.filter(message -> message.startsWith(prefix)).collect(Collectors.toList());
	}

	private static List<String> gameMessages() {
		return logs("Unity", "UnitySendMessage ");
	}

	private static ActivityController<CustomUnityPlayerActivity> launch(Intent intent) {
		return Robolectric.buildActivity(CustomUnityPlayerActivity.class, intent).setup();
	}

	@Test
	public void launchesLogTheRunTypeAndStoreItInThePreferences() {
		// The first launch finds no stored version code, so it is expected to log a fresh install.
		// The second finds the code the first one stored and is expected to log a normal run.
		launch(null).pause().stop().destroy();
		launch(null);
		// Works only because an earlier launch called UserDefaults.init. Storing 0 makes the next
		// launch find a code that differs from the current one, so it logs an upgrade and writes 1
		// back.
		UserDefaults.setInt("version_code_key", 0);
		launch(null);
		assertEquals(List.of("Handling Fresh Install Build Run", "Handling Normal Build Run", "Handling Upgraded Build Run"),
				logs("CustomUnityPlayerActivity", "Handling"));
		assertEquals(1, RuntimeEnvironment.getApplication()
				.getSharedPreferences("AlvolorPreferences", 0).getInt("version_code_key", -1));
		assertTrue(logs("Unity", "").contains("Unity player created for CustomUnityPlayerActivity"));
	}

	@Test
	public void orientationFlipIsSentOnce() {
		CustomUnityPlayerActivity activity = launch(null).get();
		// Of the four readings, only 268 is expected to reach the game. Sending the same 268 a
		// second time adds no message.
		for (int angle : new int[] {92, 268, 268, 180}) {
			activity.mOrientationEventListener.onOrientationChanged(angle);
		}
		assertEquals(List.of("UnitySendMessage OrientationManager.OnOrientationChanged(268)"), gameMessages());
	}

	@Test
	public void newIntentBecomesTheActivitysAndIsForwardedToFirebase() {
		ActivityController<CustomUnityPlayerActivity> controller = launch(null);
		// "message" and the data URI are expected on the intent forwarded to Firebase.
		// "helpchatter_message" is expected to reach the game once, because HelpchatterPlugin
		// removes the extra and clears its message after sending.
		Intent push = new Intent().putExtra("message", "hi").putExtra("helpchatter_message", "chat").setData(Uri.parse("app://push"));
		controller.newIntent(push);
		Intent forwarded = shadowOf(controller.get()).getNextStartedService();
		assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
		assertEquals("hi", forwarded.getStringExtra("message"));
		assertEquals(push.getData(), forwarded.getData());
		assertSame(push, controller.get().getIntent());
		assertEquals(List.of("UnitySendMessage HelpchatterManager.OnNotificationOpened(chat)"), gameMessages());
	}

	@Test
	public void activityResultsReachTheirPluginOnly() {
		CustomUnityPlayerActivity activity = launch(null).get();
		// IapPlugin ignores the result code, so a cancelled result with response 1 still sends
		// OnPurchaseFailed(1). The request code 1 that follows matches neither plugin and sends
		// nothing.
		activity.onActivityResult(IapPlugin.PURCHASE_REQUEST_CODE, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		activity.onActivityResult(1, Activity.RESULT_OK, BOUGHT);
		activity.onActivityResult(ShareUtils.SHARE_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().setComponent(new ComponentName("com.chat", "com.chat.Share")));
		assertEquals(List.of("UnitySendMessage IapManager.OnPurchaseFailed(1)", "UnitySendMessage ShareManager.OnShareFinished(com.chat)"),
				gameMessages());
	}

	@Test
	public void resumeHandsOnWhatWaitsOnce() {
		// The launch intent's message is noted in onCreate, while the plugin is not yet resumed,
		// and is sent on the first resume during setup.
		ActivityController<CustomUnityPlayerActivity> controller = launch(new Intent().putExtra("helpchatter_message", "hello"));
		controller.get().onActivityResult(IapPlugin.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, BOUGHT);
		NotificationManager notifications = controller.get().getSystemService(NotificationManager.class);
		notifications.notify(1, new Notification.Builder(controller.get(), "ll_push").setSmallIcon(R.drawable.notification_app_icon).build());
		// The first resume consumes "coins" and cancels the posted notification; the second finds
		// the list empty and sends nothing more.
		controller.pause().resume().pause().resume();
		assertEquals(List.of("UnitySendMessage HelpchatterManager.OnNotificationOpened(hello)", "UnitySendMessage IapManager.OnProductConsumed(coins)"),
				gameMessages());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void destroyDropsPurchasesNotHandedOverAndQuitsThePlayer() {
		ActivityController<CustomUnityPlayerActivity> controller = launch(null);
		// The purchase waits for a resume that never comes. Destroy clears it, so the next
		// launch's resume has nothing to consume.
		controller.get().onActivityResult(IapPlugin.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, BOUGHT);
		controller.pause().stop().destroy();
		launch(null);
		assertEquals(List.of(), gameMessages());
		assertTrue(logs("Unity", "").contains("Unity player quit"));
	}
}
