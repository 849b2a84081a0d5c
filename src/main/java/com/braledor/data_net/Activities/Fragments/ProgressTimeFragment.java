/*
 * Shows how long remains until the service expires, as a circular indicator with hours, minutes
 * and seconds and a separate line for days. onCreateView wires the views, then getServiceData
 * fetches the expiration over Retrofit. On success the remaining milliseconds go into static
 * fields, and startCountDownTimer counts them down once a second. Each tick sets the indicator's
 * progress, and the static text adapter rebuilds both texts from timeCountInMilliSeconds. These
 * static fields are shared by the adapter, the fragment and every instance of it.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.ServiceDataModel;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProgressTimeFragment extends Fragment {

    /**
     * Static so the static TIME_TEXT_ADAPTER, which has no fragment instance, can write the day
     * line; it points at the view from the latest onCreateView.
     */
    public static TextView txt_expire_after;
    /**
     * Static so a later view can cancel the countdown an earlier one started; it stays null until
     * the first successful fetch starts a timer.
     */
    public static CountDownTimer COUNT_DOWN_TIMER = null;
    public static String txt_day, txt_expire;
    WarningDialog warningDialog;
    private CircularProgressIndicator indicator;
    // we are taking 60 Seconds for our calculation
    public static long timeCountInMilliSeconds = 1 * 60000;
    public static int day;
    /**
     * Split of the remaining time shared by formatText, onResponse and the tick; hours, minute and
     * second each hold only the remainder within the next larger unit.
     */
    public static long diffInSec, minute, hours, second;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    private TimerStatus timerStatus = TimerStatus.STOPPED;

    private static final CircularProgressIndicator.ProgressTextAdapter TIME_TEXT_ADAPTER =
            new CircularProgressIndicator.ProgressTextAdapter() {
                @Override
                public String formatText(double time) {

                    // The time handed in is not used; the text always follows
                    // timeCountInMilliSeconds. For 93,784,000 ms this gives 93,784 s, so 1 day; 26
                    // total hours, so hours is 2; 1,563 total minutes, so minute is 3; and second
                    // is 4. The result is "02:03:04", with "01" on the day line.
                    diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliSeconds);

                    day = (int) TimeUnit.SECONDS.toDays(diffInSec);
                    hours = TimeUnit.SECONDS.toHours(diffInSec) - (day * 24);
                    minute = TimeUnit.SECONDS.toMinutes(diffInSec) - (TimeUnit.SECONDS.toHours(diffInSec) * 60);
                    second = TimeUnit.SECONDS.toSeconds(diffInSec) - (TimeUnit.SECONDS.toMinutes(diffInSec) * 60);

                    // txt_expire_after, txt_expire and txt_day are all assigned in onCreateView
                    // before the adapter is attached.
                    txt_expire_after.setText(txt_expire + "\n" + String.format("%02d", day) + " " + txt_day + "\n\n\n\n");

                    return String.format("%02d:%02d:%02d", hours, minute, second);
                }
            };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment

        View root_view = inflater.inflate(R.layout.fragment_progress_time, container, false);

        // On the first creation the field is still null, so the exception this throws is caught
        // and only printed.
        try {
            COUNT_DOWN_TIMER.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        warningDialog = new WarningDialog(getActivity());

        indicator = root_view.findViewById(R.id.progressBarCircle);
        txt_expire_after = root_view.findViewById(R.id.txt_expire_after);
        txt_day = getString(R.string.day);
        txt_expire = getString(R.string.expire_after);

        indicator.setProgressTextAdapter(TIME_TEXT_ADAPTER);

        getServiceData();

        return root_view;
    }

    private void getServiceData() {

        // A new client is built for each fetch, and Gson turns the JSON reply into
        // ServiceDataModel.
        APIService mAPIService = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);

        // Sends ApiUtils.KEY as a bearer token; the callbacks run only after the reply, when this
        // view may already be gone.
        mAPIService.getServiceData("Bearer " + ApiUtils.KEY).enqueue(new Callback<ServiceDataModel>() {
            @Override
            public void onResponse(Call<ServiceDataModel> call, Response<ServiceDataModel> response) {
                // The user may have left this screen before the reply came.
                if (!isAdded()) return;
                if (response.isSuccessful()) {

                    String expire_date = response.body().getData().getExpiration();
                    // The expiration is read in the device's default time zone, in exactly this
                    // pattern.
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    try {

                        Log.d("dateee", expire_date);

                        Date now = new Date();
                        Date endDate = myFormat.parse(expire_date);

                        // An expiration at or before now starts no countdown and leaves the
                        // indicator unchanged.
                        if (endDate.after(now)) {

                            // Uses the same split as formatText, done here so the first tick
                            // already uses the seconds of the fetched time.
                            timeCountInMilliSeconds = (endDate.getTime() - now.getTime());
                            diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeCountInMilliSeconds);

                            day = (int) TimeUnit.SECONDS.toDays(diffInSec);
                            hours = TimeUnit.SECONDS.toHours(diffInSec) - (day * 24);
                            minute = TimeUnit.SECONDS.toMinutes(diffInSec) - (TimeUnit.SECONDS.toHours(diffInSec) * 60);
                            second = TimeUnit.SECONDS.toSeconds(diffInSec) - (TimeUnit.SECONDS.toMinutes(diffInSec) * 60);
                            startCountDownTimer();
                        }

                    } catch (ParseException e) {
                        // A string that does not match the pattern is only logged; no dialog is
                        // shown.
                        e.printStackTrace();
                    }
                } else {
                    // A non-success HTTP reply shows its status message in the warning dialog.
                    warningDialog.showDialog(response.message());
                }
            }

            @Override
            public void onFailure(Call<ServiceDataModel> call, Throwable t) {
                if (!isAdded()) return;
                warningDialog.showDialog(getString(R.string.err_to_connect));
            }
        });

    }

    private void startCountDownTimer() {

        // Ticks about once a second; the field is lowered by its own 1000 ms steps, not read from
        // millisUntilFinished.
        COUNT_DOWN_TIMER = new CountDownTimer(timeCountInMilliSeconds, 1000) {

            public void onTick(long millisUntilFinished) {
                // Uses the second value from the last split, then steps the field down by one
                // second so the next formatted text is one second less.
                indicator.setProgress((int) second, 60);
                timeCountInMilliSeconds = timeCountInMilliSeconds - 1000;
            }

            // when the task is complete
            // this function will be called
            public void onFinish() {
                // Redraws the indicator one last time from the stored second value.
                setProgressBarValues();
                timerStatus = TimerStatus.STOPPED;
            }

        }.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown only updates this view, so it ends with it; a new view fetches the time again.
        if (COUNT_DOWN_TIMER != null) COUNT_DOWN_TIMER.cancel();
    }

    /**
     * Progress is second out of 60, so the arc covers the seconds within the current minute.
     */
    private void setProgressBarValues() {
        // shows the current seconds on the indicator
        indicator.setProgress((int) second, 60);
    }

}
