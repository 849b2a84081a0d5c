/*
 * Logs a user in by turning the typed credentials into a payload through a hidden WebView page,
 * then posting that payload for a token. login() reads and checks the fields, and
 * getPlayload_and_post_Data() loads the page and calls its key() function with the credential
 * JSON. waitForPlayLoad() then polls the shared ApiUtils.PAYLOAD every second, and post_the_data()
 * sends it. On success the token and credentials go into ApiUtils statics and preferences, the
 * user is added to the saved-users list, and MainActivity replaces this screen. Stored credentials
 * start this chain automatically in onCreate.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braledor.data_net.CustomDialog.SavedUsersDialog;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.*;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

// "data" holds the current user (logout clears it), "users" every user that logged in here
public class LoginActivity2 extends AppCompatActivity {

    public static EditText txt_user, txt_pass;
    WebView webView;
    WarningDialog dialog;
    JsonEncoder jsonEncoder;
    /**
     * Reused for every attempt; login() clears it first so only the current username and password
     * are encoded.
     */
    HashMap<String, String> playloadMap = new HashMap<>();
    /**
     * Snapshot of the fields taken in login(), so the success callback stores exactly the values
     * that were sent, even if the fields changed meanwhile.
     */
    String user, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        txt_user = findViewById(R.id.txt_user);
        txt_pass = findViewById(R.id.txt_pass);
        dialog = new WarningDialog(this);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.btn_saved_users).setOnClickListener(v -> new SavedUsersDialog(this).showDialog(getSavedUsers()));

        // The "null" string is the default for a missing key, so auto-login runs only when both
        // keys were written by an earlier success. The password key is "Password" with a capital
        // P, matching the write in post_the_data().
        String username = getSharedPreferences("data", MODE_PRIVATE).getString("username", "null");
        String password = getSharedPreferences("data", MODE_PRIVATE).getString("Password", "null");
        if (!username.equals("null") && !password.equals("null")) {
            txt_user.setText(username);
            txt_pass.setText(password);
            login();
        }
    }

    private void login() {
        // Only the username is trimmed; the password is kept as typed, spaces included.
        user = txt_user.getText().toString().trim();
        pass = txt_pass.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            dialog.showDialog(getString(R.string.enter_user_and_pass));
            return;
        }
        playloadMap.clear();
        playloadMap.put("username", user);
        playloadMap.put("password", pass);
        jsonEncoder = new JsonEncoder(playloadMap);
        getPlayload_and_post_Data();
    }

    private void getPlayload_and_post_Data() {
        // Cleared first so a payload left over from an earlier request is not taken as this one's.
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
            // Each check schedules the next, so polling continues once a second for as long as
            // PAYLOAD stays null.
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
                .create(APIService.class).getKey(new PayloadBody(ApiUtils.PAYLOAD)).enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    dialog.showDialog(getString(R.string.error),
                            response.code() == 401 ? getString(R.string.wrong_user_or_pass) : response.message());
                    return;
                }
                // Other screens send KEY as their bearer token, so it is set before MainActivity
                // starts.
                ApiUtils.KEY = response.body().getToken();
                ApiUtils.USERNAME = user;
                ApiUtils.PASSWORD = pass;
                getSharedPreferences("data", MODE_PRIVATE).edit()
                        .putString("username", user)
                        .putString("Password", pass)
                        .apply();

                ArrayList<SavedUsersModel> users = getSavedUsers();
                // Walks backwards so removing an entry does not shift the ones not yet checked.
                // Appending afterwards puts the latest login last, e.g. [a, b] logging in as a
                // becomes [b, a].
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (user.equals(users.get(i).getUsername())) users.remove(i);
                }
                users.add(new SavedUsersModel(user, pass));
                getSharedPreferences("users", MODE_PRIVATE).edit().putString("users", new Gson().toJson(users)).apply();

                startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    /**
     * Returns the stored list, or an empty one when nothing is stored or the JSON parses to null,
     * so callers never get null.
     */
    private ArrayList<SavedUsersModel> getSavedUsers() {
        String json = getSharedPreferences("users", MODE_PRIVATE).getString("users", null);
        ArrayList<SavedUsersModel> users = json == null ? null
                : new Gson().<ArrayList<SavedUsersModel>>fromJson(json, new TypeToken<ArrayList<SavedUsersModel>>() {}.getType());
        return users == null ? new ArrayList<>() : users;
    }
}
