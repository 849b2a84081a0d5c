// Stand-in for the KAlertDialog library: a plain Dialog built in code (title, content, confirm/cancel).
package com.kinda.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0, ERROR_TYPE = 1, SUCCESS_TYPE = 2, WARNING_TYPE = 3, PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(KAlertDialog d);
    }

    public class ProgressHelper {
        public void setBarColor(int color) {
            bar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    private final TextView title, content;
    private final Button confirm, cancel;
    private final ProgressBar bar;
    private OnSweetClickListener listener;

    public KAlertDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        bar = new ProgressBar(context);
        bar.setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        title = new TextView(context);
        title.setTextSize(20);
        // The type only picks the title colour and the bar here; the library also shows an icon
        // for each type.
        int c = type == ERROR_TYPE ? Color.RED : type == SUCCESS_TYPE ? Color.rgb(0, 150, 0)
                : type == WARNING_TYPE ? Color.rgb(255, 140, 0) : Color.BLACK;
        title.setTextColor(c);
        content = new TextView(context);
        confirm = new Button(context);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a confirm click dismisses at once, where the library dismisses
                // with its animation.
                if (listener != null) listener.onClick(KAlertDialog.this);
                else dismiss();
            }
        });
        cancel = new Button(context);
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(bar);
        root.addView(title);
        root.addView(content);
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
    }

    public KAlertDialog setTitleText(String s) {
        title.setText(s);
        return this;
    }

    public KAlertDialog setContentText(String s) {
        content.setText(s);
        return this;
    }

    public KAlertDialog setConfirmText(String s) {
        confirm.setText(s);
        return this;
    }

    public KAlertDialog setCancelText(String s) {
        cancel.setText(s);
        cancel.setVisibility(s == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener l) {
        listener = l;
        return this;
    }

    public String getTitleText() {
        return title.getText().toString();
    }

    public String getContentText() {
        return content.getText().toString();
    }

    public ProgressHelper getProgressHelper() {
        return new ProgressHelper();
    }

    /**
     * Dismisses at once; the library plays its closing animation first.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
