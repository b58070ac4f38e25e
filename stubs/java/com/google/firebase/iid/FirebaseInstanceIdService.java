/*
 * Stand-in for Firebase Instance ID (Google's push service, not rebuilt here; no served version
 * still has FirebaseInstanceIdService). The host reports a new token by building the service and
 * calling onTokenRefresh().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
