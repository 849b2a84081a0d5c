/*
 * Checks the app's push and notification plumbing on the plain Robolectric runner. It covers topic
 * subscription as tokens refresh and users log in and out, and the services declared for the
 * messaging library's actions. It also covers the receiver behind a notification tap and the
 * PermissionCheck helpers.
 */
package com.braledor.data_net;

import static android.Manifest.permission.*;
import static android.content.Intent.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.braledor.data_net.Activities.SplashScreen;
import com.braledor.data_net.Adapters.PermissionCheck;
import com.braledor.data_net.NotificationItems.NotificationReceiver;
import com.braledor.data_net.NotificationReciver.MyFirebaseInstanceIDService;
import com.braledor.data_net.NotificationReciver.MyService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Topics, NotificationReceiver, PermissionCheck. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenRefreshAndUserTopics() {
        String p = "com_braledor_data_net";
        Set<String> t = FirebaseMessaging.getInstance().getTopics();
        // The topic set belongs to a singleton and keeps entries from other tests, so it is
        // emptied first.
        t.clear();
        MyFirebaseInstanceIDService.Id2 = MyService.Id2 = "all";
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Robolectric.setupService(MyService.class).onTokenRefresh();
        // Both services subscribe to the prefix plus Id2, and the set keeps one copy of the shared
        // topic.
        assertEquals("[" + p + "all]", t.toString());
        MyFirebaseInstanceIDService.start_service_again("7");
        MyService.start_service_again("7");
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Robolectric.setupService(MyService.class).onTokenRefresh();
        // After start_service_again("7"), the next refresh adds the user topic, listed after the
        // first one.
        assertEquals("[" + p + "all, " + p + "7]", t.toString());
        MyFirebaseInstanceIDService.logout("7");
        MyService.logout("7");
        // logout("7") removes only the user topic.
        assertEquals("[" + p + "all]", t.toString());
        // Two services are declared for INSTANCE_ID_EVENT and one for MESSAGING_EVENT.
        assertEquals("[MyFirebaseInstanceIDService, MyService][MyFirebaseMessagingService]",
                services("INSTANCE_ID_EVENT") + "" + services("MESSAGING_EVENT"));
    }

    /** The push services that the messaging library finds by their action. */
    List<String> services(String action) {
        return app.getPackageManager().queryIntentServices(new Intent("com.google.firebase." + action).setPackage(app.getPackageName()), 0)
                .stream().map(r -> r.serviceInfo.name.substring(r.serviceInfo.name.lastIndexOf('.') + 1)).toList();
    }

    @Test
    public void receiverRelaunchesInsideAppAndCancelsNotification() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(1, new Notification());
        nm.notify(2, new Notification());
        // The foreign package and the read-grant flag sent here do not reach the started intent,
        // which names this package and carries only FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent(ACTION_MAIN).addCategory(CATEGORY_LAUNCHER).setPackage("com.other")
                .setClass(app, NotificationReceiver.class).addFlags(FLAG_GRANT_READ_URI_PERMISSION));
        shadowOf(getMainLooper()).idle();
        Intent s = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), s.getPackage());
        assertEquals(FLAG_ACTIVITY_NEW_TASK, s.getFlags());
        // Resolving the started intent through the package manager gives SplashScreen.
        assertEquals(SplashScreen.class.getName(), app.getPackageManager().resolveActivity(s, 0).activityInfo.name);
        // Only notification 1 is cancelled; notification 2 is left, so one remains.
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void eachPermissionCheckAsksUntilGranted() {
        Activity a = Robolectric.setupActivity(Activity.class);
        String[][] p = {{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, {RECORD_AUDIO}, {READ_CONTACTS, WRITE_CONTACTS}, {VIBRATE}, {SEND_SMS}};
        List<Predicate<Activity>> f = List.of(PermissionCheck::readAndWriteExternalStorage, PermissionCheck::audioRecord,
                PermissionCheck::readAndWriteContacts, PermissionCheck::vibrate, PermissionCheck::sendSms);
        for (int i = 0; i < 5; i++) {
            // Grants every permission in the group except the first; for single-permission groups
            // the range is empty and nothing is granted.
            shadowOf(app).grantPermissions(Arrays.copyOfRange(p[i], 1, p[i].length));
            // The check still fails and asks for the whole group with request code i + 1; for the
            // contacts pair, i is 2, so code 3 asks for both contact permissions.
            assertFalse(f.get(i).test(a));
            PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            assertEquals(i + 1, r.requestCode);
            assertArrayEquals(p[i], r.requestedPermissions);
            shadowOf(app).grantPermissions(p[i][0]);
            // Once the first permission is granted as well, the same check passes.
            assertTrue(f.get(i).test(a));
        }
    }
}
