/*
 * Shows a non-cancelable dialog with three buttons over an activity: one sends the user to the
 * home screen, one closes the dialog, and one logs out. Logging out cancels SplashScreen's alarm
 * and posts a short-lived custom notification that reopens SplashScreen. It then sets Id2 to "all"
 * in MyFirebaseInstanceIDService and MyService and calls their logout with MainFragment.ID.
 * Finally it clears the "data" preferences and replaces the activity with LoginActivity2.
 */
package com.braledor.data_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braledor.data_net.Activities.Fragments.MainFragment;
import com.braledor.data_net.Activities.LoginActivity2;
import com.braledor.data_net.Activities.SplashScreen;
import com.braledor.data_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.data_net.NotificationReciver.MyService;
import com.braledor.data_net.R;

public class ExitDialog {

    Activity activity;
    Dialog mDialog;
    private boolean shown =false;
    private NotificationManagerCompat notificationManager;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Requires showDialog to have run first, since mDialog is only assigned there.
     */
    public void dimiss(){
        shown = false;
        mDialog.dismiss();

    }
    public void showDialog(){
        shown = true;
        final Dialog dialog = new Dialog(activity);
        mDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and taps outside the dialog do not close it, so only the buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_dialoge);

        Button btnExit = dialog.findViewById(R.id.btn_exit);
        Button btnLogout = dialog.findViewById(R.id.btn_logout);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the home launcher moves the app to the background without finishing the
                // activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                logout();
            }
        });

        // Exceptions from show, such as the one raised when the activity's window is no longer
        // valid, are printed instead of crashing the app.
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logout(){

            // Relies on SplashScreen having already set its static alarm manager, pending intent
            // and context.
            SplashScreen.ALARM_MANAGER.cancel(SplashScreen.PENDING_INTENT);

            notificationManager = NotificationManagerCompat.from(SplashScreen.M_CONTEXT);
            RemoteViews collapsedViews = new RemoteViews("com.braledor.data_net", R.layout.notification_collapsed);
            RemoteViews expandedViews = new RemoteViews("com.braledor.data_net", R.layout.notification_expanded);

            Intent notificationIntent = new Intent(SplashScreen.M_CONTEXT, SplashScreen.class);
            // FLAG_UPDATE_CURRENT refreshes any matching existing PendingIntent. FLAG_IMMUTABLE
            // declares mutability, which newer Android versions require.
            PendingIntent contIntent = PendingIntent.getActivities(SplashScreen.M_CONTEXT, 0,
                    new Intent[] { notificationIntent }, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // A tap on the collapsed layout, or on any of the three sections of the expanded one,
            // reopens SplashScreen.
            collapsedViews.setOnClickPendingIntent(R.id.lay_main, contIntent);

            expandedViews.setOnClickPendingIntent(R.id.lay1, contIntent);
            expandedViews.setOnClickPendingIntent(R.id.lay2, contIntent);
            expandedViews.setOnClickPendingIntent(R.id.lay3, contIntent);


            // Posted on the low-importance channel, and setTimeoutAfter removes it after 1000 ms.
            Notification notification = new NotificationCompat.Builder(SplashScreen.M_CONTEXT, App.CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setCustomContentView(collapsedViews)
                    .setCustomBigContentView(expandedViews).setTimeoutAfter(1000)
                    .build();

            // ID 1 replaces any notification the app has already posted under that ID.
            notificationManager.notify(1, notification);

            MyFirebaseInstanceIDService.Id2 = "all";
            MyService.Id2 = "all";
            MyFirebaseInstanceIDService.logout(MainFragment.ID);
            MyService.logout(MainFragment.ID);


        // The stored preferences are cleared only after both services have been told to log out.
        SharedPreferences preferences = activity.getSharedPreferences("data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        // finish removes the current activity, so pressing Back on the login screen does not
        // return to it.
        activity.startActivity(new Intent(activity, LoginActivity2.class));
        activity.finish();
    }
}
