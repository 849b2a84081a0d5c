/*
 * Handles a broadcast that carries a ticket id and a bearer key by fetching that ticket's chat
 * messages and posting a notification with the newest message once the message count has grown.
 * onReceive can first seed the baseline counts from the "new" and "old" extras, then
 * getMessagesList queries the primary base URL. If that call fails outright, getMessagesListOut
 * repeats the same request against the second base URL. Both paths share the static counters, so
 * whichever host answers moves the same baseline, and a zero pair means no baseline yet.
 */
package com.braledor.data_net.NotificationItems;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braledor.data_net.Activities.SplashScreen;
import com.braledor.data_net.ChatItems.MessagesModel;
import com.braledor.data_net.CustomDialog.App;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlarmTriggerBroadcastReceiverMessages extends BroadcastReceiver {
    /**
     * new_messages and old_messages hold the counts last parsed from the "new" and "old" extras.
     * Because they are static, they last only as long as the process does.
     */
    public static int new_messages;
    public static int old_messages;
    /**
     * new_new_messages is the size of the latest fetched list and new_old_messages is the size
     * that last notified or seeded the baseline; a 0/0 pair counts as no baseline.
     */
    public static int new_new_messages;
    public static int new_old_messages;

    /**
     * RemoteViews inflates its layouts from this package, so it has to be the package that holds
     * R.layout.
     */
    public static String PACKAGE = "com.braledor.data_net";


    /**
     * Reassigned on each notification; no other method reads it.
     */
    private NotificationManagerCompat notificationManager;

    @Override
    public void onReceive(final Context context, Intent intent) {


        Log.d("Alarmoo2", PACKAGE);
        String key = intent.getStringExtra("KEY");

        // Without a ticket id nothing is fetched and no counters change.
        if (intent.getStringExtra("ticket") != null) {
            final String ticketId = intent.getStringExtra("ticket");
            if (intent.getStringExtra("new") != null) {
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric value,
                // which ends onReceive before any fetch. So "old" must be present and numeric
                // whenever "new" is.
                new_messages = Integer.valueOf(intent.getStringExtra("new"));
                old_messages = Integer.valueOf(intent.getStringExtra("old"));

                // Intent counts only seed an empty baseline and never overwrite one. Example: with
                // 5/5 stored, extras of 9 and 9 leave 5/5.
                if (new_new_messages == 0 && new_old_messages == 0) {
                    new_new_messages = new_messages;
                    new_old_messages = old_messages;
                }

                Log.d("messsss_newIf", "" + new_messages);
                Log.d("messsss_oldIf", "" + old_messages);


            }
            // When "new" is absent, these log values left over from an earlier broadcast.
            Log.d("messsss_new", "" + new_messages);
            Log.d("messsss_old", "" + old_messages);


            getMessagesList(context, ticketId, key);


        } else {
            Log.d("messsss", "NULL TICKET");

        }

    }

    private void getMessagesList(final Context context, final String ticketId, final String Key) {
        Log.d("messsss3", "Getting From In");
        // A fresh Retrofit client is built on each call, with Gson turning the reply into
        // MessagesModel.
        APIService mAPIService = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);

        mAPIService.getChatList("Bearer " + Key, ticketId).enqueue(new Callback<MessagesModel>() {
            @Override

            public void onResponse(Call<MessagesModel> call, final Response<MessagesModel> response) {
                // An HTTP error status ends here without trying the second host; only onFailure,
                // meaning an I/O or conversion error, falls back.
                if (!response.isSuccessful()) {

                    return;
                }
                final MessagesModel data = response.body();

                Log.d("messsss10", "new " + new_new_messages);
                Log.d("messsss11", "old " + new_new_messages);

                // With no baseline the size is recorded as both counts, so only a later, larger
                // reply notifies. Example: 0/0, reply of 5 gives 5/5, and the next reply of 5
                // does not notify.
                if (new_new_messages == 0 && new_old_messages == 0) {
                    new_new_messages = data.getData().getMessages().size();
                    new_old_messages = new_new_messages;
                    Log.d("messsss8", "new " + new_new_messages);
                    Log.d("messsss9", "old " + new_old_messages);

                } else {

                    // The fetched size always replaces new_new_messages, but new_old_messages is
                    // only ever raised. Example: with a baseline of 7, replies of 6 and then 7
                    // notify nothing, and only a reply of 8 does.
                    new_new_messages = data.getData().getMessages().size();
                    if (new_new_messages > new_old_messages) {
                        Log.d("messsss6", "iam In");

                        new_old_messages = new_new_messages;


                        // The list is non-empty here because its size beat the baseline, and size
                        // - 1 is its last index. Example: a size of 7 reads index 6.
                        String message = data.getData().getMessages().get(new_new_messages - 1).getMessage();


                        notificationManager = NotificationManagerCompat.from(context);

                        RemoteViews collapsedView = new RemoteViews(PACKAGE,
                                R.layout.notification_collapsed_message);
                        RemoteViews expandedView = new RemoteViews(PACKAGE,
                                R.layout.notification_expanded_message);

                        // build notification

                        Intent switchIntent = new Intent(context, SplashScreen.class);

                        // CLEAR_TOP with SINGLE_TOP reuses an existing SplashScreen on top of the
                        // task instead of stacking a new one.
                        switchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        switchIntent.putExtra("start", "1");
                        switchIntent.setAction(Intent.ACTION_MAIN);
                        switchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                        // Request code 2 with FLAG_UPDATE_CURRENT makes every message notification
                        // share one pending intent, updated in place. FLAG_IMMUTABLE states the
                        // mutability that newer Android versions require.
                        PendingIntent intent = PendingIntent.getActivity(context, 2, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                        expandedView.setTextViewText(R.id.txt_manager_message_pig, message);
                        collapsedView.setTextViewText(R.id.txt_manager_message, message);

                        // App creates this channel at start; on Android 8.0 and later the
                        // notification is dropped unless that channel exists.
                        Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID2)
                                .setSmallIcon(R.drawable.logo)
                                .setCustomContentView(collapsedView)
                                .setCustomBigContentView(expandedView)
                                .setContentIntent(intent)
                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                .setAutoCancel(true)
                                .build();
                        // Id 2 makes each new message replace the previous notification.
                        // NotificationReceiverMessages cancels this same id.
                        notificationManager.notify(2, notification);
                    }
                }


            }

            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                // The fallback runs once, since getMessagesListOut does not fall back again, so a
                // check makes at most two requests.
                getMessagesListOut(context, ticketId, Key);
            }

        });

    }


    private void getMessagesListOut(final Context context, final String ticketId, String Key) {
        Log.d("messsss3", "Getting From Out");
        // Same request as the primary path, sent to the second base URL.
        APIService mAPIService = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL_OUT).addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);

        mAPIService.getChatList("Bearer " + Key, ticketId).enqueue(new Callback<MessagesModel>() {
            @Override

            public void onResponse(Call<MessagesModel> call, final Response<MessagesModel> response) {
                // An HTTP error on the second host is dropped silently and the counters stay as
                // they were.
                if (!response.isSuccessful()) {

                    return;
                }
                final MessagesModel data = response.body();

                Log.d("messsss10", "new " + new_new_messages);
                Log.d("messsss11", "old " + new_new_messages);

                // Uses the same seeding rule and the same static counters as the primary path, so
                // a count seen on either host sets the baseline for both.
                if (new_new_messages == 0 && new_old_messages == 0) {
                    new_new_messages = data.getData().getMessages().size();
                    new_old_messages = new_new_messages;
                    Log.d("messsss8", "new " + new_new_messages);
                    Log.d("messsss9", "old " + new_old_messages);

                } else {

                    new_new_messages = data.getData().getMessages().size();
                    if (new_new_messages > new_old_messages) {
                        Log.d("messsss6", "iam In");

                        new_old_messages = new_new_messages;


                        // As in the primary path, the size is above the baseline, so the last
                        // index exists. Example: a size of 3 reads index 2.
                        String message = data.getData().getMessages().get(new_new_messages - 1).getMessage();


                        notificationManager = NotificationManagerCompat.from(context);

                        RemoteViews collapsedView = new RemoteViews(PACKAGE,
                                R.layout.notification_collapsed_message);
                        RemoteViews expandedView = new RemoteViews(PACKAGE,
                                R.layout.notification_expanded_message);

                        // build notification

                        Intent switchIntent = new Intent(context, SplashScreen.class);

                        switchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        switchIntent.putExtra("start", "1");
                        switchIntent.setAction(Intent.ACTION_MAIN);
                        switchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                        // Uses the same request code as the primary path, so both hosts update a
                        // single pending intent.
                        PendingIntent intent = PendingIntent.getActivity(context, 2, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                        expandedView.setTextViewText(R.id.txt_manager_message_pig, message);
                        collapsedView.setTextViewText(R.id.txt_manager_message, message);

                        Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_ID2)
                                .setSmallIcon(R.drawable.logo)
                                .setCustomContentView(collapsedView)
                                .setCustomBigContentView(expandedView)
                                .setContentIntent(intent)
                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                .setAutoCancel(true)
                                .build();
                        // Shares notification id 2 with the primary path, so a notification from
                        // either host replaces the other.
                        notificationManager.notify(2, notification);
                    }
                }


            }

            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                // After both hosts fail, the error is only logged. The counters are untouched, so
                // the next broadcast compares against the same baseline.
                Log.d("messsss5Err", String.valueOf(t.getMessage()));
            }

        });

    }
}
