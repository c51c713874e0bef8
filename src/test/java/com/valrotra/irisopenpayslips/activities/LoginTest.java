/*
 * Logs in through the real login screen against the StandIn file list and checks where each
 * account ends up. A known account opens its documents and its name is remembered; the demo
 * credentials reach the demo account without being remembered. A wrong password stays on the login
 * screen with an unknown-user dialog, and a warning still opens the documents.
 */
package com.valrotra.irisopenpayslips.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static CharSequence latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void anAccountOpensItsDocumentsAndItsNameIsRemembered() throws Exception {
        // The name is typed in mixed case; isFinishing shows the login screen closed itself once
        // the documents were started.
        LoginActivity login = StandIn.logIn("TestUser@vendor.example", "test-payslips");
        assertTrue(login.isFinishing());
        Main_Activity main = StandIn.openDocuments(login).get();
        assertEquals("Payslip April 2014", main.pagerAdapter.documents.payslips.get(0).title);
        assertEquals(0, main.pagerAdapter.documents.p60s.size());
        // The name is remembered exactly as typed, not in lower case.
        assertEquals("TestUser@vendor.example",
                login.getSharedPreferences("openPayePrefs", 0).getString("username", null));
    }

    @Test
    public void theDemoDisplayCredentialsLogInAsTheDemoAccount() throws Exception {
        LoginActivity login = StandIn.logIn("Demo", "demo");
        Main_Activity main = StandIn.openDocuments(login).get();
        assertEquals(3, main.pagerAdapter.documents.payslips.size());
        // The demo login is remembered as an empty name, not as Demo.
        assertEquals("", login.getSharedPreferences("openPayePrefs", 0).getString("username", null));
    }

    @Test
    public void aWrongPasswordSentFromTheKeyboardShowsUnknownUser() throws Exception {
        LoginActivity login = (LoginActivity) StandIn.launch();
        ((EditText) login.findViewById(R.id.edtUsername)).setText("testuser@vendor.example");
        EditText password = login.findViewById(R.id.edtPassword);
        password.setText("wrong");
        // The login is sent through the password field's editor action instead of the Login
        // button.
        password.onEditorAction(12345);
        StandIn.waitForTask();

        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login Failed", shadowOf(dialog).getTitle());
        assertEquals(login.getString(R.string.dialog_login_unknown_user), latestMessage());
    }

    @Test
    public void aWarningOpensTheDocumentsWithTheWarning() throws Exception {
        // The account's one payslip is listed, and the warning text from its file list is shown in
        // a dialog.
        Main_Activity main = StandIn.logInToDocuments("warned@vendor.example", "warned-payslips");
        assertEquals(1, main.pagerAdapter.documents.payslips.size());
        assertEquals("Your April 2014 payslip is not available yet.", latestMessage());
    }
}
