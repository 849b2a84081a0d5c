/*
 * Checks the ticket chat screen. chat() signs in, opens a ticket row from the tickets list and
 * waits for its messages, and row() tells user bubbles from admin bubbles by which text view the
 * row layout holds. After each load the screen schedules a repeating alarm whose intent carries
 * the ticket, key and message counts, which alarm() reads back. The test checks that a blank
 * message sends nothing, that text with quotes and a backslash arrives as typed, and that back
 * returns to the tickets screen.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.braledor.data_net.Activities.*;
import com.braledor.data_net.NetworkService.ApiUtils;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The ticket chat. */
public class ChatActivityTest extends AppTest {

    @Before
    public void noAlarm() {
        // Cleared so alarm() reads the alarm this test's chat schedules, not one left in the
        // static fields.
        SplashScreen.ALARM_MANAGER = null;
        SplashScreen.PENDING_INTENT = null;
    }

    /** Opens the chat of the list's row as the tickets screen does, and waits for its messages. */
    static ListView chat(int row) throws Exception {
        signIn("ahmed", "ahmed123");
        TicketsActivity t = Robolectric.setupActivity(TicketsActivity.class);
        // list(t, 2) comes from TicketsActivityTest; the click passes row as both position and id.
        TicketsActivityTest.list(t, 2).performItemClick(null, row, row);
        ListView l = next(t).findViewById(R.id.list_chat);
        until(() -> l.getCount() > 0);
        return l;
    }

    static String row(ListView l, int i) {
        View v = l.getAdapter().getView(i, null, l);
        TextView user = v.findViewById(R.id.txt_user_message), admin = v.findViewById(R.id.txt_admin_message);
        // Rows holding txt_user_message are user rows; any other row is read as admin.
        return user != null ? "user:" + user.getText() : "admin:" + admin.getText();
    }

    static Bundle alarm() {
        ScheduledAlarm a = shadowOf(SplashScreen.ALARM_MANAGER).getNextScheduledAlarm();
        // The alarm repeats every 60000 ms, one minute.
        assertEquals(60000, a.interval);
        return shadowOf(a.operation).getSavedIntent().getExtras();
    }

    @Test
    public void showsMessagesSendsOnlyFilledAndGoesBack() throws Exception {
        ListView l = chat(1);
        ChatActivity c = (ChatActivity) l.getContext();
        TextView text = c.findViewById(R.id.txt_message);
        assertEquals("user:The speed drops every night after 9 pm.", row(l, 0));
        assertEquals("admin:We are checking your line, thank you.", row(l, 1));
        // With two messages loaded, new and old both read 2.
        assertEquals("Bundle[{ticket=1, KEY=" + ApiUtils.KEY + ", new=2, old=2}]", alarm().toString());
        text.setText("  ");
        c.findViewById(R.id.btn_send).performClick();
        // No URL loaded in the encoding WebView means the blank text was never sent.
        assertNull(shadowOf((WebView) c.findViewById(R.id.web_encode)).getLastLoadedUrl());
        // The quotes and the backslash must come back unchanged after passing through the WebView
        // and the server.
        text.setText("Can't \"open\" C:\\ since");
        c.findViewById(R.id.btn_send).performClick();
        until(() -> true);
        tick(1000);
        until(() -> l.getCount() == 3);
        assertEquals("user:Can't \"open\" C:\\ since", row(l, 2));
        assertEquals("", text.getText().toString());
        // After the send, new counts the third message.
        assertEquals("3", alarm().getString("new"));
        c.onBackPressed();
        assertEquals(TicketsActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }
}
