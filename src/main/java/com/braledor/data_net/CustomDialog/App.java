/*
 * Registers two notification channels when the application process starts, one with low importance
 * and one with high importance. Their public IDs are the ones other code passes to notification
 * builders.
 */
package com.braledor.data_net.CustomDialog;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application {
    /**
     * ExitDialog builds its logout notification on this low-importance channel.
     */
    public static final String CHANNEL_ID = "exampleChannel";
    public static final String CHANNEL_ID2 = "exampleChannel2";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        createNotificationChannel2();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26), so on older versions nothing
        // is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Example Channel",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

    }

    private void createNotificationChannel2() {

        // High importance lets notifications on this channel show as heads-up alerts. Creating an
        // existing channel again on each launch does not reset settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel2 = new NotificationChannel(
                    CHANNEL_ID2,
                    "Example Channel2",
                    NotificationManager.IMPORTANCE_HIGH
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel2);
        }

    }


}
