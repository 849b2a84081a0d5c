/*
 * Helpers for screens that answer through KAlertDialog. send() clicks and waits for the reply
 * dialog, choose() taps a row, checks its question and confirms, ok() finds the first button in
 * the latest dialog, and user() reads a field of a user from the server's state.
 */
package com.braledor.data_net;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kinda.alert.KAlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Dialogs, list rows and a POST through the payload page. */
abstract class DialogTest extends AppTest {
    static KAlertDialog dialog() {
        return (KAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks, lets the payload page answer, waits for the next dialog. */
    static void send(View button) {
        button.performClick();
        // The current dialog is remembered so the wait ends only when a different one appears.
        Dialog shown = ShadowDialog.getLatestDialog();
        until(() -> true);
        // One fake second lets the payload page's poll run.
        tick(1000);
        until(() -> ShadowDialog.getLatestDialog() != shown);
    }

    static Button ok() {
        return first(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first: returns the view itself if it is a Button, else the first Button found among
     * its children in order, or null.
     */
    private static Button first(View v) {
        Button b = v instanceof Button ? (Button) v : null;
        for (int i = 0; b == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            b = first(((ViewGroup) v).getChildAt(i));
        return b;
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row, checks the question, confirms. */
    static void choose(ListView list, int row, String question) {
        until(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        org.junit.Assert.assertEquals(question, dialog().getContentText());
        send(ok());
    }

    String user(int index, String field) {
        // getAsString turns numbers into text, so a balance comes back as "150".
        return server.state().getAsJsonArray("users").get(index).getAsJsonObject().get(field).getAsString();
    }
}
