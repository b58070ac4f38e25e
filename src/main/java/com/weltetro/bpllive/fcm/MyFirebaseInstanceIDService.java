/*
 * Saves the Firebase registration token to the private "localData" preferences under
 * "device_push_id" each time the token is refreshed, so other code can read it from there.
 */
package com.weltetro.bpllive.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        SharedPreferences localData = getApplicationContext().getSharedPreferences("localData", MODE_PRIVATE);
        SharedPreferences.Editor editor = localData.edit();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        editor.putString("device_push_id", refreshedToken);
        // commit writes synchronously, so the token is on disk by the time this callback returns.
        editor.commit();
    }
}
