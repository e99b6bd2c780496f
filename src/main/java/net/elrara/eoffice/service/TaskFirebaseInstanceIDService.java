/*
 * Reacts to Firebase instance ID token refreshes by reading the current token from
 * FirebaseInstanceId, logging it under a debug tag and passing it to sendTokenToServer.
 */
package net.elrara.eoffice.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TaskFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("TaskFirebaseIIDService", "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {
    }

}
