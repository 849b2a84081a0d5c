/*
 * Registers a new account. signUp() copies the four form fields into a JSON map, the hidden
 * WebView page turns it into ApiUtils.PAYLOAD, and post_the_data() posts that payload without any
 * bearer token. A successful reply shows a toast and hands over to LoginActivity2. Every failure
 * leaves the form filled in and shows a WarningDialog.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.*;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.R;

import java.util.HashMap;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Parallel to keys: fields[i] supplies the value for keys[i], so both arrays must keep the
     * same order and length.
     */
    EditText[] fields;
    String[] keys = {"username", "password", "name", "phone"};
    WebView webView;
    WarningDialog dialog;
    JsonEncoder jsonEncoder;
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        fields = new EditText[]{findViewById(R.id.txt_username), findViewById(R.id.txt_password),
                findViewById(R.id.txt_name), findViewById(R.id.txt_phone)};
        dialog = new WarningDialog(this);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        findViewById(R.id.btn_sign_up).setOnClickListener(v -> signUp());
    }

    private void signUp() {
        playloadMap.clear();
        // Stops at the first blank field, leaving the map partly filled; the next call clears it
        // again. Values are checked trimmed but stored as typed, so " x " is sent with its spaces.
        for (int i = 0; i < keys.length; i++) {
            String value = fields[i].getText().toString();
            if (value.trim().isEmpty()) {
                dialog.showDialog(getString(R.string.fill_all_fields));
                return;
            }
            playloadMap.put(keys[i], value);
        }
        jsonEncoder = new JsonEncoder(playloadMap);
        getPlayload_and_post_Data();
    }

    private void getPlayload_and_post_Data() {
        // Reset so the poll below only accepts a payload built from this form.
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
        new Handler().postDelayed(() -> {
            // Checks once a second with no retry limit until a payload appears.
            if (ApiUtils.PAYLOAD == null) {
                waitForPlayLoad();
            } else {
                post_the_data();
            }
        }, 1000);
    }

    private void post_the_data() {
        new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class).signUp(new PayloadBody(ApiUtils.PAYLOAD)).enqueue(new Callback<SignUpModel>() {
            @Override
            public void onResponse(Call<SignUpModel> call, Response<SignUpModel> response) {
                // Failure has two layers: an HTTP error or empty body shows the reason phrase,
                // while a body whose status is not 200 shows the server's message.
                if (!response.isSuccessful() || response.body() == null) {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.message());
                } else if (response.body().getStatus() != 200) {
                    dialog.showDialog(getString(R.string.something_went_wrong), response.body().getMessage());
                } else {
                    Toast.makeText(SignUpActivity.this, R.string.signed_up, Toast.LENGTH_LONG).show();
                    // finish() removes the sign-up screen, so back from the login screen does not
                    // return to the filled form.
                    startActivity(new Intent(SignUpActivity.this, LoginActivity2.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SignUpModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }
}
