/*
 * Opens the tickets list from the drawer or directly and checks each row's subject, date, and
 * closed and solved marks. It checks the click behaviour for closed and open tickets, and the
 * new-ticket form with its empty-field refusal. It also checks the warnings for a refused key and
 * a stopped server.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.braledor.data_net.Activities.*;
import com.braledor.data_net.NetworkService.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** The tickets list and a new ticket. */
public class TicketsActivityTest extends AppTest {

    static ListView list(TicketsActivity a, int rows) {
        ListView l = a.findViewById(R.id.list_tickets);
        // Waits until the row count reaches the expected number, since the list fills only after
        // the server replies.
        until(() -> l.getCount() == rows);
        return l;
    }

    static String row(ListView l, int i) {
        View v = l.getAdapter().getView(i, null, l);
        // Visibilities are View constants, 0 for VISIBLE and 8 for GONE, so "|0|0" shows both the
        // closed and solved marks and "|8|8" hides both.
        return ((TextView) v.findViewById(R.id.txt_subject)).getText() + "|" + ((TextView) v.findViewById(R.id.txt_date)).getText()
                + "|" + v.findViewById(R.id.txt_closed).getVisibility() + "|" + v.findViewById(R.id.img_solved).getVisibility();
    }

    static String warning() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_warning_message)).getText().toString();
    }

    @Test
    public void drawerListsTicketsClosedToastsOpenChats() throws Exception {
        MainActivity main = main("ahmed", "ahmed123");
        drawer(main, 7);
        TicketsActivity a = next(main);
        ListView l = list(a, 2);
        assertEquals("Router password|2025-04-02 14:00:00|0|0", row(l, 0));
        assertEquals("Slow speed at night|2025-05-10 21:30:00|8|8", row(l, 1));
        // Row 0 is the closed ticket, so clicking it only shows a toast.
        l.performItemClick(null, 0, 0);
        assertEquals(a.getString(R.string.closed_ticket), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        l.performItemClick(null, 1, 1);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The open ticket opens ChatActivity with its id in the ticket extra.
        assertEquals("1", chat.getStringExtra("ticket"));
    }

    @Test
    public void newTicketRefusesEmptyThenListShowsIt() throws Exception {
        signIn("ahmed", "ahmed123");
        TicketsActivity a = Robolectric.setupActivity(TicketsActivity.class);
        a.findViewById(R.id.fab).performClick();
        NewTicketActivity n = next(a);
        ((TextView) n.findViewById(R.id.txt_subject_new)).setText("Can't \"reach\" C:\\");
        n.findViewById(R.id.btn_send_ticket).performClick();
        // With only a subject filled in, the form refuses and shows the warning.
        assertEquals(n.getString(R.string.fill_subject_and_message), warning());
        ((TextView) n.findViewById(R.id.txt_message_new)).setText("All \"red\" \\ isn't ok");
        n.findViewById(R.id.btn_send_ticket).performClick();
        until(() -> true);
        tick(1000);
        // The saved ticket is listed first of three. Its subject is 17 characters, so the first 18
        // are the subject and the separator.
        assertEquals("Can't \"reach\" C:\\|", row(list(next(n), 3), 0).substring(0, 18));
        // The new ticket is the third entry on the server, with its message stored with the quotes
        // and backslash escaped.
        assertTrue(server.state().getAsJsonArray("tickets").get(2).toString().contains("All \\\"red\\\" \\\\ isn't ok"));
    }

    @Test
    public void refusalAndNoConnectionShowWarning() {
        // A key the server rejects gives Unauthorized in the warning; with the server stopped, the
        // warning changes to the connection error.
        ApiUtils.KEY = "bad";
        Robolectric.setupActivity(TicketsActivity.class);
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Unauthorized", warning());
        server.stop();
        Robolectric.setupActivity(TicketsActivity.class);
        until(() -> warning().equals("Unable to connect to the server"));
    }
}
