/*
 * Sends a new support ticket. The send button checks the trimmed subject and message, encodes them
 * as JSON, and runs the hidden-WebView chain to fill ApiUtils.PAYLOAD. post_the_data() posts that
 * payload with the bearer token from ApiUtils.KEY, so a login must have set the token first. An
 * accepted ticket returns the user to the tickets list; any other outcome shows a dialog and
 * leaves the form as typed.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.ChatItems.CreateTicketModel;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewTicketActivity extends AppCompatActivity {
    EditText txt_subject, txt_message;
    WarningDialog dialog;
    WebView webView;
    JsonEncoder jsonEncoder;
    /**
     * Cleared before each send so only the current subject and message are encoded.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ticket);
        txt_subject = findViewById(R.id.txt_subject_new);
        txt_message = findViewById(R.id.txt_message_new);
        dialog = new WarningDialog(this);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        findViewById(R.id.btn_send_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subject = txt_subject.getText().toString().trim();
                String message = txt_message.getText().toString().trim();
                if (subject.isEmpty() || message.isEmpty()) {
                    dialog.showDialog(getString(R.string.fill_subject_and_message));
                    return;
                }
                playloadMap.clear();
                playloadMap.put("subject", subject);
                playloadMap.put("message", message);
                jsonEncoder = new JsonEncoder(playloadMap);
                getPlayload_and_post_Data();
            }
        });
    }

    private void getPlayload_and_post_Data() {
        // Reset so the poll below waits for a payload built from this ticket, not one left by
        // another screen or an earlier send.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // key() exists only once the page has loaded, so the call waits for
                // onPageFinished.
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    private void waitForPlayLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks once a second with no limit until PAYLOAD is set, then posts once.
                if (ApiUtils.PAYLOAD == null) waitForPlayLoad();
                else post_the_data();
            }
        }, 1000);
    }

    private void post_the_data() {
        APIService service = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.createTecket(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY).enqueue(new Callback<CreateTicketModel>() {
            @Override
            public void onResponse(Call<CreateTicketModel> call, Response<CreateTicketModel> response) {
                // An HTTP error shows the reason phrase. A successful HTTP reply still carries its
                // own status, and only 200 there counts as accepted; otherwise the server's
                // message is shown.
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.message());
                } else if (response.body().getStatus() == 200) {
                    onBackPressed();
                } else {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CreateTicketModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    /**
     * Back never returns to the previous screen: it opens TicketsActivity and finishes this one,
     * the same path a successful send takes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TicketsActivity.class));
        finish();
    }
}
