/*
 * Builds the home screen: it embeds ProgressTimeFragment and fires two independent requests, user
 * data and dashboard, which may answer in either order. The user-data callback stores the account
 * id in the static ID and passes it to MyFirebaseInstanceIDService and MyService. The dashboard
 * callback writes five labeled values and sets the static EXPIRED. Both return early once the
 * fragment is detached, and show a warning on an HTTP error, a null body or a network failure.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.*;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.data_net.NotificationReciver.MyService;
import com.braledor.data_net.R;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainFragment extends Fragment {

    /**
     * Stays false until a dashboard response is parsed, so anything reading it earlier sees the
     * default.
     */
    public static boolean EXPIRED;
    /**
     * Remains null until the user-data response arrives.
     */
    public static String ID;
    /**
     * Kept as a field so the callbacks and show can find views after onCreateView has returned.
     */
    View v;
    WarningDialog warningDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_main, container, false);
        warningDialog = new WarningDialog(getActivity());
        // The child fragment manager ties the embedded fragment's lifecycle to this fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.progress_container, new ProgressTimeFragment()).commit();

        APIService apiService = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);

        apiService.getUserData("Bearer " + ApiUtils.KEY).enqueue(new Callback<UserDataModel>() {
            @Override
            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                // A late callback after detaching is dropped, because getString and view access on
                // a detached fragment would fail.
                if (!isAdded()) return;
                if (!response.isSuccessful() || response.body() == null) {
                    warningDialog.showDialog(response.message());
                    return;
                }
                ID = response.body().getData().getId();
                ((TextView) v.findViewById(R.id.txt_name)).setText(response.body().getData().getName());
                MyFirebaseInstanceIDService.start_service_again(ID);
                // Both services get the same id just stored in ID.
                MyService.start_service_again(ID);
            }

            @Override
            public void onFailure(Call<UserDataModel> call, Throwable t) {
                if (isAdded()) warningDialog.showDialog(getString(R.string.err_to_connect));
            }
        });

        apiService.getDashboard("Bearer " + ApiUtils.KEY).enqueue(new Callback<DashboardModel>() {
            @Override
            public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {
                if (!isAdded()) return;
                if (!response.isSuccessful() || response.body() == null) {
                    warningDialog.showDialog(response.message());
                    return;
                }
                DashboardData d = response.body().getData();
                show(R.id.txt_remaining_days, R.string.lbl_remaining_days, d.getRemainingDays());
                show(R.id.txt_remaining_traffic, R.string.lbl_remaining_traffic, d.getRemainingTraffic());
                show(R.id.txt_remaining_uptime, R.string.lbl_remaining_uptime, d.getRemainingUptime());
                show(R.id.txt_balance, R.string.lbl_balance, d.getBalance());
                show(R.id.txt_unpaid_invoices, R.string.lbl_unpaid_invoices, d.getUnpaidInvoices());
                // "0", "-3" or "0 days" count as expired; text with no number does not
                try {
                    // Everything except digits, dots and minus signs is stripped before parsing,
                    // so "12 days" becomes 12 and is not expired, while "1.2.3" fails to parse and
                    // counts as not expired.
                    EXPIRED = Float.parseFloat(String.valueOf(d.getRemainingDays()).replaceAll("[^0-9.-]", "")) <= 0;
                } catch (NumberFormatException e) {
                    EXPIRED = false;
                }
            }

            @Override
            public void onFailure(Call<DashboardModel> call, Throwable t) {
                if (isAdded()) warningDialog.showDialog(getString(R.string.err_to_connect));
            }
        });
        return v;
    }

    /**
     * Writes the label, a colon and the value; a label "Balance" with value "15" shows "Balance:
     * 15".
     */
    private void show(int view, int label, String value) {
        ((TextView) v.findViewById(view)).setText(getString(label) + ": " + value);
    }
}
