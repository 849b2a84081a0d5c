/*
 * Checks app start-up pieces that need no server: the two notification channels made when the
 * application is created, and the payload page's script handing JSON and toasts to the Android
 * interface. It also checks MainActivity.validate's format check.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.webkit.WebView;

import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.CustomDialog.App;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.NetworkService.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Channels at app start, the payload page and MainActivity.validate. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void appCreatesBothChannels() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // CHANNEL_ID is created with low importance and CHANNEL_ID2 with high.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(App.CHANNEL_ID).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(App.CHANNEL_ID2).getImportance());
    }

    @Test
    public void payloadPageHandsTheJsonBackAndShowsToasts() {
        Application app = RuntimeEnvironment.getApplication();
        WebView page = new WebView(app);
        page.addJavascriptInterface(new WebAppInterface(app), "Android");
        // Cleared first so the assertion cannot pass on a value left by another test.
        ApiUtils.PAYLOAD = null;
        // The javascript: URL runs against the payload page's script, whose key() must pass the
        // JSON string unchanged to the interface, which leaves it in ApiUtils.PAYLOAD.
        page.loadUrl("javascript:key('{\"pin\":\"1111\"}')");
        assertEquals("{\"pin\":\"1111\"}", ApiUtils.PAYLOAD);
        page.loadUrl("javascript:Android.showToast('hello')");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validateTellsAddressesFromUsernames() {
        // validate needs no activity lifecycle, so a bare instance is enough.
        MainActivity main = new MainActivity();
        // Accepted: six two-digit hex groups in any letter case, separated by colons or by
        // hyphens.
        assertTrue(main.validate("a4:5e:60:C2:1B:7f"));
        assertTrue(main.validate("A4-5E-60-C2-1B-7F"));
        assertFalse(main.validate("ahmed"));
        // Rejected: five groups with a trailing colon, a trailing separator after six groups, a
        // non-hex digit, and single-digit groups.
        assertFalse(main.validate("a4:5e:60:c2:1b:"));
        assertFalse(main.validate("a4:5e:60:c2:1b:7f:"));
        assertFalse(main.validate("x4:5e:60:c2:1b:7f"));
        assertFalse(main.validate("a:b:c:d:e:f:"));
    }
}
