/*
 * Launches SplashScreen and reads which screen it opens next. The outcome depends on whether the
 * server's users carry a bound address and whether the server answers at all.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.Activities.SplashScreen;
import com.braledor.data_net.NetworkService.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Launch and auto login. */
public class SplashScreenTest extends AppTest {

    private String launch() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the started intent is caught in a
        // one-element array while waiting.
        until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Every launch must also leave SplashScreen.PENDING_INTENT set.
        assertNotNull(SplashScreen.PENDING_INTENT);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void boundAddressLogsInAndOpensMain() {
        assertEquals(MainActivity.class.getName(), launch());
        assertNotNull(ApiUtils.KEY);
    }

    @Test
    public void unboundAddressOpensSignInChoice() {
        // With the bound address removed from every user, no key is kept and the sign-in choice
        // opens.
        server.state().getAsJsonArray("users").forEach(u -> u.getAsJsonObject().remove("bound_address"));
        assertEquals(LoginOrSignUpActivity.class.getName(), launch());
        assertEquals(null, ApiUtils.KEY);
    }

    @Test
    public void noServerSwitchesToOutsideAddress() {
        server.stop();
        // Nothing listens on port 9 either. Once the stopped server fails, BASE_URL must end up
        // equal to BASE_URL_OUT.
        ApiUtils.BASE_URL_OUT = "http://127.0.0.1:9/";
        assertEquals(LoginOrSignUpActivity.class.getName(), launch());
        assertEquals(ApiUtils.BASE_URL_OUT, ApiUtils.BASE_URL);
    }
}
