/*
 * Signs in, opens pages from the drawer and checks what the usage, payments and profile pages
 * render from the first user's record on the server. It then checks the portal and watch web
 * pages. Server state is edited before the page opens, since the pages read it when they load. The
 * usage page asks the server on a timer, so tests advance the clock in one-second steps and drain
 * pending work between them.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.braledor.data_net.Activities.Fragments.DialyUsageFragment;
import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.*;
import com.google.gson.*;
import com.kinda.alert.KAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Data usage and payments tabs, profile, portal and watch pages. */
public class PagesTest extends AppTest {
    /**
     * Builds a fresh row view through the adapter, with no view to recycle, and returns the text
     * of the view with the given id.
     */
    static String row(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    JsonObject ahmed() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Sets DIALY_USAGE_PALOAD_FINISHED to mimic an earlier visit, signs in and opens entry 2. For
     * each tick it drains pending work and moves the clock one second, so that many timed requests
     * can run.
     */
    MainActivity usage(boolean earlierVisit, int ticks) throws Exception {
        DialyUsageFragment.DIALY_USAGE_PALOAD_FINISHED = earlierVisit;
        MainActivity m = main("ahmed", "ahmed123");
        drawer(m, 2);
        for (int i = 0; i < ticks; i++) {
            until(() -> true);
            tick(1000);
        }
        return m;
    }

    /**
     * A German locale would print a decimal comma under a locale-sensitive format, so the expected
     * "1.25 GB" checks that sizes keep a dot.
     */
    @Test
    @Config(qualifiers = "de")
    public void usageShowsDailyTotals() throws Exception {
        // Traffic sits on the first and last day of the month; unless today is the last day, that
        // day lies ahead, so it reaches the chart but not the list.
        LocalDate today = LocalDate.now(), last = today.withDayOfMonth(today.lengthOfMonth());
        // The figures are powers or multiples of two: 1073741824 is 2^30 and 3221225472 is 3 ×
        // 2^30, which the chart shows as 3.
        ahmed().add("traffic", new Gson().fromJson("{'" + today.withDayOfMonth(1) + "':[1073741824,536870912,268435456],'"
                + last + "':[3221225472,0,0]}", JsonObject.class));
        MainActivity m = usage(false, 1);
        ListView l = m.findViewById(R.id.list_dialy_usage);
        until(() -> l.getAdapter() != null);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("d/MM/yyyy");
        int n = today.getDayOfMonth();
        // The list runs from today back to day 1, one row per day and newest first, so day 1 is
        // the last row.
        assertEquals(n, l.getAdapter().getCount());
        assertEquals(today.format(f), row(l, 0, R.id.txt_date));
        assertEquals("1.25 GB", row(l, n - 1, R.id.txt_used_giga));
        assertEquals(today.withDayOfMonth(1).format(f), row(l, n - 1, R.id.txt_date));
        // A day with no traffic still gets a row, showing 0.0 GB.
        if (n > 1) assertEquals("0.0 GB", row(l, n - 2, R.id.txt_used_giga));
        List<Entry> e = ((LineDataSet) ((LineChart) m.findViewById(R.id.lineChart)).getData().getDataSets().get(0)).getValues();
        // The chart covers every day of the month in day order, with x as the day number, so its
        // last point is the last day's 3 GB.
        assertEquals(last.getDayOfMonth(), e.size());
        assertEquals(1.25f, e.get(0).getY(), 1e-6);
        assertEquals(last.getDayOfMonth(), e.get(e.size() - 1).getX(), 0);
        assertEquals(3f, e.get(e.size() - 1).getY(), 1e-6);
    }

    @Test
    public void usageErrorShowsDialog() throws Exception {
        MainActivity m = main("ahmed", "ahmed123");
        drawer(m, 2);
        until(() -> true);
        // An empty tokens object makes the next timed request, due after the one-second tick, come
        // back Unauthorized.
        server.state().add("tokens", new JsonObject());
        tick(1000);
        until(() -> ShadowDialog.getLatestDialog() instanceof KAlertDialog
                && ((KAlertDialog) ShadowDialog.getLatestDialog()).getContentText().equals("Unauthorized"));
        assertEquals("Something went wrong, please try again", ((KAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void usageReplyAfterLeavingIsDropped() throws Exception {
        MainActivity m = main("ahmed", "ahmed123");
        drawer(m, 2);
        until(() -> true);
        // Switches to the profile page before the timed usage request is handled. After the clock
        // moves and fifty further rounds of pending work, the usage list must still be absent.
        drawer(m, 3);
        until(() -> ((TextView) m.findViewById(R.id.txt_expiration)).length() > 0);
        tick(1000);
        int[] idles = {0};
        // A lambda cannot change a local int, so a one-element array counts the rounds; the
        // condition turns true on the fiftieth.
        until(() -> ++idles[0] == 50);
        assertNull(m.findViewById(R.id.list_dialy_usage));
    }

    @Test
    public void paymentsWaitForUsagePayloadThenList() throws Exception {
        // Payments are added oldest first, but the page lists the newest first.
        ahmed().add("payments", new Gson().fromJson("[{amount:40,created_at:'2026-01-05 10:00:00'},{amount:90,created_at:'2026-02-01 08:00:00'}]", JsonArray.class));
        // Three ticks give both the usage and payments requests time to answer; the test then
        // waits for both lists to have adapters.
        MainActivity m = usage(true, 3);
        ListView p = m.findViewById(R.id.list_payments);
        until(() -> p.getAdapter() != null && ((ListView) m.findViewById(R.id.list_dialy_usage)).getAdapter() != null);
        assertEquals(2, p.getAdapter().getCount());
        assertEquals("90 pound", row(p, 0, R.id.txt_money));
        assertEquals("2026-02-01 08:00:00", row(p, 0, R.id.txt_date));
        assertEquals("40 pound", row(p, 1, R.id.txt_money));
    }

    @Test
    public void profileShowsUser() throws Exception {
        ahmed().addProperty("phone", "0123");
        MainActivity m = main("ahmed", "ahmed123");
        drawer(m, 3);
        // The profile view may not exist yet when the fragment is swapped in, hence the null check
        // before reading its text.
        until(() -> m.findViewById(R.id.txt_expiration) != null && ((TextView) m.findViewById(R.id.txt_expiration)).length() > 0);
        // The balance and name come from the server's seeded record; the expiration is read back
        // from that record rather than fixed here.
        String[] want = {"Username: ahmed", "Name: Ahmed Hassan", "Phone: 0123", "Balance: 150", "Expiration: " + ahmed().get("expiration").getAsString()};
        int[] ids = {R.id.txt_username, R.id.txt_name, R.id.txt_phone, R.id.txt_balance, R.id.txt_expiration};
        for (int i = 0; i < 5; i++) assertEquals(want[i], ((TextView) m.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void portalLoadsUserPageAndGoesBackFirst() {
        // WebViewer opens the server's user page.
        Activity a = Robolectric.setupActivity(WebViewer.class);
        WebView w = a.findViewById(R.id.webView);
        View bar = a.findViewById(R.id.My_Prog);
        assertEquals(server.url() + "user", shadowOf(w).getLastLoadedUrl());
        // Finishing a page hides the progress bar, and starting one shows it again.
        shadowOf(w).getWebViewClient().onPageFinished(w, "");
        assertEquals(View.INVISIBLE, bar.getVisibility());
        shadowOf(w).getWebViewClient().onPageStarted(w, "", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        KeyEvent b = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
        shadowOf(w).setCanGoBack(true);
        // Key code 4 is KEYCODE_BACK. While the page can go back, the key only steps back in
        // history; once it cannot, the activity finishes.
        a.onKeyDown(4, b);
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(w).setCanGoBack(false);
        a.onKeyDown(4, b);
        assertTrue(a.isFinishing());
    }

    @Test
    public void watchLoadsWatchPage() throws Exception {
        // Set before sign-in so the watch page loads this address; entry 9 opens WatchActivity.
        ApiUtils.BASE_URL_WATCH = server.url() + "watch";
        MainActivity m = main("ahmed", "ahmed123");
        drawer(m, 9);
        Activity a = next(m);
        assertEquals(ApiUtils.BASE_URL_WATCH, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
