/*
 * Checks the operations log screen and the push-message path into it. Before each test a log
 * database is written to a temporary JSON file and named through the firebase.database system
 * property. The file holds three messages under topic com_braledor_data_net and id 1. shown()
 * flattens each list row's title, message and time into one pipe-separated string, so a test
 * compares the whole list at once. push() feeds a message to the messaging service, checks that
 * the notification's tap intent is immutable, and opens the log through that intent.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.braledor.data_net.Activities.ActivityLogs;
import com.braledor.data_net.Activities.Fragments.MainFragment;
import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NotificationReciver.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** The operations log and the push message that opens it. */
public class ActivityLogsTest extends AppTest {
    /**
     * Builds one message entry keyed by t in the relaxed JSON the log file uses; Arabic fields put
     * an Arabic letter before t and message fields put m or ر before it, so the output shows which
     * language's field was used.
     */
    static String m(String t, String time) {
        return "'" + t + "':{title_en:'" + t + "',title_ar:'ع" + t + "',message_en:'m" + t + "',message_ar:'ر" + t + "',time_sent:'" + time + "'}";
    }

    @Before
    public void db() throws Exception {
        File f = File.createTempFile("logs", ".json");
        // B's time is written in Arabic-Indic digits and falls between A's and C's times; the
        // expected order C, B, A shows the screen orders by time value, since a plain text sort
        // would put B first.
        Files.writeString(f.toPath(), "{messages:{com_braledor_data_net:{'1':{" + m("A", "2024-05-01 09:00:00") + ","
                + m("B", "٢٠٢٤-٠٥-٠١ ١٢:٣٠:٠٠") + "," + m("C", "2024-05-01 13:15:00") + "}}}}");
        System.setProperty("firebase.database", f.getPath());
    }

    @After
    public void noDb() {
        // Clearing the property keeps later tests from reading this file.
        System.clearProperty("firebase.database");
    }

    /**
     * getView with a null convertView inflates a fresh row each time, so the result does not
     * depend on which rows the ListView has laid out.
     */
    static String shown(ActivityLogs a) {
        ListView l = a.findViewById(R.id.list_data);
        String s = "";
        for (int i = 0; i < l.getCount(); i++)
            for (int id : new int[]{R.id.txt_title, R.id.txt_message, R.id.txt_time})
                s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText() + "|";
        return s;
    }

    @Test
    public void drawerOpensLogNewestFirst() throws Exception {
        // With no id and an empty topic set, the first drawer tap hits the no-id path, and the
        // later subscription check sees only this sign-in's topic.
        MainFragment.ID = null;
        Set<String> t = FirebaseMessaging.getInstance().getTopics();
        t.clear();
        // The server refuses this key, so the first main screen gets no id and tapping item 8 only
        // shows the toast.
        ApiUtils.KEY = "wrong";
        drawer(Robolectric.setupActivity(MainActivity.class), 8);
        assertEquals("No id detected", ShadowToast.getTextOfLatestToast());
        MainActivity main = main("ahmed", "ahmed123");
        until(() -> MainFragment.ID != null);
        // The topic is the log topic plus the loaded id 1, the id the file's messages are stored
        // under.
        assertTrue(t.contains("com_braledor_data_net1"));
        drawer(main, 8);
        // Newest first: C at 13:15, then B, then A at 09:00, each row read as title|message|time.
        assertEquals("C|mC|2024-05-01 13:15:00|B|mB|٢٠٢٤-٠٥-٠١ ١٢:٣٠:٠٠|A|mA|2024-05-01 09:00:00|", shown(next(main)));
    }

    String push() {
        Bundle b = new Bundle();
        // Keys starting with t get a T prefix and keys starting with m get an x prefix, so
        // message_id becomes xmessage_id; only id falls through and gets 1.
        for (String k : new String[]{"message_id", "id", "title_en", "title_ar", "message_en", "message_ar"})
            b.putString(k, k.startsWith("t") ? "T" + k : k.startsWith("m") ? "x" + k : "1");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
        // get(0) reads the first notification posted, so push() must run before any other message
        // in a test.
        Notification n = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // The saved intent inside the tap intent opens ActivityLogs the way a tap would.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|"
                + shown(Robolectric.buildActivity(ActivityLogs.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get());
    }

    @Test
    public void pushNotifiesAndOpensLog() {
        // The English locale uses title_en and message_en for the notification, and the log opens
        // newest first.
        assertTrue(push().startsWith("Ttitle_en|xmessage_en|C|mC|"));
        Bundle b = new Bundle();
        // A second message has id 2 and only an English title. The loop then checks that each
        // notification's tap intent carries its own id: the first is titled Ttitle_en, which the
        // replace turns into 1 to match id 1, and the second is titled 2 with id 2.
        for (String k : new String[]{"message_id", "id", "title_en"}) b.putString(k, "2");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(b));
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications())
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().replace("Ttitle_en", "1"),
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicPushAndLog() {
        // Under the ar qualifier the Arabic fields are shown, and B's Arabic-Indic time is shown
        // in Latin digits like the other two.
        assertEquals("Ttitle_ar|xmessage_ar|عC|رC|2024-05-01 13:15:00|عB|رB|2024-05-01 12:30:00|عA|رA|2024-05-01 09:00:00|", push());
    }
}
