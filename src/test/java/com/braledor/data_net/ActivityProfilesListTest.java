/*
 * Checks the package list screen. Choosing a row asks a confirm question, and confirming sends a
 * POST through the payload page that changes the user's package on the server; the tests read that
 * state back through user(). A user whose subscription has ended may change the package, while one
 * still active is refused and keeps package 2. Other tests cover a stopped server, both when
 * choosing and when loading the list, and the path from the charge screen, where confirming leads
 * back to ChargeActivity.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braledor.data_net.Activities.ActivityProfilesList;
import com.braledor.data_net.Activities.ChargeActivity;
import com.braledor.data_net.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Change the package, also on the way from charging. */
public class ActivityProfilesListTest extends DialogTest {
    /**
     * Confirmation question for row 2, shared by three tests.
     */
    static final String NIGHT = "Your package will change to Unlimited Night";

    private static ListView open(String user, String password) throws Exception {
        signIn(user, password);
        return Robolectric.setupActivity(ActivityProfilesList.class).findViewById(R.id.list_profiles);
    }

    @Test
    public void endedSubscriptionChangesPackage() throws Exception {
        MainActivity main = main("mona", "mona123");
        // Drawer item 5 opens the package list.
        drawer(main, 5);
        ListView list = ((ActivityProfilesList) next(main)).findViewById(R.id.list_profiles);
        choose(list, 2, NIGHT);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 joins name, description, price and id with spaces; its id reads 1.
        assertEquals("Basic 8 Mbps, 50 GB a month 100 pound 1", text(list, 0, R.id.profile_name) + " "
                + text(list, 0, R.id.profile_description) + " " + text(list, 0, R.id.profile_price) + " " + text(list, 0, R.id.profile_id));
        assertEquals("Your package has been changed", dialog().getContentText());
        // Choosing row 2 leaves package 3 stored for the user at index 1.
        assertEquals("3", user(1, "package"));
        ok().performClick();
        // Confirming the result dialog only dismisses it.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void activeSubscriptionIsRefused() throws Exception {
        choose(open("ahmed", "ahmed123"), 2, NIGHT);
        assertEquals("You can't change the package while your subscription is still active", dialog().getContentText());
        // The refusal leaves the stored package at 2.
        assertEquals("2", user(0, "package"));
    }

    @Test
    public void noServerCannotConnect() throws Exception {
        ListView list = open("mona", "mona123");
        // The test waits for the list to load before stopping the server, so only the choice's
        // request finds no server.
        until(() -> list.getAdapter() != null);
        server.stop();
        choose(list, 0, "Your package will change to Basic");
        assertEquals("Unable to connect to the server", dialog().getContentText());
        // A fresh list screen with the server down reports the same warning, but in a dialog read
        // through txt_warning_message rather than as KAlertDialog content.
        Robolectric.setupActivity(ActivityProfilesList.class);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_warning_message) != null);
        assertEquals("Unable to connect to the server", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_warning_message)).getText().toString());
    }

    @Test
    public void chargeAsksForPackageAndLeadsBack() throws Exception {
        signIn("mona", "mona123");
        ChargeActivity charge = Robolectric.setupActivity(ChargeActivity.class);
        charge.findViewById(R.id.btn_change_package).performClick();
        ActivityProfilesList screen = next(charge);
        // Opened from the charge screen, the toolbar title asks for the package to charge.
        assertEquals("Choose the package you want to charge", ((Toolbar) screen.findViewById(R.id.toolbar1)).getTitle());
        choose(screen.findViewById(R.id.list_profiles), 2, NIGHT);
        ok().performClick();
        // Confirming the success dialog starts ChargeActivity again.
        assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
