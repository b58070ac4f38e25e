/*
 * Stand-in for Firebase Instance ID (Google's push service, not rebuilt here; no served version
 * still has FirebaseInstanceIdService). The host reports a new token by building the service and
 * calling onTokenRefresh().
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
