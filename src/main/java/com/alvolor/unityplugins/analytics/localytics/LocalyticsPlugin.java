/*
 * Wraps the Localytics SDK in static methods for the Unity side and keeps the context,
 * application, initialized flag, paused flag and lifecycle callbacks in static fields. integrate
 * or autoIntegrate must run first; most other calls return silently until the initialized flag is
 * set. Resume, pause and new-intent forwarding also stop while uploading is paused. Unpausing
 * through pauseDataUploading opens a session, uploads, and installs screen-tagging lifecycle
 * callbacks, which needs the Application saved by integrate. Events arrive either as a map built
 * by createEventMap or as JSON converted to the same shape, and tagEvent sends them.
 */
package com.alvolor.unityplugins.analytics.localytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.alvolor.unityplugins.security.AndroidIdentity;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.localytics.android.PushTrackingActivity;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsPlugin {

    /**
     * Set by both integrate paths, and the only thing getPushTrackingIntent and
     * handleFirebaseMessage check.
     */
    private static Context CONTEXT;
    /**
     * Set only by integrate, not autoIntegrate, so after autoIntegrate alone
     * pauseDataUploading(false) stops before opening a session.
     */
    private static Application APPLICATION;
    private static boolean mIsInitilized;
    /**
     * Mirrors the last pause value sent to Localytics; while true, activity resume, pause and
     * new-intent calls are skipped.
     */
    private static boolean mUploadingPaused;
    private static LocalyticsActivityLifecycleCallbacks mLifecycleCallbacks;
    /**
     * Request code for the storage permission; CustomUnityPlayerActivity matches it in
     * onRequestPermissionsResult.
     */
    public static final int WRITING_EXTERNAL_STORAGE_REQUEST = 957;

	public static void autoIntegrate(Application application){
		autoIntegrate(application, isDebuggable(application));
	}

    /**
     * Reports the app's debuggable flag. A debug build starts autoIntegrate paused, and only a
     * debug build redirects logs to disk.
     */
    private static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Unlike integrate, this path also sets the customer id from AndroidIdentity.
     */
    private static void autoIntegrate(Application application, boolean paused) {
        CONTEXT = application;
        mUploadingPaused = paused;
        Localytics.pauseDataUploading(paused);
        Localytics.autoIntegrate(application);
        Localytics.setCustomerId(AndroidIdentity.getUniqueIdentifier());
        mIsInitilized = true;
    }

    public static void integrate(Application application, boolean paused){
        APPLICATION = application;
        CONTEXT = application;

        mUploadingPaused = paused;
        Localytics.pauseDataUploading(paused);
        Localytics.integrate(CONTEXT);

        mIsInitilized = true;
    }

    public static void setPushRegistraionId(String _idPush){
        if(!mIsInitilized){
            return;
        }

        if(_idPush == null) {
            return;
        }

        if(CONTEXT == null) {
            return;
        }

        // Integrates again with the saved context before setting the id; a null id returns
        // earlier.
        Localytics.integrate(CONTEXT);
        Localytics.setPushRegistrationId(_idPush);
    }

    public static void setCustomDimension(int _dimention,  String _value){
        if(!mIsInitilized){
            return;
        }

        Localytics.setCustomDimension(_dimention, _value);
    }

    public static void setPrivacyOptedOut(boolean _optout){
        if(!mIsInitilized){
            return;
        }

        Localytics.setPrivacyOptedOut(_optout);
    }

    public static void pauseDataUploading(boolean _paused){
        // The pause state reaches Localytics even before integration; only the resume work below
        // needs the initialized flag and the Application.
        mUploadingPaused = _paused;
        Localytics.pauseDataUploading(_paused);
        if(!mUploadingPaused){
            if(!mIsInitilized){
                return;
            }

            if(APPLICATION == null) {
                return;
            }

            Localytics.setCustomerId(AndroidIdentity.getUniqueIdentifier());
            Localytics.openSession();
            Localytics.upload();
			// The callbacks registered by an earlier call are replaced, so each screen is tracked once.
			APPLICATION.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
			mLifecycleCallbacks = new LocalyticsActivityLifecycleCallbacks(true /* enables automatic screen tagging */);
			APPLICATION.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
    }

    public static void redirectLogsToDisk(Activity unityPlayerActivity){
        // Non-debug builds return at once. Without storage permission it asks for it, unless a
        // rationale should be shown, and the grant returns through onRequestPermissionsResult.
        // With the permission it redirects once integrated.
        if(!isDebuggable(unityPlayerActivity)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(unityPlayerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(unityPlayerActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(unityPlayerActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITING_EXTERNAL_STORAGE_REQUEST);
            }
        } else {
            if ( ! mIsInitilized ) {
                return;
            }

            Localytics.redirectLogsToDisk(true, unityPlayerActivity);
        }
    }

    public static void handlePushNotificationOpened(Intent intent){
	    if (intent == null) {
            return;
        }

        if(!mIsInitilized){
            return;
        }

        Localytics.handlePushNotificationOpened(intent);
    }

    public static PendingIntent getPushTrackingIntent(int requestCode, Bundle extras) {
        // Returns null before integration. FLAG_UPDATE_CURRENT makes an existing PendingIntent
        // with the same requestCode carry the newest extras.
        if(CONTEXT == null ) {
            return null;
        }
        Intent intent = new Intent(CONTEXT, PushTrackingActivity.class );
        if (extras != null) {
            intent.putExtras(extras);
        }

        return PendingIntent.getActivity(CONTEXT, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void handleFirebaseMessage (Map<String, String> data) {
	    // Needs only a context, not the initialized flag, and integrates again before passing the
	    // payload.
	    if (CONTEXT == null) {
	        return;
        }
	    Localytics.integrate(CONTEXT);
        Localytics.handleFirebaseMessage(data);
    }

    public static void tagPushReceivedEvent (Bundle parameters) {
	    if(!mIsInitilized){
	        return;
        }
        Localytics.tagPushReceivedEvent(parameters);
    }

    public static void onApplicationResume(Activity _a){
        if(!mIsInitilized){
            return;
        }
        if (mUploadingPaused) {
            return;
        }
        // Tell localytics an app has resumed
        Localytics.onActivityResume(_a);
    }

    public static void onApplicationPause(Activity _a){
        if(!mIsInitilized){
            return;
        }

        if(mUploadingPaused){
            return;
        }

        // Tell localytics an app has paused
        Localytics.onActivityPause(_a);
    }

    public static void onNewIntent(Activity activityPlayer, Intent intent) {
        if(!mIsInitilized){
            return;
        }

        if(mUploadingPaused){
            return;
        }

        // Records a push open first, then lets the SDK process the intent itself.
        handlePushNotificationOpened(intent);
        Localytics.onNewIntent(activityPlayer, intent);
    }

	/**
	 * Generic tagEvent for the Localytics SDK. Accept the following fields
	 * @param _data containing the following field:
	 *
	 * 	"Name" : Name of the event
	 * 	"CustomerValueIncrease" : Customer value
	 * 	"Attributes" : Map of the attributes of the tagevent
	 */
	public static void tagEvent(Map<String, Object> _data) {
		if(!mIsInitilized){
			return;
		}
		// _data must hold a String name, a HashMap of attributes and a Long value, or the casts
		// throw. A value above zero uses the overload with customer value; zero or less tags
		// without it.
		final String name = (String) _data.get("Name");
		final HashMap <String,String> attributes = (HashMap <String,String>)_data.get("Attributes");
		final long customerValueIncrease =  (Long)_data.get("CustomerValueIncrease");
		Log.d("Localytics", "TagEvent: "+name+"\nAttributes: "+attributes+"\nCustomerValueIncrease: "+customerValueIncrease);
		if (customerValueIncrease>0){
			Localytics.tagEvent(name, attributes, customerValueIncrease);
		}else{
			Localytics.tagEvent(name,attributes);
		}
	}

	public static void tagEvent(String json) {
		tagEvent(LocalyticsPlugin.convertJSONToMap(json));
	}

	/**
	 * json parser to create a Map that will be sent to tagEvent.
	 * @param json String in JSON format to be sent
	 */
	private static Map<String, Object> convertJSONToMap(String json) {

		// Gson turns JSON numbers in an untyped map into Double, hence the conversion; a missing
		// value throws. Attributes is itself a JSON string. Example: Name Win,
		// CustomerValueIncrease 2.9 and Attributes as the string {"level":"3"} give Name Win,
		// value 2 after truncation, and a map of level to 3. A missing Name becomes an empty
		// string.
		HashMap<String,Object> map = new Gson().fromJson(json, HashMap.class);

		HashMap<String,Object> output = new HashMap<>();

		final String name = (String) map.get("Name");
		String safeName = name != null ? name : "";
		output.put("Name", safeName);
		final long customerValueIncrease =  ((Double)map.get("CustomerValueIncrease")).longValue();
		output.put("CustomerValueIncrease", customerValueIncrease );

		final String attributes = (String)map.get("Attributes");
		HashMap<String,String> attributesHashMap = attributes != null ? new Gson().fromJson(attributes, HashMap.class) : new HashMap<String,String>();
		output.put("Attributes", attributesHashMap);

		return output;
	}

    public static Map<String, Object> createEventMap(String _name) {
        // Example: createEventMap("Start") yields Name Start, an empty attribute map and value 0,
        // which tagEvent sends without a customer value.
        return createEventMap(_name, null, 0);
    }

    public static Map<String, Object> createEventMap(String _name, HashMap<String,String> _attributes, long _CustomerValueIncrease) {
        HashMap <String, Object> ret = new HashMap <String, Object>();

        ret.put("Name", _name);
        if(_attributes == null) {
            _attributes = new HashMap <String, String>();
        }
        ret.put("Attributes", _attributes);
        // Autoboxed to Long, the type tagEvent casts it back to.
        ret.put("CustomerValueIncrease", _CustomerValueIncrease);

        return ret;
    }
}
