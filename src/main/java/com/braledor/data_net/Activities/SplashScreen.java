/*
 * Startup screen that prepares app-wide alarm objects in public statics, then asks the API for a
 * token without credentials. A token sends the user straight to MainActivity with ApiUtils.KEY
 * set; no token leads to LoginOrSignUpActivity. A network failure also switches ApiUtils.BASE_URL
 * for the rest of the process, and every later Retrofit builder reads that value.
 */
package com.braledor.data_net.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.LoginOrSignUpActivity;
import com.braledor.data_net.Models.UserKeyModel;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.NotificationItems.AlarmTriggerBroadcastReceiverMessages;
import com.braledor.data_net.R;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set in onCreate for use by other classes; they stay null until this activity has run.
     */
    public static Context M_CONTEXT;
    public static AlarmManager ALARM_MANAGER;
    public static PendingIntent PENDING_INTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        M_CONTEXT = getApplicationContext();
        ALARM_MANAGER = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same broadcast PendingIntent on every
        // launch. Android 12 and later require an explicit mutability flag, which FLAG_IMMUTABLE
        // supplies.
        PENDING_INTENT = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmTriggerBroadcastReceiverMessages.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class).getKey().enqueue(new Callback<UserKeyModel>() {
            @Override
            public void onResponse(Call<UserKeyModel> call, Response<UserKeyModel> response) {
                // A successful reply without a token counts as not logged in.
                if (response.isSuccessful() && response.body() != null && response.body().getToken() != null) {
                    ApiUtils.KEY = response.body().getToken();
                    open(MainActivity.class);
                } else {
                    open(LoginOrSignUpActivity.class);
                }
            }

            @Override
            public void onFailure(Call<UserKeyModel> call, Throwable t) {
                // not inside the provider's network: use the outside address from now on
                ApiUtils.BASE_URL = ApiUtils.BASE_URL_OUT;
                open(LoginOrSignUpActivity.class);
            }
        });
    }

    /**
     * finish() takes the splash off the back stack, so back from the next screen does not return
     * here.
     */
    private void open(Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }
}
