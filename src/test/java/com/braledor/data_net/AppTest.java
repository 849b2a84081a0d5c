/*
 * Base for the app tests. Before each test it starts an ApiServer with data from the server.data
 * property and points every ApiUtils base URL at it; KEY and PAYLOAD are cleared so no sign-in
 * carries over between tests. The helpers drive the main looper: until() polls in real time for
 * network answers, tick() advances the fake clock for timers, and next() follows a started
 * activity. signIn() takes a token straight from the server, so most tests call it or main()
 * before opening a screen.
 */
package com.braledor.data_net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braledor.data_net.Activities.MainActivity;
import com.braledor.data_net.Models.PayloadBody;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.standin.ApiServer;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Starts the stand-in API server on 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server per test; tests read its state and may stop it early to leave the app with no
     * server to reach.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, System.getProperty("server.data"));
        // All four URLs share one server, so screens that use different URLs reach the same data.
        ApiUtils.BASE_URL = ApiUtils.BASE_URL_IN = ApiUtils.BASE_URL_OUT = ApiUtils.BASE_URL_WATCH = server.url();
        // These static fields survive between tests in one JVM, so they are reset here.
        ApiUtils.KEY = null;
        ApiUtils.PAYLOAD = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, giving OkHttp's thread real time, until the condition holds. */
    protected static void until(BooleanSupplier condition) {
        // 300 rounds with a 20 ms sleep give each condition about 6 seconds of real time before
        // the test fails.
        for (int i = 0; i < 300; i++) {
            // Idling first runs the callbacks the network thread has posted, so the check sees
            // their effects.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Moves the clock, running what falls due (the payload polls every second). */
    protected static void tick(long millis) {
        // Unlike until(), this moves the looper's fake clock instead of waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity that the given one starts, then creates and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // A one-element array lets the lambda hand the found intent out.
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // T is whatever type the caller assigns, so a wrong assignment fails with
            // ClassCastException at the call site.
            Class<T> type = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
            // Building from the intent keeps its extras for the new activity.
            return Robolectric.buildActivity(type, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in and opens the main screen. From here the fake clock must stay under 5 s: the licence
     * refusal then logs out and ends the process.
     */
    protected static MainActivity main(String user, String password) throws Exception {
        signIn(user, password);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the drawer item with this identifier (1 home ... 9 watch). */
    protected static void drawer(MainActivity main, long identifier) throws Exception {
        // The drawer sits in MainActivity's private field result, reached by reflection; renaming
        // that field breaks every drawer() call.
        Field result = MainActivity.class.getDeclaredField("result");
        result.setAccessible(true);
        ((Drawer) result.get(main)).setSelection(identifier);
    }

    /** Signs in through the server, as LoginActivity2 does, and sets the key. */
    protected static void signIn(String user, String password) throws Exception {
        // Builds its own Retrofit client on BASE_URL, so no login screen is involved; execute()
        // blocks, so KEY is set when this returns.
        ApiUtils.KEY = new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class)
                .getKey(new PayloadBody("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}"))
                .execute().body().getToken();
    }
}
