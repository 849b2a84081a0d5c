package com.braledor.data_net.NotificationReciver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braledor.data_net.Activities.ActivityLogs;
import com.braledor.data_net.R;

import java.util.Random;

/**
 * Builds a system notification from each FCM data payload; tapping it opens ActivityLogs carrying
 * the payload's "id".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String ADMIN_CHANNEL_ID = "Message_4U_Receiver";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Messssss",remoteMessage.getMessageId());

        final Intent intent = new Intent(this, ActivityLogs.class);

        // A payload without "id" puts a null extra.
        String id = remoteMessage.getData().get("id");

        intent.putExtra("id",id);

        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Random id in 0..2999 so notifications usually stack; two that draw the same id replace
        // each other.
        int notificationId = new Random().nextInt(3000);

        /*
          Apps targeting SDK 26 or above (Android O) must implement notification channels and add its notifications
          to at least one of them. Therefore, confirm if version is Oreo or higher, then setup notification channel
        */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name and description, so
            // calling this per message keeps the user's settings.
            setupChannels(notificationManager);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once. The notification id as request
        // code gives each notification its own pending intent and "id"; FLAG_UPDATE_CURRENT puts
        // the new "id" in when a notification replaces one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo);

        String message_title, body;

        // Arabic fields are used when the "local" string resource is "ar", English otherwise; a
        // missing key gives a null title or text.
        if (getApplication().getResources().getString(R.string.local).equals("ar")) {
            body = remoteMessage.getData().get("message_ar");
            message_title = remoteMessage.getData().get("title_ar");
        } else {
            body = remoteMessage.getData().get("message_en");
            message_title = remoteMessage.getData().get("title_en");

        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(message_title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Accent colour is applied only from Lollipop on.
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * To setup notification channels for notifications to be displayed.
     *
     * @param notificationManager is the NotificationManager system service.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(NotificationManager notificationManager) {
        // Name and description are what the user sees in system notification settings.
        CharSequence adminChannelName = "New notification";
        String adminChannelDescription = "Device to devie notification";

        // IMPORTANCE_HIGH allows heads-up display; once the channel exists its importance cannot
        // be changed from here, only with a new channel id.
        NotificationChannel adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

}
