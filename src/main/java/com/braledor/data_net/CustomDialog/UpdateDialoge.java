/*
 * Each showDialog() call builds a fresh untitled Dialog from update_dialoge, wires its two
 * buttons, and shows it. The Activity passed in supplies the dialog's window and also starts the
 * store intent.
 */
package com.braledor.data_net.CustomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.braledor.data_net.R;

/** Says a newer version is in the store: "update" opens the app's store page, "later" closes. */
public class UpdateDialoge {

    Activity activity;

    public UpdateDialoge(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialoge);

        Button btnUpdate = dialog.findViewById(R.id.btn_update);
        Button btnLater = dialog.findViewById(R.id.btn_later);

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Errors from show() are caught and logged, so opening this on a closing activity does not
        // crash the app.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
