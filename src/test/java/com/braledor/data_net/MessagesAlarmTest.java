/*
 * Runs the repeating poll for new ticket messages end to end. The alarm's PendingIntent reaches
 * AlarmTriggerBroadcastReceiverMessages, whose answers are logged, and notification 2 appears only
 * after a message is added. The two static counters on that receiver carry state between polls, so
 * they are zeroed before each test. The last steps send the notification's receiver directly and
 * check that it clears the notification and opens the app.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.TextView;

import com.braledor.data_net.Activities.SplashScreen;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NotificationItems.*;
import com.google.gson.JsonParser;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The new-message poll, its notification and the notification's receiver. */
public class MessagesAlarmTest extends AppTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void noBaseline() {
        // Static counters survive between tests; zeroing them keeps one test's message count from
        // becoming the next test's baseline.
        AlarmTriggerBroadcastReceiverMessages.new_new_messages = AlarmTriggerBroadcastReceiverMessages.new_old_messages = 0;
        new ChatActivityTest().noAlarm();
    }

    /** Sends the alarm's broadcast and waits for the answer, which the receiver logs. */
    void poll(PendingIntent alarm, int answers) throws Exception {
        alarm.send();
        // Log entries add up over the test, so the caller passes the running total: 1, 2, then 3
        // answers.
        until(() -> ShadowLog.getLogsForTag("messsss10").size() == answers);
    }

    String shown() {
        Notification n = shadowOf(nm).getNotification(2);
        if (n == null) return null;
        // The notification must carry an immutable content intent. Its custom view is inflated to
        // read the manager's message text.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        return ((TextView) n.contentView.apply(app, null).findViewById(R.id.txt_manager_message)).getText().toString();
    }

    @Test
    public void pollNotifiesOnMoreMessagesOnlyAndReceiverOpensApp() throws Exception {
        ChatActivityTest.chat(1);
        PendingIntent alarm = shadowOf(SplashScreen.ALARM_MANAGER).getNextScheduledAlarm().operation;
        poll(alarm, 1);
        poll(alarm, 2);
        // Two polls over an unchanged ticket post nothing; only the message added next makes a
        // notification appear.
        assertNull(shown());
        server.state().getAsJsonArray("tickets").get(0).getAsJsonObject().getAsJsonArray("messages")
                .add(new JsonParser().parse("{message:'Fixed, please check.',manager_details:{}}"));
        poll(alarm, 3);
        assertEquals("Fixed, please check.", shown());
        app.sendBroadcast(new Intent(app, NotificationReceiverMessages.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        until(() -> shown() == null);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The relaunch intent names this package, has no component and does not carry the
        // read-grant flag from the broadcast, so the concatenation reads package, "null", "0".
        assertEquals(app.getPackageName() + "null0", open.getPackage() + open.getComponent() + (open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void failedRequestFallsBackToOutsideAddress() throws Exception {
        signIn("ahmed", "ahmed123");
        // Nothing listens on port 9, so a message can only be shown through the other address
        // after the failed request.
        ApiUtils.BASE_URL = "http://127.0.0.1:9/";
        app.sendBroadcast(new Intent(app, AlarmTriggerBroadcastReceiverMessages.class)
                .putExtra("ticket", "1").putExtra("KEY", ApiUtils.KEY).putExtra("new", "1").putExtra("old", "1"));
        until(() -> "We are checking your line, thank you.".equals(shown()));
    }
}
