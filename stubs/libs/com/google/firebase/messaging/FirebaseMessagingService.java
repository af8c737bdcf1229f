// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not the library's code): a
// plain started service whose hooks the app overrides. No push server reaches it here; code
// (or a test) that has a message calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
