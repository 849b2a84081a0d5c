/*
 * Shows the current month's daily data usage as a line chart and a list. On creation it builds a
 * JSON request for a daily report of the device's month and year, then loads a local HTML page in
 * a WebView. When the page finishes loading, it passes the JSON to the page's key() function and
 * polls the static ApiUtils.PAYLOAD once a second until it is non-null. That payload is then
 * posted with Retrofit. The per-day byte totals in the reply are converted to gigabytes, plotted
 * on the chart, and listed newest first for the days up to today.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kinda.alert.KAlertDialog;
import com.braledor.data_net.Adapters.CustomAdapterDialyUsage;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.DataForChart;
import com.braledor.data_net.Models.DialyUsageModel;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.JsonEncoder;
import com.braledor.data_net.NetworkService.WebAppInterface;
import com.braledor.data_net.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DialyUsageFragment extends Fragment {

    /**
     * Set to true once a payload has been found; nothing in this class sets it back to false.
     */
    public static boolean DIALY_USAGE_PALOAD_FINISHED;
    /**
     * Static rows for the list view; every successful reply clears and refills it, so a newer
     * instance replaces the rows of an older one.
     */
    public static List<DataForChart> mydata = new ArrayList<>();
    JsonEncoder jsonEncoder;
    WarningDialog dialog;
    LineChart lineChart;
    ListView listView;
    View mView;
    WebView webView;
    /**
     * Request fields handed to JsonEncoder; cleared before being filled so a reused map carries no
     * stale keys.
     */
    HashMap<String, String> playloadMap = new HashMap<>();
    /**
     * Chart points: x is the 1-based day number and y is the usage in gigabytes.
     */
    ArrayList<Entry> ARR_CHART = new ArrayList<>();
    ArrayList<Integer> xAxisLabel = new ArrayList<>();
    /**
     * Two-digit month and four-digit year of the device date, always in ASCII digits after
     * replaceArabicNumbers.
     */
    String MONTH, YEAR;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dialy_usage, container, false);

        mView = v;

        lineChart = v.findViewById(R.id.lineChart);
        webView = v.findViewById(R.id.webView);
        listView = v.findViewById(R.id.list_dialy_usage);
        dialog = new WarningDialog(getActivity());

        //WebView Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(mView.getContext()), "Android");


        /*** Date & time */
        Date date = new Date();
        // Locale.US gives ASCII digits; replaceArabicNumbers still maps Arabic-Indic digits as a
        // second guard.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy", Locale.US);
        SimpleDateFormat mmFormat = new SimpleDateFormat("MM", Locale.US);
        MONTH = replaceArabicNumbers(mmFormat.format(date));
        YEAR = replaceArabicNumbers(myFormat.format(date));
        /*** end of Date & time */

        Log.d("Yeear", YEAR);

        playloadMap.clear();
        playloadMap.put("report_type", "daily");
        playloadMap.put("month", MONTH);
        playloadMap.put("year", YEAR);
        // user_id is sent as the four-letter string "null", not as a Java null.
        playloadMap.put("user_id", "null");
        jsonEncoder = new JsonEncoder(playloadMap);

        // Must run after jsonEncoder is built, because onPageFinished reads it.
        getPlayload_and_post_Data();

        // The list sits inside a scrolling parent; blocking the parent on press lets the list
        // scroll by itself, and unblocking on release hands scrolling back to the parent.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // The event is passed to the list itself first, and returning true then consumes
                // it here.
                return true;
            }
        });

        return v;
    }

    /**
     * Starts the payload chain: load the page, send it the request JSON, then wait for
     * ApiUtils.PAYLOAD and post it.
     */
    private void getPlayload_and_post_Data() {

        // Cleared before loading, so the poll waits for a fresh payload rather than picking up one
        // left by an earlier request.
        ApiUtils.PAYLOAD = null;
        webView.loadUrl("file:///android_asset/WWW/index2.html");
        /** Fetching Playload**/
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // The page script can only be called once loading has finished; the JSON goes in
                // as a single-quoted JavaScript string literal.
                webView.loadUrl("javascript:key('" + jsonEncoder.getJson() + "')");
                waitForPlayLoad();
            }
        });

    }

    /**
     * Checks once every 1000 ms on the handler of the calling thread, which is the main thread
     * when called from onPageFinished. There is no attempt limit: it stops only when
     * ApiUtils.PAYLOAD is set from elsewhere. For example, a payload set at 2.5 s is found on the
     * third check, at 3 s.
     */
    private void waitForPlayLoad() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ApiUtils.PAYLOAD == null){

                    Log.d("Repeat in DailyUsage" , "to get Playload");
                    waitForPlayLoad();

                }else {
                    Log.d("mPlayload" , ApiUtils.PAYLOAD);
                    DIALY_USAGE_PALOAD_FINISHED = true;
                    post_the_data();
                }
            }
        } , 1000);
    }

    /**
     * Builds a new Retrofit client on each call; the lenient Gson accepts JSON that strict parsing
     * would reject.
     */
    private void post_the_data() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        APIService service = retrofit.create(APIService.class);
        PayloadBody payloadBody = new PayloadBody(ApiUtils.PAYLOAD);
        // The second argument is a bearer-token string built from ApiUtils.KEY.
        Call<DialyUsageModel> call = service.getDialyUsage(payloadBody, "Bearer " + ApiUtils.KEY);

        call.enqueue(new Callback<DialyUsageModel>() {
            @Override
            public void onResponse(Call<DialyUsageModel> call, Response<DialyUsageModel> response) {

                // The user may have left this screen before the reply came.
                if (!isAdded()) return;
                // A reply outside the 2xx range shows its HTTP status message in an error dialog.
                if (!response.isSuccessful()) {
                    KAlertDialog alertDialog = new KAlertDialog(mView.getContext(), KAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText(getString(R.string.something_went_wrong))
                            .setContentText(response.message())
                            .show();

                } else {
                    
                    DialyUsageModel dataModel = response.body();

                    // All three lists are cleared first so a repeated reply does not append
                    // duplicate days.
                    ARR_CHART.clear();
                    xAxisLabel.clear();
                    mydata.clear();

                    // Index i of getTotalReal is day i+1 of the month.
                    for (int i = 0; i < dataModel.getData().getTotalReal().size(); i++){

                        // Divides bytes by 1073741824 (1024³) to get gigabytes, e.g. 3221225472
                        // bytes becomes 3.0.
                        ARR_CHART.add(new BarEntry(i+1, ((float)dataModel.getData().getTotalReal().get(i) / 1073741824)));
                        xAxisLabel.add(i);

                        int count = i+1;
                        float val = (float)dataModel.getData().getTotalReal().get(i) / 1073741824;
                        // The pattern "#.##" keeps at most two decimals. The US symbols give ASCII
                        // digits and a '.' separator, which Float.parseFloat needs, in any device
                        // language. Float.toString then adds ".0" to whole values, so "2" becomes "2.0".
                        String decimalForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(val);
                        String usedCota = Float.toString(Float.parseFloat(replaceArabicNumbers(decimalForm)));
                        // The day is not zero-padded while MONTH is, so day 5 of month 03 gives
                        // "5/03/" followed by the year.
                        String date = count + "/" + MONTH + "/" + YEAR;

                        // Today's day of the month in ASCII digits, used as the cut-off for list
                        // rows.
                        int thisDate = Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(new Date()));

                        //Ignoring the days at the end of the month that haven't come yet
                        if (count <= thisDate){

                            // With 31 totals and today being the 12th, the list gets rows 1 to 12,
                            // while the chart keeps all 31 points.
                            mydata.add(new DataForChart(usedCota + " GB", date));
                        }
                        
                    }
                    
                    // Drawn from ARR_CHART before the reversal below, so the chart stays in day
                    // order.
                    drowLineChart();


                    // Reversed so the latest day comes first; in the example above, day 12 is the
                    // top row.
                    Collections.reverse(mydata);
                    CustomAdapterDialyUsage dialyUsage = new CustomAdapterDialyUsage(mView.getContext(), R.layout.custom_dialy_usage_item, mydata);
                    listView.setAdapter(dialyUsage);


                }

            }

            @Override
            public void onFailure(Call<DialyUsageModel> call, Throwable t) {

                if (!isAdded()) return;
                KAlertDialog alertDialog = new KAlertDialog(mView.getContext(), KAlertDialog.ERROR_TYPE);
                alertDialog.setTitleText(getString(R.string.something_went_wrong))
                        .setContentText(getString(R.string.err_to_connect))
                        .show();
                Log.d("Errorrr", String.valueOf(t.getMessage()));
            }
        });


    }


    /**
     * Returns a new list holding the same points, which the chart's data set takes in place of
     * ARR_CHART itself.
     */
    private ArrayList<Entry> dataValues() {
        ArrayList<Entry> dataVals = new ArrayList<>();

        dataVals.addAll(ARR_CHART);
        return dataVals;

    }

    /**
     * Wraps the points in a single data set, styles the chart, and calls invalidate so the new
     * data is drawn.
     */
    private void drowLineChart() {

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        LineDataSet lineDataSet = new LineDataSet(dataValues(), getString(R.string.data_usage_upload_download));
        lineDataSets.add(lineDataSet);

        LineData lineData = new LineData(lineDataSets);
        lineData.setValueTextSize(13f);
        lineDataSet.setLineWidth(4);
        lineDataSet.setCircleRadius(5);
        lineData.setValueTextColor(getResources().getColor(R.color.black));
        lineDataSet.setCircleHoleColor(getResources().getColor(R.color.green));
        lineDataSet.setCircleHoleRadius(4);

        /***start X Axis*/
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        // Axis labels come from MyAxisFormater, giving day plus the current month.
        xAxis.setValueFormatter(new MyAxisFormater());
        /***end x Axis*/

        lineChart.setData(lineData);
        lineChart.createAccessibilityNodeInfo();
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(getResources().getColor(R.color.black));
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.white_drake));
        lineChart.setBorderWidth(2);


        //Description
        Description description = new Description();
        description.setText(getString(R.string.daily_usage));
        description.setTextColor(getResources().getColor(R.color.black));
        description.setTextSize(12);
        lineChart.setDescription(description);


        Legend legend = lineChart.getLegend();
        legend.setEnabled(true);
        legend.setTextSize(12f);
        legend.setTextColor(getResources().getColor(R.color.black));


        lineChart.invalidate();
        Log.d("offf", "Finished Line Chart");
    }

    /** Formatting x axis items to "day/MM" of the current month */
    private class MyAxisFormater extends ValueFormatter {

        /**
         * Truncates the x value to an int and adds the device's current month at draw time, e.g.
         * 7.0 in month 03 becomes "7/03".
         */
        @Override
        public String getFormattedValue(float value) {
            super.getFormattedValue(value);

            return (int)value + "/" + (new SimpleDateFormat("MM", Locale.US)).format(new Date());
        }
    }

    /**
     * Maps each Arabic-Indic digit to its ASCII digit and the Arabic decimal separator to '.', so
     * "١٢٫٥" becomes "12.5". These characters have no special meaning as regex patterns, so
     * replaceAll treats them literally.
     */
    String replaceArabicNumbers(String ss){
        return ss.replaceAll("٠" , "0")
                .replaceAll("١" , "1")
                .replaceAll("٢" , "2")
                .replaceAll("٣" , "3")
                .replaceAll("٤" , "4")
                .replaceAll("٥" , "5")
                .replaceAll("٦" , "6")
                .replaceAll("٧" , "7")
                .replaceAll("٨" , "8")
                .replaceAll("٩" , "9").replaceAll("٫" , ".");

    }

}
