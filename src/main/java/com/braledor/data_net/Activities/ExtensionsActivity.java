/*
 * Lists extensions the user can buy and buys one after confirmation. get_extensions fills mydata
 * and the list. A tap reads the row's id and name from mydata, asks for confirmation, then shows a
 * non-cancelable progress dialog and encodes the id under "profile_id" through the hidden WebView
 * page. Polling ApiUtils.PAYLOAD leads to extendService, and both of its callbacks hide the
 * progress dialog before showing the outcome. Because the tapped index is used on mydata directly,
 * mydata must be the same list the adapter shows.
 */
package com.braledor.data_net.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.kinda.alert.KAlertDialog;
import com.braledor.data_net.Adapters.CustomAdapterExtensions;
import com.braledor.data_net.Models.ChangeProfileResponse;
import com.braledor.data_net.Models.ExtensionsData;
import com.braledor.data_net.Models.ExtensionsModel;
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

public class ExtensionsActivity extends AppCompatActivity {
    ListView list_extensions;
    WebView webView;
    /**
     * Starts empty and is replaced with the response list, the same list handed to the adapter, so
     * row i and mydata.get(i) refer to the same item.
     */
    List<ExtensionsData> mydata = new ArrayList<>();
    /**
     * Created in the confirm handler and hidden by the post callbacks, which therefore assume a
     * purchase was started from a confirmed tap.
     */
    KAlertDialog pDialog;
    JsonEncoder jsonEncoder;
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extensions);
        list_extensions = findViewById(R.id.list_extensions);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        getExtensions();
        list_extensions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is captured now for the confirm listener; an id of 7 is later sent as
                // profile_id "7".
                final long myId = mydata.get(i).getId();
                new KAlertDialog(ExtensionsActivity.this, KAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.are_you_sure))
                        .setContentText(getString(R.string.buy_the_extension) + mydata.get(i).getName())
                        .setConfirmText(getString(R.string.yes_iam_sure))
                        .setCancelText(getString(R.string.no_thanks))
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sweetAlertDialog) {
                                // The confirm dialog goes away first, then the progress dialog
                                // appears; setCancelable(false) keeps it up until a callback hides
                                // it.
                                sweetAlertDialog.dismissWithAnimation();
                                pDialog = new KAlertDialog(ExtensionsActivity.this, KAlertDialog.PROGRESS_TYPE);
                                pDialog.setTitleText(getString(R.string.loading));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                playloadMap.clear();
                                // The map holds strings, so the long id becomes its decimal text.
                                playloadMap.put("profile_id", String.valueOf(myId));
                                jsonEncoder = new JsonEncoder(playloadMap);
                                getPlayload_and_post_Data();
                            }
                        })
                        .show();
            }
        });
    }

    private void getPlayload_and_post_Data() {
        // Cleared so the poll below only accepts the payload for this purchase.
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
                // Checks every 1000 ms until PAYLOAD is set, then posts exactly once.
                if (ApiUtils.PAYLOAD == null) waitForPlayLoad();
                else post_the_data();
            }
        }, 1000);
    }

    private APIService service() {
        return new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
    }

    private void showError(String message) {
        new KAlertDialog(this, KAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.something_went_wrong))
                .setContentText(message)
                .show();
    }

    private void post_the_data() {
        service().extendService(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY)
                .enqueue(new Callback<ChangeProfileResponse>() {
                    @Override
                    public void onResponse(Call<ChangeProfileResponse> call, Response<ChangeProfileResponse> response) {
                        // Hidden before any result dialog in both outcomes, so the progress dialog
                        // never stays on top of it.
                        pDialog.hide();
                        // HTTP errors show the response message; after that the body's status must
                        // equal 200 for the success dialog, and any other status shows the body's
                        // message.
                        if (!response.isSuccessful()) {
                            showError(response.message());
                        } else if (response.body().getStatus() == 200) {
                            new KAlertDialog(ExtensionsActivity.this, KAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success_operation))
                                    .show();
                        } else {
                            showError(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ChangeProfileResponse> call, Throwable t) {
                        pDialog.hide();
                        showError(getString(R.string.err_to_connect));
                    }
                });
    }

    private void getExtensions() {
        // Runs once in onCreate; the list is not reloaded after a purchase.
        service().get_extensions("Bearer " + ApiUtils.KEY).enqueue(new Callback<ExtensionsModel>() {
            @Override
            public void onResponse(Call<ExtensionsModel> call, Response<ExtensionsModel> response) {
                if (!response.isSuccessful()) {
                    showError(response.message());
                } else {
                    mydata = response.body().getData();
                    // Extensions reuse the profile-item row layout.
                    list_extensions.setAdapter(new CustomAdapterExtensions(ExtensionsActivity.this, R.layout.custom_profile_item, mydata));
                }
            }

            @Override
            public void onFailure(Call<ExtensionsModel> call, Throwable t) {
                showError(getString(R.string.err_to_connect));
            }
        });
    }
}
