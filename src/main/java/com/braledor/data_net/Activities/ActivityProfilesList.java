/*
 * Lets the user pick a service profile and asks the server to switch the account to it. On start
 * it fetches the profile list with the bearer key from ApiUtils and binds it to the list view.
 * Tapping a row asks for confirmation, then places the row's id under new_service in a map that
 * JsonEncoder turns into JSON. That JSON is passed to the key function of a bundled local page
 * loaded into the WebView, and the activity polls the shared ApiUtils.PAYLOAD, cleared beforehand,
 * once a second until it is non-null, then posts it to changeProfile. A charge extra on the
 * launching intent changes the title and makes success continue to ChargeActivity.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.kinda.alert.KAlertDialog;
import com.braledor.data_net.Adapters.CustomAdapterProfiles;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.ChangeProfileResponse;
import com.braledor.data_net.Models.DataProfiles;
import com.braledor.data_net.Models.Datum;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityProfilesList extends AppCompatActivity {
    ListView list_profiles;
    WarningDialog dialog;
    WebView webView;
    /**
     * Click positions index straight into this list, so it must always be the same list the
     * adapter is showing.
     */
    List<Datum> mydata = new ArrayList<>();
    KAlertDialog pDialog;
    JsonEncoder jsonEncoder;
    Toolbar toolbar;

    /**
     * Fields handed to JsonEncoder; the map is cleared before each request, so only the current
     * new_service entry is sent.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bar colours are set before super.onCreate, and only on API 21 and up, where these Window
        // setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.primary_dark));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles_list);

        list_profiles = findViewById(R.id.list_profiles);
        toolbar = findViewById(R.id.toolbar1);
        dialog = new WarningDialog(this);


        //--- JS Work Here
        webView = findViewById(R.id.web_encode);
        // JavaScript must be enabled for the key(...) call made after the page loads, and
        // "Android" is the name under which the page can reach WebAppInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        //------------------------------------------

        if (getIntent().getStringExtra("charge") != null) {
            // A non-null charge extra marks the charge flow: it changes this title and, after a
            // successful change, opens ChargeActivity.
            toolbar.setTitle(getString(R.string.choose_the_package_you_want_to_charge));
        }
        getProfilesList();
        list_profiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The id is captured at tap time into a local, so the confirm callback posts the
                // tapped row's id without looking up the index again.
                long myId = mydata.get(i).getId();
                new KAlertDialog(ActivityProfilesList.this, KAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setContentText(getString(R.string.service_will_change_to) + mydata.get(i).getName())
                        .setConfirmText(getString(R.string.yes_iam_sure))
                        .setCancelText(getString(R.string.no_thanks))
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The progress dialog cannot be cancelled and stays up until the
                                // post finishes. It is held in a field so the callbacks in
                                // post_the_data can hide it.
                                pDialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.PROGRESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitleText(getString(R.string.loading));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                playloadMap.clear();

                                // For a tapped profile with id 7 the map becomes {new_service=7},
                                // and this is all that JsonEncoder encodes.
                                playloadMap.put("new_service", String.valueOf(myId));
                                jsonEncoder = new JsonEncoder(playloadMap);
                                getPlayload_and_post_Data();
                            }
                        })
                        .show();
            }
        });

    }

    private void getPlayload_and_post_Data() {
        // Clearing the shared payload first stops waitForPlayLoad from posting a value left over
        // from an earlier request.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // The JSON is injected only in onPageFinished because calling key before the page has
        // loaded would find no such function. Polling starts right after the call is issued.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The encoder's JSON text is placed inside a single-quoted JavaScript string
                // literal as the argument to key.
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }


    // Polls every second until the web page has delivered the payload
    private void waitForPlayLoad() {
        // Each check reschedules itself 1000 ms later while PAYLOAD is null. For example, a
        // payload set 2.5 s after polling starts is picked up by the third check, at 3 s, which
        // posts it exactly once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null) {
                    Log.d("Repeat in ProfileList", "to get Playload");
                    waitForPlayLoad();
                } else {
                    post_the_data();
                }
            }
        }, 1000);
    }

    private void post_the_data() {
        // A new Retrofit client is built for each request, pointed at ApiUtils.BASE_URL, with Gson
        // converting the JSON response into ChangeProfileResponse.
        APIService postService = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        // The payload is wrapped as the request body, and the stored key is sent with a "Bearer "
        // prefix.
        postService.changeProfile(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY)
                .enqueue(new Callback<ChangeProfileResponse>() {
                    @Override
                    public void onResponse(Call<ChangeProfileResponse> call, Response<ChangeProfileResponse> response) {
                        // The progress dialog is hidden first, so it disappears whatever the
                        // outcome.
                        pDialog.hide();
                        // On an unsuccessful HTTP status, the dialog shows the parsed body's
                        // message if there is a body, and otherwise the HTTP reason phrase.
                        if (!response.isSuccessful()) {
                            new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE)
                                    .setTitleText(getString(R.string.something_went_wrong))
                                    .setContentText(response.body() != null ? response.body().getMessage() : response.message())
                                    .show();
                        } else {
                            // HTTP success is not enough on its own: the body's own status must
                            // equal 200, and any other value is reported as the service change
                            // being refused.
                            if (response.body().getStatus() == 200) {
                                KAlertDialog dialog = new KAlertDialog(ActivityProfilesList.this, KAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText(getString(R.string.success_operation))
                                        .setContentText(getString(R.string.chance_suceess_service))
                                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(KAlertDialog sweetAlertDialog) {
                                                // In the charge flow, confirming the success dialog
                                                // moves on to ChargeActivity; otherwise confirming
                                                // only closes the dialog.
                                                if (getIntent().getStringExtra("charge") != null) {
                                                    startActivity(new Intent(ActivityProfilesList.this, ChargeActivity.class));
                                                } else {
                                                    dialog.dismissWithAnimation();
                                                }

                                            }

                                        })
                                        .show();

                            } else {
                                new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE)
                                        .setTitleText(getString(R.string.something_went_wrong))
                                        .setContentText(getString(R.string.cant_change_active_profile_message))
                                        .show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ChangeProfileResponse> call, Throwable t) {
                        // Reached when no usable response arrived, such as a connection error or a
                        // body that could not be converted.
                        pDialog.hide();
                        new KAlertDialog(ActivityProfilesList.this, KAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.something_went_wrong))
                                .setContentText(getString(R.string.err_to_connect))
                                .show();
                        Log.d("Errorrr", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void getProfilesList() {
        APIService apiService = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        // Sends the same bearer key; the response is converted into DataProfiles, whose data list
        // fills the screen.
        apiService.getProfilesList("Bearer " + ApiUtils.KEY).enqueue(new Callback<DataProfiles>() {
            @Override
            public void onResponse(Call<DataProfiles> call, Response<DataProfiles> response) {
                if (!response.isSuccessful()) {
                    dialog.showDialog(getString(R.string.something_went_wrong));
                } else {
                    DataProfiles list = response.body();
                    mydata.clear();
                    // mydata is pointed at the server's list, the same object handed to the
                    // adapter, so click positions match the displayed rows.
                    mydata = list.getData();
                    CustomAdapterProfiles customAdapter = new CustomAdapterProfiles(ActivityProfilesList.this, R.layout.custom_profile_item, mydata);
                    list_profiles.setAdapter(customAdapter);


                }

            }

            @Override
            public void onFailure(Call<DataProfiles> call, Throwable t) {
                // Connection failures only show a warning, and the list stays empty.
                dialog.showDialog(getString(R.string.err_to_connect));

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Clear the night-mode bits on API 21 to 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // The override is changed before super applies it, so the activity's resources resolve
            // as if night mode were off.
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
