/*
 * Checks the login screen against the server's users. login() clears the data preferences, opens
 * the screen, fills the static username and password fields and taps login; opened() waits for the
 * screen that it starts. A successful login saves its credentials under username and Password, and
 * the saved-users dialog lists earlier accounts. refusals covers a blank username, a wrong
 * password and a stopped server.
 */
package com.braledor.data_net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.*;
import android.widget.*;
import com.braledor.data_net.Activities.*;
import com.braledor.data_net.NetworkService.ApiUtils;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Log in. */
public class LoginActivity2Test extends AppTest {
    /**
     * The app's preference file named data, which the tests read and clear.
     */
    SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);

    static String warning() {
        return "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_warning_message)).getText();
    }

    static String opened(Activity a) {
        Intent[] i = new Intent[1];
        tick(1000);
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0].getComponent().getClassName();
    }

    Activity login(String u, String p) {
        data.edit().clear().commit();
        Activity a = Robolectric.setupActivity(LoginActivity2.class);
        // txt_user and txt_pass are static fields of LoginActivity2, set after the screen is
        // created.
        LoginActivity2.txt_user.setText(u);
        LoginActivity2.txt_pass.setText(p);
        a.findViewById(R.id.btn_login).performClick();
        tick(1000);
        return a;
    }

    @Test
    public void logInAndSavedUsers() {
        assertEquals(MainActivity.class.getName(), opened(login("ahmed", "ahmed123")));
        assertNotNull(ApiUtils.KEY);
        // The key Password is capitalised, unlike username.
        assertEquals("ahmed ahmed123", data.getString("username", "") + " " + data.getString("Password", ""));
        opened(login("mona", "mona123"));
        opened(login("ahmed", "ahmed123"));
        // Three logins ran but only two accounts are listed, so a repeated account makes one
        // entry, and the second account comes first.
        login("", "").findViewById(R.id.btn_saved_users).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_users);
        assertEquals(2, list.getCount());
        assertEquals("mona", "" + ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_user)).getText());
        // Picking a row fills both fields with that account.
        shadowOf(list).performItemClick(0);
        assertEquals("mona mona123", LoginActivity2.txt_user.getText() + " " + LoginActivity2.txt_pass.getText());
    }

    @Test
    public void refusals() {
        // A username of one space counts as blank.
        login(" ", "ahmed123");
        assertEquals("Enter the username and the password", warning());
        login("ahmed", "wrong");
        until(() -> "Wrong username or password".equals(warning()));
        server.stop();
        login("ahmed", "ahmed123");
        until(() -> "Unable to connect to the server".equals(warning()));
    }

    @Test
    public void savedCredentials() {
        data.edit().putString("username", "mona").putString("Password", "mona123").commit();
        // With saved credentials LoginOrSignUpActivity forwards to the login screen, which goes on
        // to the main screen.
        assertEquals(MainActivity.class.getName(), opened(next(Robolectric.setupActivity(LoginOrSignUpActivity.class))));
    }
}
