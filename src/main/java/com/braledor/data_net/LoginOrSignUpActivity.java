/*
 * The start screen, offering sign-in or sign-up; each button opens its activity and closes this
 * one. If credentials are already saved in the private "data" preferences, it goes straight to
 * LoginActivity2 instead.
 */
package com.braledor.data_net;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.braledor.data_net.Activities.LoginActivity2;
import com.braledor.data_net.Activities.SignUpActivity;

public class LoginOrSignUpActivity extends AppCompatActivity {
    Button S_Up, S_In;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_sign_up);
        S_In=findViewById(R.id.btn_sign_in);
        S_Up=findViewById(R.id.btn_sign_up);

        S_In.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginOrSignUpActivity.this, LoginActivity2.class));
                finish();
            }
        });
        S_Up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginOrSignUpActivity.this, SignUpActivity.class));
                finish();
            }
        });

        // Restore preferences
        SharedPreferences sharedPref = getSharedPreferences("data", MODE_PRIVATE);
        // A missing key reads back as the string "null", and the check below treats that string as
        // meaning no stored value.
        String username = sharedPref.getString("username", "null");
        String password = sharedPref.getString("Password", "null");

        // Both values must be present to skip ahead. The buttons are already wired, but finish()
        // closes this screen before the user can use them.
        if (!username.equals("null") && !password.equals("null")) {
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
        }


    }
    @Override
    public void onBackPressed() {
        // Back ends the whole process with status -1 rather than returning to an earlier screen,
        // so the finish() after it is normally never reached.
        System.exit(-1);
        finish();
    }
}
