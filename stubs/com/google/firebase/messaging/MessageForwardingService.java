// Stand-in for Firebase's Unity messaging service, which no registry here serves: it logs the
// action, extras and data it is handed, and stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MessageForwardingService", intent.getAction() + " " + intent.getExtras() + " " + intent.getData());
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
