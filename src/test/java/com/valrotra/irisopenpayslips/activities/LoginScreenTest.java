/*
 * Checks the login screen's two fields on launch and while the name is typed. The demo credentials
 * fill both fields unless a username is remembered in openPayePrefs, and the password follows what
 * the username field holds.
 */
package com.valrotra.irisopenpayslips.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDemoCredentialsOrTheRememberedName() throws Exception {
        Activity login = StandIn.launch();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("demo", text(login, R.id.edtUsername));
        assertEquals("demo", text(login, R.id.edtPassword));

        // A name is written to the preferences that the login screen reads; a new launch must show
        // it, with an empty password.
        login.getSharedPreferences("openPayePrefs", 0).edit().putString("username", "jane@vendor.example").commit();
        login = StandIn.launch();
        assertEquals("jane@vendor.example", text(login, R.id.edtUsername));
        assertEquals("", text(login, R.id.edtPassword));
    }

    @Test
    public void theDemoNameFillsAndLeavingItClearsThePassword() throws Exception {
        Activity login = StandIn.launch();
        EditText username = login.findViewById(R.id.edtUsername);
        EditText password = login.findViewById(R.id.edtPassword);

        // Typing any name other than demo empties the password.
        username.setText("demo2");
        assertEquals("", text(login, R.id.edtPassword));

        // The match with demo ignores case and is made when the field loses focus, called here
        // directly through its listener.
        username.setText("DEMO");
        username.getOnFocusChangeListener().onFocusChange(username, false);
        assertEquals("demo", password.getText().toString());
    }
}
