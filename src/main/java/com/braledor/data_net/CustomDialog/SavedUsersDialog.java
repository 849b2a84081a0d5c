/*
 * Shows a non-cancelable dialog that lists saved users. Picking a user fills LoginActivity2's
 * static username and password fields from that entry and closes the dialog, while the back button
 * only closes it. The list passed to showDialog goes to the adapter and is read by the click
 * handler, so a click reads the same data the rows display.
 */
package com.braledor.data_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.braledor.data_net.Activities.LoginActivity2;
import com.braledor.data_net.Adapters.CustomAdapterUsers;
import com.braledor.data_net.Models.SavedUsersModel;
import com.braledor.data_net.R;

import java.util.ArrayList;

public class SavedUsersDialog {
    Activity activity;
    Dialog dialog;
    ArrayList<SavedUsersModel> users_list = new ArrayList<>();
    Button btn_back;
    ListView listView;

    public SavedUsersDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new Dialog on every call, and dimiss closes only the dialog from the latest call.
     */
    public void showDialog(final ArrayList<SavedUsersModel> users) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_saved_users_dialog);

        listView = dialog.findViewById(R.id.list_users);
        btn_back = dialog.findViewById(R.id.btn_back);

        users_list = users;
        CustomAdapterUsers adapterUsers = new CustomAdapterUsers(dialog.getContext(), R.layout.custom_user_item, users);
        listView.setAdapter(adapterUsers);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the clicked row's position, which matches the index into users because the
                // adapter was given that same list.
                LoginActivity2.txt_user.setText(users.get(i).getUsername());
                LoginActivity2.txt_pass.setText(users.get(i).getPassword());
                dimiss();
            }
        });

        dialog.show();
    }

    /**
     * Exceptions from dismiss are printed rather than thrown. Calling this before showDialog,
     * while dialog is still null, therefore only logs a NullPointerException.
     */
    public void dimiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
