/*
 * Checks the home dashboard and its expiry countdown against user records that the test edits in
 * the server state before signing in. home() opens the main screen and waits until the id is
 * loaded, the unpaid-invoice text is filled and the dateee log tag has an entry, then idles once
 * more. reset() clears the static id, the timer and the topic set, which otherwise carry over
 * between tests.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braledor.data_net.Activities.Fragments.*;
import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.format.DateTimeFormatter;

/** The home dashboard and its expiry countdown. */
public class HomeTest extends AppTest {
    @Before
    public void reset() {
        MainFragment.ID = null;
        // COUNT_DOWN_TIMER is static; nulling it lets expiredUserHasNoTimer show that no timer was
        // made.
        ProgressTimeFragment.COUNT_DOWN_TIMER = null;
        FirebaseMessaging.getInstance().getTopics().clear();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    JsonObject user(int i) {
        return server.state().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    MainActivity home(String name) throws Exception {
        MainActivity m = main(name, name + "123");
        until(() -> MainFragment.ID != null && text(m, R.id.txt_unpaid_invoices).length() > 0
                && !ShadowLog.getLogsForTag("dateee").isEmpty());
        until(() -> true);
        return m;
    }

    @Test
    public void dashboardShowsServerFigures() throws Exception {
        JsonObject u = user(0);
        // These edits come before home(), so the screen reads them on its first load.
        u.addProperty("package", 3);
        u.addProperty("balance", 75);
        u.add("traffic", new JsonObject());
        // One of the two invoices is unpaid, so the count is 1.
        u.add("invoices", new Gson().fromJson("[{amount:100,paid:false},{amount:9,paid:true}]", JsonArray.class));
        MainActivity m = home("ahmed");
        assertEquals("Ahmed Hassan", text(m, R.id.txt_name));
        assertEquals("Remaining days: 12", text(m, R.id.txt_remaining_days));
        assertEquals("Remaining traffic: 300 GB", text(m, R.id.txt_remaining_traffic));
        assertEquals("Remaining uptime: 240 h", text(m, R.id.txt_remaining_uptime));
        assertEquals("Balance: 75", text(m, R.id.txt_balance));
        assertEquals("Unpaid invoices: 1", text(m, R.id.txt_unpaid_invoices));
        assertEquals("1", MainFragment.ID);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("com_braledor_data_net1"));
        assertFalse(MainFragment.EXPIRED);
    }

    @Test
    public void countdownTicksDown() throws Exception {
        // 2×86400 + 3×3600 + 1800 = 185400 s, which is 2 days, 3 h and 30 min, so the circle shows
        // 03:2x:xx and the day text shows 02 days.
        user(0).addProperty("expiration", LocalDateTime.now().plusSeconds(2 * 86400 + 3 * 3600 + 1800)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        MainActivity m = home("ahmed");
        String left = text(m, R.id.progressBarCircle);
        // A regex is used because a few seconds may pass between setting the time and reading it.
        assertTrue(left, left.matches("03:2\\d:\\d\\d"));
        assertEquals("Expires after\n02 days\n\n\n\n", text(m, R.id.txt_expire_after));
        tick(1000);
        // One fake second lowers the countdown by exactly one second.
        assertEquals(LocalTime.parse(left).minusSeconds(1), LocalTime.parse(text(m, R.id.progressBarCircle)));
    }

    @Test
    public void expiredUserHasNoTimer() throws Exception {
        // This user's record is already expired, so no countdown starts.
        MainActivity m = home("mona");
        assertEquals("Remaining days: 0", text(m, R.id.txt_remaining_days));
        assertTrue(MainFragment.EXPIRED);
        assertEquals("", text(m, R.id.progressBarCircle));
        assertNull(ProgressTimeFragment.COUNT_DOWN_TIMER);
    }

    @Test
    public void countdownRefusalShowsMessage() {
        // A bare FragmentActivity with no sign-in leaves KEY null, so the server answers
        // Unauthorized.
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProgressTimeFragment()).commitNow();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Unauthorized", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_warning_message)).getText().toString());
        // With BASE_URL changed, the fragment is added and removed at once; idling 50 rounds then
        // checks that a late answer after detach does not crash.
        ApiUtils.BASE_URL = "http://127.0.0.1:9/";
        ProgressTimeFragment left = new ProgressTimeFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        a.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        int[] idles = {0};
        // until returns on the 50th call, after about one second of real waiting.
        until(() -> ++idles[0] == 50);
    }
}
