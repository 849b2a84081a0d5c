/*
 * Shows the user's payments, asking for page 1 with a count of 100. It shares the one
 * ApiUtils.PAYLOAD with the daily-usage tab, so it first resets that tab's finished flag and polls
 * it once a second until it turns true. Only then does it load the encoding page, call key with
 * its own JSON, poll for the payload and post it to getPayments. Every delayed step and callback
 * checks isAdded, so leaving the tab ends the chain.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.kinda.alert.KAlertDialog;
import com.braledor.data_net.Adapters.CustomAdapterPayments;
import com.braledor.data_net.Models.*;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.R;

import java.util.HashMap;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentsFragment extends Fragment {

    ListView listView;
    WebView webView;
    JsonEncoder jsonEncoder;
    /**
     * Filled once in onCreateView, and jsonEncoder is built from it before any waiting starts.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payments, container, false);
        listView = v.findViewById(R.id.list_payments);
        webView = v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(v.getContext()), "Android");

        playloadMap.put("page", "1");
        playloadMap.put("count", "100");
        jsonEncoder = new JsonEncoder(playloadMap);
        DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = false; // left true by an earlier visit
        waitForDialyUsage();
        return v;
    }

    // the two tabs share ApiUtils.PAYLOAD: wait until the usage tab has taken its one
    private void waitForDialyUsage() {
        new Handler().postDelayed(() -> {
            // A detached fragment ends the loop, so no request starts after the tab is gone.
            if (!isAdded()) return;
            if (!DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED) {
                waitForDialyUsage();
            } else {
                getPlayload_and_post_Data();
            }
        }, 1000);
    }

    private void getPlayload_and_post_Data() {
        // Cleared only after the usage tab is done, so the poll below waits for this tab's own
        // payload.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls key with the page and count JSON once the page has finished loading.
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    private void waitForPlayLoad() {
        new Handler().postDelayed(() -> {
            // Stops polling once the fragment is detached; otherwise it retries every second until
            // PAYLOAD is set.
            if (!isAdded()) return;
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
                .create(APIService.class).getPayments(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY)
                .enqueue(new Callback<PaymentsModel>() {
            @Override
            public void onResponse(Call<PaymentsModel> call, Response<PaymentsModel> response) {
                if (!isAdded()) return;
                // A null body counts as a failure too, so getData is only called on a real body.
                if (!response.isSuccessful() || response.body() == null) {
                    showError(response.message());
                } else {
                    listView.setAdapter(new CustomAdapterPayments(getContext(), R.layout.custom_payment_item, response.body().getData()));
                }
            }

            @Override
            public void onFailure(Call<PaymentsModel> call, Throwable t) {
                if (isAdded()) showError(getString(R.string.err_to_connect));
            }
        });
    }

    private void showError(String message) {
        // Relies on getContext being non-null, which holds because every caller checked isAdded
        // first.
        new KAlertDialog(getContext(), KAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.something_went_wrong))
                .setContentText(message)
                .show();
    }
}
