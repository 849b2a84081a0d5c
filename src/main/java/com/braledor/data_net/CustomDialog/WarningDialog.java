/*
 * Wraps a one-off Dialog built from warning_dialog. The one-argument form uses the warning string
 * as the title; both forms set the texts and make OK dismiss. Each call builds a new Dialog, so
 * two calls before a dismiss show two stacked dialogs.
 */
package com.braledor.data_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braledor.data_net.R;

/** A message with a title and an OK button that closes it. */
public class WarningDialog {

    Activity activity;

    public WarningDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(String message) {
        showDialog(activity.getString(R.string.warning), message);
    }

    public void showDialog(String title, String message) {
        // The system title is removed because the layout carries its own title view.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.warning_dialog);

        ((TextView) dialog.findViewById(R.id.txt_warning_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_warning_message)).setText(message);
        Button btnOk = dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // show() can throw if the activity's window is already gone; the error is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
