/*
 * Fills the sign-up form and checks how a new account is stored, the local refusal of an empty
 * field and the server's refusal of a taken username.
 */
package com.braledor.data_net;

import static com.braledor.data_net.LoginActivity2Test.*;
import static org.junit.Assert.*;
import android.app.Activity;
import android.widget.EditText;
import com.braledor.data_net.Activities.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign up. */
public class SignUpActivityTest extends AppTest {
    /**
     * Values go in the order username, password, name, phone.
     */
    Activity signUp(String... v) {
        Activity a = Robolectric.setupActivity(SignUpActivity.class);
        int[] ids = {R.id.txt_username, R.id.txt_password, R.id.txt_name, R.id.txt_phone};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(v[i]);
        a.findViewById(R.id.btn_sign_up).performClick();
        return a;
    }

    @Test
    public void newUser() {
        // The name holds an apostrophe, double quotes and a backslash, which the stored record
        // must keep, escaped as JSON.
        assertEquals(LoginActivity2.class.getName(), opened(signUp("sara", "pw", "Sara O'Brien \"Q\" \\", "0991")));
        assertEquals("Account created, please log in", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().toString().contains("\"username\":\"sara\",\"password\":\"pw\",\"name\":\"Sara O'Brien \\\"Q\\\" \\\\\""));
    }

    @Test
    public void refusals() {
        // A phone made of one space counts as empty, so the form refuses at once.
        signUp("sara", "pw", "Sara", " ");
        assertEquals("Fill in all the fields", warning());
        signUp("ahmed", "pw", "Ahmed", "0991");
        // The taken-username refusal comes from the server, so the clock is moved and pending work
        // drained before it appears.
        tick(1000);
        until(() -> "username already taken".equals(warning()));
    }
}
