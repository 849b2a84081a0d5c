/*
 * Lets the user recharge their balance with a card number and keeps a local history of cards that
 * went through. A charge click puts the trimmed number under "pin" in a map and wraps it in a
 * JsonEncoder. It then loads a local page in a JavaScript-enabled WebView and, once the page
 * finishes, calls the page's key function with that JSON. waitForPlayLoad polls ApiUtils.PAYLOAD,
 * which was cleared beforehand, once a second and posts it through Retrofit when it appears. Only
 * a body status of 200 clears the field and saves the card; the history is a JSON list in the
 * "cards" preferences file.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinda.alert.KAlertDialog;
import com.braledor.data_net.Adapters.CustomAdapterCards;
import com.braledor.data_net.Models.ChargeModel;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.Models.SavedCardsModel;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChargeActivity extends AppCompatActivity {
    EditText txt_card;
    ListView list_cards;
    WebView webView;
    JsonEncoder jsonEncoder;
    /**
     * Holds the number that was submitted, so the success callback saves that value even if the
     * field changed while the request was running.
     */
    String card;
    /**
     * Reused for every submission and cleared first, so only the current pin is encoded.
     */
    HashMap<String, String> playloadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        txt_card = findViewById(R.id.txt_card);
        list_cards = findViewById(R.id.list_cards);

        webView = findViewById(R.id.web_encode);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page can reach the WebAppInterface object under the name Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        showCards(getCards());

        findViewById(R.id.btn_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card = txt_card.getText().toString().trim();
                if (card.isEmpty()) {
                    showError(getString(R.string.enter_card_number));
                    return;
                }
                playloadMap.clear();
                playloadMap.put("pin", card);
                jsonEncoder = new JsonEncoder(playloadMap);
                getPlayload_and_post_Data();
            }
        });

        findViewById(R.id.btn_change_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeActivity.this, ActivityProfilesList.class);
                // Marks the profile list as opened from this screen with the extra "charge" set to
                // "1".
                intent.putExtra("charge", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * Returns an empty mutable list when nothing is stored yet, so saveCard can always append to
     * it.
     */
    private List<SavedCardsModel> getCards() {
        String json = getSharedPreferences("cards", MODE_PRIVATE).getString("cards", null);
        if (json == null) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<SavedCardsModel>>() {}.getType());
    }

    private void showCards(List<SavedCardsModel> cards) {
        list_cards.setAdapter(new CustomAdapterCards(this, R.layout.custom_card_item, cards));
    }

    private void saveCard(String card) {
        List<SavedCardsModel> cards = getCards();
        // Appends at the end, so the oldest card stays first; each entry gets a minute-resolution
        // stamp, and Locale.US keeps its digits ASCII whatever the device language.
        cards.add(new SavedCardsModel(card, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
        SharedPreferences.Editor editor = getSharedPreferences("cards", MODE_PRIVATE).edit();
        editor.putString("cards", new Gson().toJson(cards));
        // apply writes in the background, while the list already in memory is shown at once.
        editor.apply();
        showCards(cards);
    }

    private void showError(String message) {
        new KAlertDialog(this, KAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.something_went_wrong))
                .setContentText(message)
                .show();
    }

    private void getPlayload_and_post_Data() {
        // Cleared before each page load so the poll waits for a payload made for this request, not
        // one left from an earlier one.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        // A new client per call replaces the previous one; when the page finishes loading, it
        // passes the JSON inside a single-quoted string to key and starts polling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });
    }

    private void waitForPlayLoad() {
        // Checks every 1000 ms and schedules itself again while PAYLOAD is null; once it is set,
        // it posts exactly once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApiUtils.PAYLOAD == null) waitForPlayLoad();
                else post_the_data();
            }
        }, 1000);
    }

    private void post_the_data() {
        APIService service = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        // The payload goes in a PayloadBody and the key is sent as a Bearer token.
        service.charge(new PayloadBody(ApiUtils.PAYLOAD), "Bearer " + ApiUtils.KEY).enqueue(new Callback<ChargeModel>() {
            @Override
            public void onResponse(Call<ChargeModel> call, Response<ChargeModel> response) {
                // An HTTP success alone is not enough: the body's own status must equal 200, and
                // any other status shows the body's message instead.
                if (!response.isSuccessful()) {
                    showError(response.message());
                } else if (response.body().getStatus() == 200) {
                    txt_card.setText("");
                    saveCard(card);
                    new KAlertDialog(ChargeActivity.this, KAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.nice))
                            .setContentText(getString(R.string.successfull_balance_charge))
                            .show();
                } else {
                    showError(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ChargeModel> call, Throwable t) {
                // Covers network and conversion failures with a generic connection message.
                showError(getString(R.string.err_to_connect));
            }
        });
    }
}
