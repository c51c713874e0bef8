/*
 * Exercises the documents screen's options menu and back key after a demo login made before each
 * test. Refresh reloads the account while an indicator spins, delete removes stored PDFs after a
 * confirmation and reports the count and space freed, log out returns to login, and back asks
 * before exiting and deleting the viewer's temporary file. After a dialog button is pressed, the
 * main looper is run so the dialog has closed before the next check.
 */
package com.valrotra.irisopenpayslips.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valrotra.irisopenpayslips.StandIn;
import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Kept as the controller so that a test can recreate the activity.
     */
    private ActivityController<Main_Activity> documents;
    private Main_Activity main;

    @Before
    public void logIn() throws Exception {
        documents = StandIn.openDocuments(StandIn.logIn("demo", "demo"));
        main = documents.get();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog; the dialog closes on the next turn of the main looper. */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        StandIn.waitFor(() -> true);
    }

    /**
     * Searches the view tree depth first for an ImageView with a rotate animation, which is how a
     * spinning refresh indicator is recognised.
     */
    private static boolean spinning(View view) {
        if (view instanceof ImageView && view.getAnimation() instanceof RotateAnimation)
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (spinning(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    @Test
    public void refreshShowsTheAccountsNewDocument() throws Exception {
        // A May payslip is added to the demo account's data: its PDF is copied under a new name,
        // and its line is inserted at index 2 of account.properties.
        Path account = standIn.data.resolve("demo");
        Files.copy(account.resolve("payslip-2014-04.pdf"), account.resolve("payslip-2014-05.pdf"));
        List<String> lines = Files.readAllLines(account.resolve("account.properties"));
        lines.add(2, "file=payslip|2014|2014-05-23T09:00:00|Payslip May 2014|payslip-2014-05.pdf");
        Files.write(account.resolve("account.properties"), lines);

        // Page 1 is chosen first, so the test can check that refresh keeps the pager on the
        // current page.
        StandIn.page(main, 1);
        shadowOf(main).clickMenuItem(R.id.mnuRefresh);
        // The indicator spins right after the click, while the refresh is still running.
        assertTrue(spinning(main.getWindow().getDecorView()));
        // Waits until there are four payslips, the three from login plus May; the indicator must
        // have stopped by then.
        StandIn.waitFor(() -> main.pagerAdapter.documents.payslips.size() == 4);
        assertFalse(spinning(main.getWindow().getDecorView()));
        assertEquals(1, main.pager.getCurrentItem());
        // The fragment is taken again through the adapter, so the May row is found in the
        // refreshed list.
        StandIn.row(((PayslipsFragment) main.pagerAdapter.instantiateItem(main.pager, main.pager.getCurrentItem())).listView, "May");

        // turning the device keeps the refreshed documents
        documents.recreate();
        // The recreated activity's adapter still holds four payslips, not the three read at login.
        assertEquals(4, documents.get().pagerAdapter.documents.payslips.size());
    }

    @Test
    public void deleteRemovesTheStoredPdfsAndSaysHowMany() throws Exception {
        // Two PDFs, one with an upper-case extension, and a text file go into the files folder,
        // each 2048 bytes long.
        for (String name : new String[] { "a.pdf", "b.PDF", "notes.txt" })
            Files.write(new File(main.getFilesDir(), name).toPath(), new byte[2048]);

        shadowOf(main).clickMenuItem(R.id.mnuDeletePayslips);
        AlertDialog confirm = latestDialog();
        assertEquals("Delete Stored Payslips", shadowOf(confirm).getTitle());
        // Pressing the negative button cancels, so all three files are left.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertEquals(3, main.getFilesDir().list().length);

        shadowOf(main).clickMenuItem(R.id.mnuDeletePayslips);
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitForTask();
        // Only a.pdf and b.PDF are deleted: two files of 2048 bytes free 4096 bytes, shown as 4kb,
        // and notes.txt is kept.
        assertEquals("2 Payslips Succesfully Deleted", shadowOf(latestDialog()).getTitle());
        assertEquals("4kb space freed", shadowOf(latestDialog()).getMessage());
        assertEquals("notes.txt", String.join(",", main.getFilesDir().list()));

        shadowOf(main).clickMenuItem(R.id.mnuDeletePayslips);
        press(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitForTask();
        // Deleting again with no PDFs left reports that none were found.
        assertEquals("No Payslips Found", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        shadowOf(main).clickMenuItem(R.id.mnuLogout);
        // Log out starts LoginActivity and finishes this screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksThenExitsAndDeletesTheViewersCopy() throws Exception {
        // A temporary file stands for the viewer's copy: declining the exit keeps the activity,
        // and accepting it finishes the activity and deletes the file.
        main.tempFile = new File(main.getFilesDir(), "temp.pdf");
        Files.write(main.tempFile.toPath(), new byte[10]);

        main.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals("Exit App", shadowOf(latestDialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertFalse(main.tempFile.exists());
    }
}
