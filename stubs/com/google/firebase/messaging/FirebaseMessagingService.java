// Stand-in for Firebase's FirebaseMessagingService (the push service is Google's cloud): the
// Android service whose onMessageReceived the app overrides; a message is delivered by calling it.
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
