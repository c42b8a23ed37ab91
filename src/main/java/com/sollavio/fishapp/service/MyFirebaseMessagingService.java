/*
 * Receives Firebase Cloud Messaging messages while the service runs. A message with no data
 * payload becomes a system notification built from its notification body. A message with data
 * becomes a local "remoteMessage" broadcast carrying target, message, url, title, id and name
 * extras, each added only when present. sendNotification builds a one-shot PendingIntent to
 * MainActivity and posts the notification under a fixed id.
 */
package com.sollavio.fishapp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.sollavio.fishapp.R;
import com.sollavio.fishapp.home.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logged before any check; get returns null when "target" is absent.
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("target"));
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Notification Message Data: " + remoteMessage.getData() );

        }
        try {
            // A message without data posts its notification; one with data goes to the screen
            // that shows, data-only ones included.
            if (remoteMessage.getData().isEmpty()) {
                sendNotification(remoteMessage.getNotification().getBody(),null,null,null);
            } else {

                Log.d(TAG, "Notification Message Data: " + remoteMessage.getData() );
                // Missing keys come back as null and are left out of the broadcast rather than
                // added as null extras.
                String target = remoteMessage.getData().get("target");
                // A data-only message carries its text in its data
                String message = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("message");
                String url = remoteMessage.getData().get("url");
                String title = remoteMessage.getData().get("title");
                String id = remoteMessage.getData().get("id");
                String name = remoteMessage.getData().get("name");

                // A receiver registered with LocalBroadcastManager must filter on the action
                // "remoteMessage"; local broadcasts stay within this app's process.
                Intent intent = new Intent("remoteMessage");
                if (target != null)
                    intent.putExtra("target", target);
                if (message != null)
                    intent.putExtra("message", message);
                if (url != null)
                    intent.putExtra("url", url);
                if (title != null)
                    intent.putExtra("title", title);
                if (id != null)
                    intent.putExtra("id", id);
                if (name != null)
                    intent.putExtra("name", name);
                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

            }
        }catch (Exception e){

        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String target,String action,String guid) {
        // Both branches open MainActivity with CLEAR_TOP; the first, taken only when target and
        // action are both non-null, also adds target, action, guid and msg extras.
        PendingIntent pendingIntent;
        if (target != null && action != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("target", target);
            intent.putExtra("action", action);
            intent.putExtra("guid", guid);
            intent.putExtra("msg", messageBody);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once; request code 0 is used for
            // every notification.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }else {
            Intent intent = new Intent(this, MainActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // Uses the device's default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new notification replaces one still shown rather than
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
