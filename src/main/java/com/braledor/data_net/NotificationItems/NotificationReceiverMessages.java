package com.braledor.data_net.NotificationItems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class NotificationReceiverMessages extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The copy drops component and selector, is pinned to this package and loses URI grant
        // flags, so it can only open an activity of this app and passes on no URI access; from a
        // receiver it must start in a new task.
        Intent launch = new Intent(intent);
        launch.setComponent(null);
        launch.setSelector(null);
        launch.setPackage(context.getPackageName());
        launch.setFlags((launch.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK) & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        context.startActivity(launch);
        // Id 2 matches the notification posted by AlarmTriggerBroadcastReceiverMessages.
        NotificationManagerCompat.from(context).cancel(2);


    }
}
