/*
 * Stand-in for Firebase Cloud Messaging (Google's push service, not rebuilt here). The host
 * delivers a message by building the service and calling its hook.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
