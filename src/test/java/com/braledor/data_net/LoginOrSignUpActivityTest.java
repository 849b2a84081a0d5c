/*
 * Checks the entry screen: each button starts its own screen, and when the data preferences hold a
 * username and Password, the screen starts LoginActivity2 by itself and finishes. It does not
 * extend AppTest, so no server runs and nothing here signs in.
 */
package com.braledor.data_net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braledor.data_net.Activities.LoginActivity2;
import com.braledor.data_net.Activities.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in choice, and the forward when credentials are saved. */
@RunWith(RobolectricTestRunner.class)
public class LoginOrSignUpActivityTest {

    private String opened(int button) {
        // Each call builds a fresh activity, so one button's started intent is not confused with
        // another's.
        LoginOrSignUpActivity activity = Robolectric.setupActivity(LoginOrSignUpActivity.class);
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        assertEquals(LoginActivity2.class.getName(), opened(R.id.btn_sign_in));
        assertEquals(SignUpActivity.class.getName(), opened(R.id.btn_sign_up));
    }

    @Test
    public void savedCredentialsForwardToLogin() {
        // The password need not be valid, since only the forward and finish are checked.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
                .putString("username", "ahmed").putString("Password", "secret").commit();
        LoginOrSignUpActivity activity = Robolectric.setupActivity(LoginOrSignUpActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
