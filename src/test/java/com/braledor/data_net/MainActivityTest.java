/*
 * Drives the main screen that the splash screen hands over to. It checks the licence refusal, each
 * drawer entry, back handling with the exit dialog, logout and the store update prompt. Every test
 * starts from the same launch path, so static fields that the app keeps between activities are
 * reset first. Dialogs are read through ShadowDialog's latest dialog. Started screens are read
 * from the activity shadow's queue, and each read consumes one entry.
 */
package com.braledor.data_net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import com.braledor.data_net.Activities.*;
import com.braledor.data_net.Activities.Fragments.*;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kinda.alert.KAlertDialog;
import com.mikepenz.materialdrawer.Drawer;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** The licence check, the drawer, logout and the update prompt, from the launcher. */
public class MainActivityTest extends AppTest {
    MainActivity main;

    @Before
    public void launch() {
        // MainFragment.ID is static and outlives a test; clearing it stops a user id loaded by an
        // earlier test from leaking into drawer checks that expect none.
        MainFragment.ID = null;
        main = next(Robolectric.setupActivity(SplashScreen.class));
    }

    Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    Intent started() { return shadowOf(main).getNextStartedActivity(); }

    /**
     * Presses back n times, then clicks the view with id b in the most recent dialog unless b is
     * zero, so back(2, R.id.btn_exit) means two presses followed by the exit button.
     */
    void back(int n, int b) {
        for (int i = 0; i < n; i++) main.onBackPressed();
        if (b != 0) dialog().findViewById(b).performClick();
    }

    @Test
    public void licenceRefusedExitIn5s() {
        // Waits for both the alert and an entry under the updateeee log tag, so the checks run
        // only after that step has also finished.
        until(() -> dialog() instanceof KAlertDialog && !ShadowLog.getLogsForTag("updateeee").isEmpty());
        KAlertDialog k = (KAlertDialog) dialog();
        assertEquals("Error 3 Unable to check the licence: Forbidden", k.getTitleText() + " " + k.getContentText());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(MainActivity.LICENCE_CHECKED);
        // The last task scheduled on the main looper must be due about 5000 ms from now, within a
        // 100 ms tolerance.
        assertEquals(5000, shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis(), 100);
    }

    @Test
    public void drawerItems() throws Exception {
        MainFragment.ID = null;
        // With no id loaded, entry 8 only shows a toast and starts nothing.
        drawer(main, 8);
        assertEquals("No id detected", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        String[] screens = "MainFragment DataUsageFragment ProfileFragment ChargeActivity ActivityProfilesList ExtensionsActivity TicketsActivity ActivityLogs WatchActivity".split(" ");
        for (int i = 1; i <= 9; i++) {
            drawer(main, i);
            // Entry 1 loads the main page, which sets MainFragment.ID; waiting for "1" here means
            // entry 8 later has an id to pass on.
            if (i == 1) until(() -> "1".equals(MainFragment.ID));
            Intent in = started();
            // Idling lets the fragment transaction commit before the container is inspected.
            // Entries 1 to 3 replace the fragment in R.id.container, while entries 4 to 9 start
            // activities whose class is read from the intent.
            shadowOf(getMainLooper()).idle();
            String name = i < 4 ? main.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getName() : in.getComponent().getClassName();
            assertTrue(name.endsWith("." + screens[i - 1]));
            if (i == 8) assertEquals("1", in.getStringExtra("id"));
        }
    }

    @Test
    public void backDrawerHomeExitDialog() throws Exception {
        // The drawer is held in the private field result, so reflection is needed to ask whether
        // it is open.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("result");
        f.setAccessible(true);
        Drawer d = (Drawer) f.get(main);
        assertTrue(d.isDrawerOpen());
        back(1, 0);
        // Each computeScroll step with 50 ms of clock moves the closing slide on; ten steps cover
        // half a second.
        for (int i = 0; i < 10; i++, tick(50)) d.getDrawerLayout().computeScroll();
        assertFalse(d.isDrawerOpen());
        drawer(main, 3);
        back(1, 0);
        back(1, 0);
        assertTrue(dialog().isShowing());
        // A further back press while the dialog is up hides it again.
        back(1, 0);
        assertFalse(dialog().isShowing());
        back(1, R.id.btn_cancel);
        assertFalse(dialog().isShowing());
        back(2, R.id.btn_exit);
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        back(2, R.id.btn_logout);
        assertEquals(LoginActivity2.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void toolbarLogout() {
        until(() -> "1".equals(MainFragment.ID));
        // The topic is the prefix com_braledor_data_net followed by the user id, here "1".
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("com_braledor_data_net1"));
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        // Type 0 is RTC_WAKEUP; scheduling SplashScreen.PENDING_INTENT lets the test see logout
        // cancel it.
        alarms.set(0, 9999999, SplashScreen.PENDING_INTENT);
        main.getSharedPreferences("data", 0).edit().putString("username", "ahmed").commit();
        main.findViewById(R.id.lay_logout).performClick();
        KAlertDialog k = (KAlertDialog) dialog();
        assertEquals("Do you want to log out?", k.getContentText());
        ((ViewGroup) ((ViewGroup) k.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        // After confirming, the alarm is cancelled, the data preferences are emptied and the user
        // topic is dropped before the login screen opens. The confirm button has no id, so the
        // line above reaches it as the fourth child of the content view's first child.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(main.getSharedPreferences("data", 0).getAll().isEmpty());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("com_braledor_data_net1"));
        assertEquals(LoginActivity2.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void updateOpensStore() {
        main.update();
        dialog().findViewById(R.id.btn_update).performClick();
        // The update button opens the store's details page for this package.
        assertEquals("market://details?id=com.braledor.data_net", started().getDataString());
    }
}
