/*
 * Shows the message thread of one support ticket and sends new messages to it, with the ticket id
 * from the launching intent going into every request. A send encodes the text under "message"
 * through the local WebView page and polls ApiUtils.PAYLOAD once a second. When the payload
 * appears it is posted with sendMessage, and on success the field is cleared and the whole thread
 * reloaded. Every thread load also re-arms a repeating one-minute alarm broadcast to
 * AlarmTriggerBroadcastReceiverMessages, using the AlarmManager and PendingIntent kept in
 * SplashScreen's static fields. Back always leads to TicketsActivity.
 */
package com.braledor.data_net.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.ChatItems.CustomAdapterChat;
import com.braledor.data_net.ChatItems.Message;
import com.braledor.data_net.ChatItems.MessagesModel;
import com.braledor.data_net.ChatItems.SendMessageModel;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.NotificationItems.AlarmTriggerBroadcastReceiverMessages;
import com.braledor.data_net.R;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatActivity extends AppCompatActivity {
    ListView list_chat;
    EditText txt_message;
    WarningDialog dialog;
    WebView webView;
    JsonEncoder jsonEncoder;
    /**
     * Read once from the "ticket" extra and reused by every request and by the alarm intent.
     */
    String ticket;
    /**
     * Cleared before each send so only the current message is encoded.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ticket = getIntent().getStringExtra("ticket");
        list_chat = findViewById(R.id.list_chat);
        txt_message = findViewById(R.id.txt_message);
        // One dialog is shared by all errors, shown with a title and message or with the message
        // alone.
        dialog = new WarningDialog(this);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        getChatList();

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = txt_message.getText().toString().trim();
                if (message.isEmpty()) {
                    // Blank or whitespace-only text is ignored without a request or a message.
                    return;
                }
                playloadMap.clear();
                playloadMap.put("message", message);
                jsonEncoder = new JsonEncoder(playloadMap);
                getPlayload_and_post_Data();
            }
        });
    }

    /**
     * Builds a new Retrofit client on each call, so every request gets its own.
     */
    private APIService service() {
        return new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
    }

    private void getChatList() {
        service().getChatList("Bearer " + ApiUtils.KEY, ticket).enqueue(new Callback<MessagesModel>() {
            @Override
            public void onResponse(Call<MessagesModel> call, Response<MessagesModel> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.message());
                } else {
                    List<Message> messages = response.body().getData().getMessages();
                    // Both layouts go to the adapter, one for admin messages and one for user
                    // messages.
                    list_chat.setAdapter(new CustomAdapterChat(ChatActivity.this, messages,
                            R.layout.custom_admin_message, R.layout.custom_user_message));
                    // Re-arms the alarm with the count that was just loaded.
                    setMessagesAlarm(messages.size());
                }
            }

            @Override
            public void onFailure(Call<MessagesModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    private void setMessagesAlarm(int count) {
        // The AlarmManager is fetched lazily into the shared static field.
        if (SplashScreen.ALARM_MANAGER == null) {
            SplashScreen.ALARM_MANAGER = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        if (SplashScreen.PENDING_INTENT != null) {
            // Cancelling whatever alarm is stored there first leaves one repeating alarm tracked
            // by that field.
            SplashScreen.ALARM_MANAGER.cancel(SplashScreen.PENDING_INTENT);
        }
        Intent intent = new Intent(this, AlarmTriggerBroadcastReceiverMessages.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("KEY", ApiUtils.KEY);
        intent.putExtra("new", String.valueOf(count));
        // "new" and "old" both start as the current count, e.g. 5 messages give "5" for both.
        intent.putExtra("old", String.valueOf(count));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras; FLAG_IMMUTABLE meets newer Android's rule to state mutability.
        SplashScreen.PENDING_INTENT = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Fires first one minute from now and then every 60000 ms, and RTC_WAKEUP wakes the device
        // to deliver it.
        SplashScreen.ALARM_MANAGER.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 60000, 60000, SplashScreen.PENDING_INTENT);
    }

    private void getPlayload_and_post_Data() {
        // Cleared so the poll waits for the payload of this message only.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polls every second until PAYLOAD is set, then sends once.
                if (ApiUtils.PAYLOAD == null) waitForPlayLoad();
                else post_the_data();
            }
        }, 1000);
    }

    private void post_the_data() {
        service().sendMessage(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY, ticket).enqueue(new Callback<SendMessageModel>() {
            @Override
            public void onResponse(Call<SendMessageModel> call, Response<SendMessageModel> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.message());
                } else {
                    txt_message.setText("");
                    // Reloads the whole thread rather than appending locally, which also re-arms
                    // the alarm with the new count.
                    getChatList();
                }
            }

            @Override
            public void onFailure(Call<SendMessageModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always opens a new TicketsActivity and closes this screen instead of returning to
        // whatever came before.
        startActivity(new Intent(this, TicketsActivity.class));
        finish();
    }
}
