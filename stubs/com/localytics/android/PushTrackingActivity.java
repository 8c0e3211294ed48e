// Stand-in for the Localytics SDK's push tracking activity: a push notification opens it; it
// records the push as opened and starts the app's launcher activity with the same extras.
package com.localytics.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushTrackingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Localytics.handlePushNotificationOpened(getIntent());
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(launchIntent.putExtras(getIntent()));
		finish();
	}
}
