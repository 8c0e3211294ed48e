/*
 * Hosts the Unity player and routes Android lifecycle, intent, permission and activity-result
 * events to the bundled plugins. onCreate runs the permission setup first, recreates any existing
 * player, then attaches a device-orientation listener that reports landscape side flips to Unity.
 * It then records the app's version code in UserDefaults to tell a first install from an upgrade
 * or a normal launch. onResume, onPause and onDestroy pass each transition on to the plugins, and
 * onDestroy also disables the orientation listener.
 */
package com.alvolor.unity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.MessageForwardingService;
import com.alvolor.unityplugin.helpchatter.HelpchatterPlugin;
import com.alvolor.unityplugins.analytics.localytics.LocalyticsPlugin;
import com.alvolor.unityplugins.enablefeature.EnableFeature;
import com.alvolor.unityplugins.iap.IapPlugin;
import com.alvolor.unityplugins.notification.NotificationManager;
import com.alvolor.unityplugins.utils.ShareUtils;
import com.alvolor.unityplugins.utils.UserDefaults;
import com.pushmsg.sypj.Utils;
import com.unity3d.player.UnityPlayer;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
	private static final String TAG = "CustomUnityPlayerActivity";

	OrientationEventListener mOrientationEventListener;
	/**
	 * Starts true and changes only when a reading falls within five degrees of 90 or 270, so any
	 * reading between those bands keeps the last side.
	 */
	boolean onLandscapeLeft = true;

	private static final String VERSION_CODE_KEY = "version_code_key";
	private static final int VERSION_CODE_DOESNT_EXIST = -1;

	/**
	 * Runs at the very start of onCreate, before super.onCreate, so the permission prompt is
	 * raised before the player is set up.
	 */
	public void initPermision(Context context){
		checkPermision();
		Utils.getInstance(context).initTui();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		HelpchatterPlugin.onNewIntent(this, getIntent());

		if (EnableFeature.isLocalyticsEnabled()) {
			LocalyticsPlugin.onNewIntent(this, intent);
		}

		// Gcm push support
		final Intent messageForwardingIntent = new Intent(this, MessageForwardingService.class);
		// The copy carries the incoming intent's extras and data under the RECEIVE action, so the
		// service is handed the new intent's payload.
		messageForwardingIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		messageForwardingIntent.putExtras(intent);
		messageForwardingIntent.setData(intent.getData());

		// startService can throw IllegalStateException
		try {
			startService(messageForwardingIntent);
		} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException.", e);
		}
	}

	public void checkPermision(){
		// Runtime requests are made only on API levels 23 to 25; other levels skip this block
		// entirely.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] Permissions = new String[]{
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			for (int i = 0; i < Permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this, Permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					// The whole array is requested under request code 1, so results also list
					// permissions that were already granted.
					ActivityCompat.requestPermissions(this, Permissions, 1);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both plugins, whatever its request code.
		IapPlugin.onActivityResult(requestCode, resultCode, data);
		ShareUtils.onActivityResult(requestCode, data);
	}

    @Override
	protected void onCreate (Bundle savedInstanceState) {
		initPermision(this);
		// Call release early
		if(mUnityPlayer != null)
		{
			// The existing player is quit and cleared before super.onCreate runs.
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);

		HelpchatterPlugin.onCreate(this, getIntent());

		mOrientationEventListener = new OrientationEventListener(getApplicationContext()) {

			@Override
			public void onOrientationChanged(int orientation) {
				boolean tmpLastOrientation = onLandscapeLeft;

				// A reading of 272 sets false and 88 sets true, while 180 leaves the flag as it
				// was.
				if (orientation > 265 && orientation < 275)
					onLandscapeLeft = false;
				else if (orientation > 85 && orientation < 95)
					onLandscapeLeft = true;

				// Unity is told only on a flip, with the raw degree as a string, for example
				// "272".
				if (tmpLastOrientation != onLandscapeLeft)
					UnityPlayer.UnitySendMessage("OrientationManager", "OnOrientationChanged", Integer.toString(orientation));
			}
		};

		// If the sensor cannot report orientation the listener stays disabled; onDestroy still
		// calls disable on it.
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		}

		if (EnableFeature.isLocalyticsEnabled()) {
            // The registration id is cleared before the launch intent is checked for an opened
            // push.
            LocalyticsPlugin.setPushRegistraionId(null);
            LocalyticsPlugin.handlePushNotificationOpened(getIntent());
        }

        HandleBuildRunType();
    }

    private void HandleBuildRunType()
    {
        int currentVersionCode;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails nothing runs and no version code is stored.
            return;
        }
        // Stored 41 and current 42 gives the upgrade branch; stored 42 and current 42 gives the
        // normal branch; either way 42 is then stored.
        int saveVersionCode = UserDefaults.getInt(VERSION_CODE_KEY, VERSION_CODE_DOESNT_EXIST);
        // -1 means nothing is stored under the key. A current value below the stored one matches
        // no branch. The current value is stored for the next launch.
        if (currentVersionCode == saveVersionCode) {
            // This is a normal run
            HandleBuildNormalRun();
        } else if (saveVersionCode == VERSION_CODE_DOESNT_EXIST) {
            // This is a new install
            HandleBuildFreshInstallRun();
        } else if (currentVersionCode > saveVersionCode) {
            HandleBuildUpgradedInstallRun();
        }
        UserDefaults.setInt(VERSION_CODE_KEY, currentVersionCode);
    }

    private void HandleBuildNormalRun() {
        Log.d(TAG, "Handling Normal Build Run");
    }

    private void HandleBuildFreshInstallRun() {
        Log.d(TAG, "Handling Fresh Install Build Run");
    }

    private void HandleBuildUpgradedInstallRun() {
        Log.d(TAG, "Handling Upgraded Build Run");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the first result is granted and the request code matches the Localytics
        // constant; other requests pass through unchanged.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == LocalyticsPlugin.WRITING_EXTERNAL_STORAGE_REQUEST) {
            LocalyticsPlugin.redirectLogsToDisk(this);
        }
    }

	@Override
	protected void onResume() {
        super.onResume();
        HelpchatterPlugin.onResume(getIntent());
        // Runs on each resume, including the first one after onCreate.
        IapPlugin.checkConsumeProduct();
        NotificationManager.OnApplicationResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HelpchatterPlugin.onPause();
        NotificationManager.OnApplicationPause();
    }

    @Override
    protected void onDestroy() {
        // Plugin teardown and disabling the listener happen before super.onDestroy.
        IapPlugin.onActivityDestroy();
        mOrientationEventListener.disable();
        super.onDestroy();
    }
}
