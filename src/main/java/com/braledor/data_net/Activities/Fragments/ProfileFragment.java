/*
 * Shows the signed-in user's profile. onCreateView inflates the layout, then starts one
 * asynchronous user-data request, authorised with the bearer token held in ApiUtils.KEY. When the
 * reply arrives, each field is written into its TextView as a localized label followed by the
 * value. Any failure shows a WarningDialog instead. The view root is kept in a field because the
 * callback runs after onCreateView has returned.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.Models.UserDataModel;
import com.braledor.data_net.NetworkService.*;
import com.braledor.data_net.R;

import retrofit2.*;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileFragment extends Fragment {

    /**
     * Root of the inflated layout, where show() looks up its TextViews. It is set before the
     * request starts, so it is ready when a response arrives.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_profile, container, false);
        WarningDialog warningDialog = new WarningDialog(getActivity());

        new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class).getUserData("Bearer " + ApiUtils.KEY).enqueue(new Callback<UserDataModel>() {
            @Override
            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                // The reply may arrive after the fragment has left its activity; getString and the
                // views need it attached, so late replies are dropped.
                if (!isAdded()) return;
                if (!response.isSuccessful() || response.body() == null) {
                    warningDialog.showDialog(response.message());
                    return;
                }
                UserDataModel.UserData d = response.body().getData();
                show(R.id.txt_username, R.string.hint_username, d.getUsername());
                show(R.id.txt_name, R.string.hint_name, d.getName());
                show(R.id.txt_phone, R.string.hint_phone, d.getPhone());
                show(R.id.txt_balance, R.string.lbl_balance, d.getBalance());
                show(R.id.txt_expiration, R.string.lbl_expiration, d.getExpiration());
            }

            @Override
            public void onFailure(Call<UserDataModel> call, Throwable t) {
                if (isAdded()) warningDialog.showDialog(getString(R.string.err_to_connect));
            }
        });
        return v;
    }

    /**
     * Builds "label: value" from a string resource, e.g. a label reading "Phone" with value "123"
     * gives "Phone: 123"; a null value prints as "null".
     */
    private void show(int view, int label, String value) {
        ((TextView) v.findViewById(view)).setText(getString(label) + ": " + value);
    }
}
