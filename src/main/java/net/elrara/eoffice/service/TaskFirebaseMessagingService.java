/*
 * Logs each incoming Firebase Cloud Messaging message. The sender is always logged, the data map
 * only when it has entries, and the notification body only when a notification payload is present.
 * Nothing else is done with the message here.
 */
package net.elrara.eoffice.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class TaskFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.d("TaskFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("TaskFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("TaskFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

}
