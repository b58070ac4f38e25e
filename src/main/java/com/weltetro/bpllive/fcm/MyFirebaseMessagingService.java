/*
 * Turns each incoming Firebase Cloud Messaging message into a notification that opens a screen
 * when tapped. onMessageReceived copies the "type", "url" and "team_id" data keys into instance
 * fields, then sendNotification reads those fields to pick the target. A "news" type opens
 * NewsDetailsActivity with the url, and any other type opens LandingActivity with the team id. The
 * fields are shared state, so they are set and read within the same call. Notifications are posted
 * to channel "channel-01", which is created on Android O and later.
 */
package com.weltetro.bpllive.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltetro.bpllive.LandingActivity;
import com.weltetro.bpllive.NewsDetailsActivity;
import com.weltetro.bpllive.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Read from each message's data payload; a key the message omits is empty.
     */
    String type = "";
    String url = "";
    String team_id = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Reset first, so a key missing from this message does not carry over a value from an
        // earlier message handled by the same service instance.
        type = url = team_id = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // url and team_id are read only when type is present; without it all three stay empty,
            // and a tap opens LandingActivity.
            if(remoteMessage.getData().containsKey("type")){
                type = remoteMessage.getData().get("type");
                if(remoteMessage.getData().containsKey("url")){
                    url = remoteMessage.getData().get("url");
                }
                if(remoteMessage.getData().containsKey("team_id")){
                    team_id = remoteMessage.getData().get("team_id");
                }
                Log.d(TAG, "type " + type);
            }
        }

        // A data-only message has no notification part; it is shown with the app name alone.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        } else {
            sendNotification(null);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // equalsIgnoreCase also matches "NEWS" or "News"; an empty type falls to the else branch.
        if(type.equalsIgnoreCase("news")){
            intent = new Intent(this, NewsDetailsActivity.class);
            bundle.putString("url", url);
        }else{
            intent = new Intent(this, LandingActivity.class);
            bundle.putString("team_id", team_id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        // The int cast keeps the low 32 bits of the millisecond clock, so the id may be negative;
        // two messages in the same millisecond share an id, and the later notification replaces
        // the earlier one.
        int notificationId = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets the tap fire this PendingIntent only once. The id as request code
        // keeps each message's extras in its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);


        Bitmap iconLarge = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01");

            // Both branches build the same notification except that only the JELLY_BEAN-and-later
            // branch sets PRIORITY_MAX.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setSmallIcon(getNotificationIcon(mBuilder)).setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(messageBody).setLargeIcon(iconLarge)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setShowWhen(true).setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE).setPriority(Notification.PRIORITY_MAX)
                        .setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
            } else {
                mBuilder.setSmallIcon(getNotificationIcon(mBuilder)).setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(messageBody).setLargeIcon(iconLarge)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setShowWhen(true).setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
            }
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // importance stays 0 below N, but it is only used for the channel, which is created
            // only from O onward, so the channel always gets IMPORTANCE_HIGH.
            int importance = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

            // On O and later a notification needs its channel to exist before notify; the id here
            // must match the one given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "All About CPL";
                NotificationChannel mChannel = new NotificationChannel("channel-01", name, importance);
                mNotifyMgr.createNotificationChannel(mChannel);
            }
            Notification notification = mBuilder.build();
            // Assignment replaces all flags the builder set with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotifyMgr.notify(notificationId, notification);
        }catch (SecurityException e){
            Log.d(TAG, "error " + e.getMessage());
            e.printStackTrace();
        }catch (Exception e){
            Log.d(TAG, "error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Lollipop and later draw the small icon from its alpha channel only, so the white icon is
     * used there and the launcher icon on older versions; the builder argument is not read.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.push_white : R.mipmap.ic_launcher;
    }
}
